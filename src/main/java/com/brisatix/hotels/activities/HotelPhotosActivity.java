/*
 * Shows a hotel's photos, identified by a '|'-separated id string and a hotel name from the intent
 * extras. A GridView of thumbnails is the first child of a ViewFlipper; tapping one switches to
 * the second child, which loads the full-size image while a progress bar is shown. The grid click
 * and the previous/next buttons share photoPosition and sizeOfPhotosList to pick the image, update
 * the "n of total" label and hide whichever navigation button would lead off either end. The rates
 * button finishes the activity with result code 1 for its caller.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class HotelPhotosActivity extends Activity {
	private String TAG = "HotelPhotosActivity : ";
	private Button btnRates, btnPhotos;
	private Button btnPrevious, btnNext;
	private TextView txtHotelName;
	private ViewFlipper viewFlipper;
	private GridView gridView;
	private ImageView imageViewHotelPhoto; // For showing photo of hotel
	private ProgressBar pb; // For showing progress activity
	private TextView txtPhotoNo; // For showing number of photo among no. of all
									// photos
	private String[] imageIdsList; // For Storing Image Ids List
	private CustomAdapter customAdapter; // Custom Adapter Class
	private ImageLoader imageLoader;
	/**
	 * Used only for previous/next navigation, separate from the grid loader; both share cacheDir.
	 */
	private ImageLoader navImageLoader; // For loading image at time of next or
										// previous click
	private String xmlImageIds, hotelName; // XML image IDs and hotel name
											// received from the intent
	private int photoPosition; // For viewing position of photos either in Grid
								// View or Flipper View
	private int sizeOfPhotosList; // For storing size of Photos List
	private File cacheDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Keeping the soft keyboard hidden
		getWindow()
				.setSoftInputMode(
						android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.hotel_photos);
		// Uses a "menu" folder on external storage when it exists and is writable, otherwise a
		// "menu" folder under the app's private files directory.
		cacheDir = Environment.getExternalStorageDirectory();
		if (cacheDir.exists() && cacheDir.canWrite())
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"menu");
		else
			cacheDir = new File(this.getFilesDir(), "menu");
		imageLoader = new ImageLoader(this, cacheDir);
		navImageLoader = new ImageLoader(this, cacheDir);
		hotelName = getIntent().getExtras().getString("hotelName");
		xmlImageIds = getIntent().getExtras().getString("xmlImageIds");
		Log.v(this.TAG, "xmlImageIds received : " + xmlImageIds);

		// checking if xml IDs List is not empty then slipt the IDs on basis of
		// "|" operator
		if (xmlImageIds != null && xmlImageIds.trim().length() > 0) {
			// The regex escapes '|', which split would otherwise treat as alternation; for example
			// "a|b|c" yields three ids and a total of 3.
			imageIdsList = xmlImageIds.split("\\|");
			sizeOfPhotosList = imageIdsList.length;
		}
		initComponents();
		setListenersForComponents();
		customAdapter = new CustomAdapter(getApplicationContext(),
				R.layout.grid_view_row, imageIdsList);
		gridView.setEmptyView(findViewById(R.id.txtNoPhotos));
		gridView.setAdapter(customAdapter);
		// Looked up after the listeners are registered; they only touch pb when a click happens,
		// by which time it is set.
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	/**
	 * initialize UI components
	 */

	private void initComponents() {
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPhotos = (Button) findViewById(R.id.btnPhotos);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnRates = (Button) findViewById(R.id.btnRates);
		gridView = (GridView) findViewById(R.id.gridViewHotelPhotos);
		imageViewHotelPhoto = (ImageView) findViewById(R.id.imageViewHotelPhoto);
		txtHotelName = (TextView) findViewById(R.id.txtHotelName);
		txtPhotoNo = (TextView) findViewById(R.id.txtPhotoNo);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperForPhotos);
	}

	private void setListenersForComponents() {
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToRight();

			}
		});
		btnPhotos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing the photo grid
				viewFlipper.setDisplayedChild(0);
			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToLeft();
			}
		});
		btnRates.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 tells the calling activity the user wants to go back to rates.
				setResult(1);
				finish();
			}
		});
		txtHotelName.setTextColor(android.graphics.Color.BLACK);
		txtHotelName.setText(hotelName);

		/* On Click Listener of Grid VIew */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Log.v(TAG, "Grid View Item Clicked : ");
				// Child 1 of the flipper is the single-photo view; child 0 is the grid.
				viewFlipper.setDisplayedChild(1);
				txtPhotoNo.setText((position + 1) + " of " + sizeOfPhotosList);
				photoPosition = position;
				// The progress bar replaces the image until onImageDisplayed swaps them back, so a
				// stale photo is never shown while loading.
				pb.setVisibility(View.VISIBLE);
				imageViewHotelPhoto.setVisibility(View.GONE);
				ImageLoader imgLoader = new ImageLoader(HotelPhotosActivity.this,
						cacheDir);
				// Caps the loaded image size at the screen width in pixels.
				imgLoader.setMaxSize(getResources().getDisplayMetrics().widthPixels);
				// Full-size images use the "HI" prefix, whereas grid thumbnails in CustomAdapter
				// use "HT" with the same id.
				imgLoader.displayImage("http://media.hotelscombined.com/HI" + imageIdsList[position]
				+ ".jpg", HotelPhotosActivity.this, imageViewHotelPhoto,
				new ImageLoader.OnImageDownloadedLIstener() {
					@Override
					public void onImageDisplayed() {
						Log.v(TAG,
								"Image download complete.");
						 pb.setVisibility(View.GONE);
						 imageViewHotelPhoto.setVisibility(View.VISIBLE);
					}
				});

				/*
				 * Condition for viewing or unviewing Next and Previous button: both show, then
				 * the first and last photos hide the one that leads nowhere
				 */
				btnPrevious.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				if (photoPosition == 0) {

					btnPrevious.setVisibility(View.INVISIBLE);

				}
				// For three photos and a tap on position 2, the label reads "3 of 3" and next is
				// hidden because 2 + 1 >= 3.
				if (photoPosition + 1 >= sizeOfPhotosList) {
					btnNext.setVisibility(View.INVISIBLE);
				}
				if (photoPosition == 0 && sizeOfPhotosList <= 1) {
					btnPrevious.setVisibility(View.INVISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
				}

			}

		});
	}

	private void moveToLeft() {
		if (photoPosition >= 0)

			photoPosition--;
		// Reaching the first photo hides both buttons; the next step then restores next whenever
		// at least one photo exists, leaving only previous hidden.
		if (photoPosition == 0) {
			btnPrevious.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
		if (sizeOfPhotosList > 0) {
			btnNext.setVisibility(View.VISIBLE);
		}
		// Nothing is loaded when the index has dropped below zero.
		if (photoPosition >= 0) {
			txtPhotoNo.setText((photoPosition + 1) + " of " + sizeOfPhotosList);
			 pb.setVisibility(View.VISIBLE);
			 imageViewHotelPhoto
				.setVisibility(View.GONE);
			 navImageLoader.setMaxSize(getResources().getDisplayMetrics().widthPixels);
			 navImageLoader.displayImage("http://media.hotelscombined.com/HI" + imageIdsList[photoPosition] + ".jpg",
					this, imageViewHotelPhoto,
					new ImageLoader.OnImageDownloadedLIstener() {
						@Override
						public void onImageDisplayed() {
							Log.v(TAG,
									"Image download complete.");
							pb.setVisibility(View.GONE);
							imageViewHotelPhoto
									.setVisibility(View.VISIBLE);
						}
					});
		} 
	}

	private void moveToRight() {
		if (photoPosition < sizeOfPhotosList)
			photoPosition++;

		// Reaching the last photo hides both buttons, and the following check re-shows previous;
		// for three photos moving from 1 to 2 leaves only previous visible and shows "3 of 3".
		if (photoPosition + 1 >= sizeOfPhotosList) {
			btnPrevious.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
		if (photoPosition > 0) {
			btnPrevious.setVisibility(View.VISIBLE);
		}
		// Loading happens only while the index is still inside the array.
		if (photoPosition < sizeOfPhotosList) {
			txtPhotoNo.setText((photoPosition + 1) + " of " + sizeOfPhotosList);
			pb.setVisibility(View.VISIBLE);
			imageViewHotelPhoto.setVisibility(View.GONE);
			navImageLoader.setMaxSize(getResources().getDisplayMetrics().widthPixels);
			navImageLoader.displayImage("http://media.hotelscombined.com/HI" + imageIdsList[photoPosition]
					+ ".jpg", this, imageViewHotelPhoto,
					new ImageLoader.OnImageDownloadedLIstener() {
						@Override
						public void onImageDisplayed() {
							Log.v(TAG,
									"Image download complete.");
							pb.setVisibility(View.GONE);
							imageViewHotelPhoto.setVisibility(View.VISIBLE);
							}
					});
		} 
	}

	private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		private static final int MAJOR_MOVE = 10; // pixels

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent start, MotionEvent finish,
				float xVelocity, float yVelocity) {
			boolean result = false;

			int dx = (int) (finish.getX() - start.getX());

			if ((Math.abs(dx) > MAJOR_MOVE)
					&& (Math.abs(xVelocity) > Math.abs(yVelocity))) {
				if (xVelocity > 0) {
					moveToLeft();
				} else {
					moveToRight();
				}
				result = true;
			}

			return result;
		}
	};

	/**
	 * 
	 * CustomAdapter used for inflating list row
	 * 
	 */
	private class CustomAdapter extends BaseAdapter {
		private int resource;
		/*
		 * Variable for storing number of images in Grid View
		 */
		private String[] list;

		public CustomAdapter(Context context, int resource, String[] list) {
			this.resource = resource;
			this.list = list;
		}

		/**
		 * Returning zero for a null list makes the grid show its txtNoPhotos empty view.
		 */
		@Override
		public int getCount() {
			// No image IDs were received when the list is null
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
			/*
			 * String image Id from String arrray String[] list
			 */
			String imageId = list[position];

			if (convertView == null) {
				// A recycled cell is reused and only gets a new image request; only fresh cells
				// are inflated.
				convertView = getLayoutInflater().inflate(resource, null);
			}
			/*
			 * Variables for storing views from grid_view_row.xml
			 */

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imgViewInGridView);
			/* Setting Image Resources */
			imageLoader.displayImage("http://media.hotelscombined.com/HT" + imageId + ".jpg", HotelPhotosActivity.this, imageView);
			return convertView;

		}
	}

}
