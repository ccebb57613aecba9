/*
 * Shows a hotel's photos as a grid and, on tap, as a single zoomable photo in a WebView, with
 * previous and next arrows stepping through the same list. The photo ids arrive in one
 * pipe-separated intent extra and are split into imageIdsList, which feeds both the grid adapter
 * and the full-size loads built by getWebPageUrlFor. A ViewFlipper switches between the grid
 * (child 0) and the single photo (child 1), and photoPosition is the shared index that the grid
 * click sets and moveToLeft and moveToRight step. A WebViewClient with two flags and a 15-second
 * timer keeps a progress bar over the WebView until a page that is not a redirect finishes.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.Log;
import com.brisatix.lazyloading.ImageLoader;

import java.io.File;
import java.net.URLEncoder;

/**
 * Activity which helps in displaying the hotel photos.
 * NOTE : This is for platforms below Froyo
 * 
 * 
 */
public class HotelPhotosActivityForBelowFroyo extends Activity {

	private String TAG = "HotelPhotosActivityForBelowFroyo : ";
	
	private Button btnNext;

	private Button btnPhotos;
	
    private Button btnPrevious;

	private Button btnRates;
	
    private GridView gridView;

	/**
	 * imageLoader fills the grid cells; both loaders share the same cacheDir.
	 */
	private ImageLoader imageLoader,navImageLoader;
	
	/**
	 * Stays null when no ids arrive, in which case sizeOfPhotosList stays 0 and the grid shows its
	 * empty view.
	 */
	private String imageIdsList[];
	
    private CustomAdapter customAdapter;
    
    private int sizeOfPhotosList;

	private TextView txtPhotoNo, txtHotelName;

	private ViewFlipper viewFlipper;
	
	/**
	 * Index into imageIdsList of the photo now shown in the single-photo view.
	 */
	private int photoPosition;
	
	private String hotelName;
	
    private ProgressBar pb;
    
    private WebView imageViewWebView;
    
    private String xmlImageIds;
    
	private File cacheDir;
    
    /**
     * Method called on Create Method.
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
    	getWindow().setSoftInputMode(
    		    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
    	setContentView(R.layout.hotel_photos_for_below_froyo);
        
    	// Find the dir to save cached images
		File sdDir = Environment.getExternalStorageDirectory();
		// Cached images go under a "menu" folder on external storage when it exists and is
		// writable, and otherwise under the app's private files directory.
		if (sdDir.exists() && sdDir.canWrite())
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"menu");
		else
			cacheDir = new File(getFilesDir(), "menu");

		imageLoader = new ImageLoader(this, cacheDir);
		navImageLoader = new ImageLoader(this, cacheDir);
		
		// getExtras() must be non-null, so the starting intent has to carry at least one extra or
		// this line throws.
		hotelName = getIntent().getExtras().getString("hotelName");
		xmlImageIds = getIntent().getExtras().getString("xmlImageIds");
		
		Log.v(TAG,"xmlImageIds received : "+xmlImageIds);
		
		if(xmlImageIds!=null && xmlImageIds.trim().length()>0){
			// The pipe is escaped because split takes a regex; "12|34|56", for example, gives
			// three ids and a sizeOfPhotosList of 3.
			imageIdsList = xmlImageIds.split("\\|"); 
			sizeOfPhotosList = imageIdsList.length;
		}
		
		// The views must be bound here before setListenersForComponents attaches listeners to
		// them.
		initComponents();

		setListenersForComponents();
		
        customAdapter = new CustomAdapter(getApplicationContext(), R.layout.grid_view_row, imageIdsList);

        gridView.setEmptyView(findViewById(R.id.txtNoPhotos));

        gridView.setAdapter(customAdapter);
        
        // pb is looked up only after the listeners are set, which works because they read it only
        // when a click or page event fires after onCreate returns.
        pb = (ProgressBar) findViewById(R.id.pb);
    }
    
    /**
     * Method used to initialize the components for the UI
     * 
     */
    private void initComponents() {

        btnNext = (Button) findViewById(R.id.btnNext);
        
		btnPhotos = (Button) findViewById(R.id.btnPhotos);
        
        btnPrevious = (Button) findViewById(R.id.btnPrevious);
		
        btnRates = (Button) findViewById(R.id.btnRates);
        
	    gridView = (GridView) findViewById(R.id.gridViewHotelPhotos);

		imageViewWebView = (WebView) findViewById(R.id.imageViewHotelPhoto);

		txtHotelName = (TextView) findViewById(R.id.txtHotelName);

		txtPhotoNo = (TextView) findViewById(R.id.txtPhotoNo);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperForPhotos);
		
    }

    /**
     * Method used to set listeners for the components of the UI
     * 
     */
    private void setListenersForComponents() {

    	imageViewWebView.getSettings().setSupportZoom(true);
    	imageViewWebView.getSettings().setBuiltInZoomControls(true); 
    	imageViewWebView.setWebViewClient(new WebViewClient() {

      	  // Together with redirect, this flag tells a final page from an intermediate one:
      	  // shouldOverrideUrlLoading marks a redirect when a new URL arrives before the current
      	  // page has finished.
      	  private boolean loadingFinished = false;
      	  
      	  private boolean redirect = false;
      	  
      	  private CountDownTimer cdt = null;
      	  
      	   @Override
      	  public void onPageFinished(WebView view, String url) {
      		  
      		  // A finish that follows a redirect does not count; the else branch below clears
      		  // redirect so that the next finish does count.
      		  if(!redirect){
      		   loadingFinished = true;
      		  }
      		  
      		  Log.v("BrisaTixHotels","onPageFinished for "+url);
      		  
      		  if (loadingFinished && !redirect) {
      		   
      			  new Thread(new Runnable() {
      		            public void run() {
      		                try {
      		                	// The visibility changes are posted to the UI thread, and
      		                	// loadingFinished is checked again there because onPageStarted may
      		                	// have reset it in the meantime.
      		                	runOnUiThread(new Runnable() {
      		                        public void run() {
      		                        	Log.v("BrisaTixHotels","runOnUiThread for "+url);
      		                        	if(loadingFinished){
      		                        		loadingFinished = false;
      		                                redirect = false;
      		                                pb.setVisibility(View.GONE);
      		                                imageViewWebView.setVisibility(View.VISIBLE);
      		                                try{
      		                                	// If the timer has already fired, it has set cdt to
      		                                	// null, and the exception thrown by cancel is
      		                                	// swallowed here.
      		                                	cdt.cancel();
      		                                	cdt = null;
      		                                }catch (Exception e1) {
											}
      		                        	}
      		                        }
      		                    });	
      		                	
      		                } catch (Exception e) {
      		                    e.printStackTrace();
      		                }
      		            }
      		        }).start();
      		  
      		   
      		  } else{
      		   redirect = false;
      		  }
      	  }

      	  @Override
      	  public void onPageStarted(WebView view, String url, Bitmap favicon) {
      		  	Log.v("BrisaTixHotels","onPageStarted for "+url);
      		  	
      		  	// Only one fallback timer runs at a time, and page starts during the same load
      		  	// reuse it.
      		  	if(cdt == null){
      		  		// Shows the page anyway if loading has not finished after 15 seconds
      		  		cdt = new CountDownTimer(15000, 1000) {  
      		  			@Override  
      		  			public void onTick(long millisUntilFinished) {  
      		  			}
      		  			  
      		  			@Override  
      		  			public void onFinish() {
      		  				if(pb!=null)pb.setVisibility(View.GONE);  
      		  				if(imageViewWebView!=null)imageViewWebView.setVisibility(View.VISIBLE);
      		  				cdt = null;
      		  			}

      		  		}.start();
      		  	}
      		  	// Each start hides the WebView behind the progress bar until onPageFinished or the
      		  	// timer shows it again.
      		  	loadingFinished = false;
      		  	pb.setVisibility(View.VISIBLE);
      		  	pb.bringToFront();
      		  	imageViewWebView.setVisibility(View.GONE);
      	  }

      	  @Override
      	  public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
      	   if (!loadingFinished) {
      	    redirect = true;
      	   }

      	   // Loading the new URL in this same view and returning true keeps navigation inside the
      	   // WebView rather than passing it to another app.
      	   loadingFinished = false;
      	   imageViewWebView.loadUrl(urlNewString);
      	   return true;
      	  } 

      	 });

    	
        btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				moveToRight();

			}
		});
        
		btnPhotos.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Child 0 of the flipper is the grid; the grid click switches to child 1, the
				// single-photo view.
				viewFlipper.setDisplayedChild(0);
			}
		});
		
		
        btnPrevious.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				moveToLeft();
			}
		});
        
        
        btnRates.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Finishes with result code 1, which the caller can tell apart from the
				// RESULT_CANCELED that a back press gives.
				setResult(1);
				HotelPhotosActivityForBelowFroyo.this.finish();

			}
		});
        
        txtHotelName.setTextColor(Color.BLACK);
		
		txtHotelName.setText(hotelName);
		
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	            public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	            {
	            	
	            	Log.v(TAG, "Grid View Item Clicked : ");
	            	viewFlipper.setDisplayedChild(1);
	        		// Positions are zero-based, so tapping the third cell of ten shows "3 of 10".
	        		txtPhotoNo.setText((position+1)+" of "+sizeOfPhotosList);
 
	        		photoPosition = position;
	            	pb.setVisibility(View.VISIBLE);
	            	imageViewWebView.setVisibility(View.GONE);
	            	ImageLoader imageLoader = new ImageLoader(HotelPhotosActivityForBelowFroyo.this, cacheDir);
	            	imageLoader.setMaxSize(getResources().getDisplayMetrics().widthPixels);
	            	// The full-size photo loads as a page whose URL comes from getWebPageUrlFor,
	            	// so the WebView's zoom controls apply to it.
	            	imageViewWebView.loadUrl(getWebPageUrlFor("http://media.hotelscombined.com/HI"+imageIdsList[position]+".jpg"));
	            	// Both arrows show, then the first and last photos hide the one that leads nowhere
	            	btnPrevious.setVisibility(View.VISIBLE);
	            	btnNext.setVisibility(View.VISIBLE);
	            	if(photoPosition==0){
	            		btnPrevious.setVisibility(View.INVISIBLE);
	            	}
	            	if(photoPosition+1>=sizeOfPhotosList){
	            		btnNext.setVisibility(View.INVISIBLE);
	            	}
	            	// With a single photo both arrows stay hidden; position 0 is then also the
	            	// last index, so the two checks above already hide them.
	            	if(photoPosition==0 && sizeOfPhotosList<=1){
	            		btnPrevious.setVisibility(View.INVISIBLE);
	            		btnNext.setVisibility(View.INVISIBLE);
	            	}
	            	
	            }
	        });
    }
    
    /**
     * Builds the viewer page URL sized to the screen: at 480 pixels or wider the image takes 65
     * percent of the width, and below that 98 percent, so a 720-pixel screen gives 468 and a
     * 320-pixel screen gives 313.
     */
    protected String getWebPageUrlFor(String url) {
    	String unit = "width";
    	
    	int displayWidth = getResources().getDisplayMetrics().widthPixels;

    	int imageSize;
    	if (displayWidth >= 480) {
    		imageSize = (int)(displayWidth * 0.65);
    	} else {
    		imageSize = (int)(displayWidth * 0.98);
    	}
    	if (unit.equals("height")) {
    		imageSize = (int)(displayWidth * 0.75);
    	}
    	// The photo URL is URL-encoded so its slashes and colon survive as the value of a single
    	// query parameter.
    	return "http://photos.example/showpicture.php?size_unit=" + unit
    		+ "&size=" + imageSize
    		+ "&id=" + URLEncoder.encode(url);
	}

	/**
	 * Steps photoPosition back by one and loads that photo; at index 0 the previous arrow is
	 * hidden, while the next arrow is shown whenever the list has photos.
	 */
	private void moveToLeft(){
		
		if(photoPosition>=0){
			photoPosition--;
		}
		if(photoPosition == 0){
			btnPrevious.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
		if(sizeOfPhotosList>0){
			btnNext.setVisibility(View.VISIBLE);
		}
		// The label and the load run only while the decremented position is still a valid index.
		if(photoPosition>=0){
			txtPhotoNo.setText((photoPosition+1)+" of "+sizeOfPhotosList);
			pb.setVisibility(View.VISIBLE);
        	imageViewWebView.setVisibility(View.GONE);
        	navImageLoader.setMaxSize(getResources().getDisplayMetrics().widthPixels);
        	imageViewWebView.loadUrl(getWebPageUrlFor("http://media.hotelscombined.com/HI"+imageIdsList[photoPosition]+".jpg"));
		} 
	}
	
	/**
	 * Steps photoPosition forward by one and loads that photo; at the last index the next arrow is
	 * hidden and the previous arrow is shown, so moving from index 1 to 2 of three photos shows "3
	 * of 3".
	 */
	private void moveToRight() {
		
		if(photoPosition<sizeOfPhotosList){
			photoPosition++;
		}
		if(photoPosition+1>=sizeOfPhotosList){
			btnPrevious.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
		if(photoPosition>0){
			btnPrevious.setVisibility(View.VISIBLE);
		}
		// The label and the load run only while the incremented position is still below the list
		// size.
		if(photoPosition<sizeOfPhotosList) {
			txtPhotoNo.setText((photoPosition+1)+" of "+sizeOfPhotosList);
			pb.setVisibility(View.VISIBLE);
			imageViewWebView.setVisibility(View.GONE);
			navImageLoader.setMaxSize(getResources().getDisplayMetrics().widthPixels);
        	imageViewWebView.loadUrl(getWebPageUrlFor("http://media.hotelscombined.com/HI"+imageIdsList[photoPosition]+".jpg"));
		}
	}
    
    /**
     * Adapts imageIdsList to the grid, with one image cell per id.
     */
    private class CustomAdapter extends BaseAdapter {

    	private String[] list;

		private int resource;

		public CustomAdapter(Context context, int resource, String[] imageIdsList){
    		
    		this.resource = resource;
    		
            list = imageIdsList;

        }

        @Override
        public int getCount() {
            // A null list counts as zero items, which makes the grid fall back to its empty view.
            return list == null ? 0 : list.length;
        }

        @Override
        public String getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            String imageId = list[position];
        	
        	// Recycled cells are reused, and only new ones are inflated from the row layout.
        	if(convertView == null){
                convertView = getLayoutInflater().inflate(resource, null);
            }
            
        	ImageView imgViewInGridView = (ImageView)convertView.findViewById(R.id.imgViewInGridView);
		  	
		  	// Grid cells load from a different URL prefix than the full-size view, through
		  	// imageLoader and its file cache.
		  	imageLoader.displayImage("http://media.hotelscombined.com/HT"+imageId+".jpg", HotelPhotosActivityForBelowFroyo.this, imgViewInGridView);
        	
        	return convertView;
        	
        }
    	
    }
    
}
