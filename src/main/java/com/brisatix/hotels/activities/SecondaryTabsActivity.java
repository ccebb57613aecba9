/*
 * Shows the hotels found for the city, dates, guests and rooms chosen earlier, and lets the user
 * re-sort, filter, page and re-price that result. onCreate builds one static CitySearch request.
 * The sort buttons, the star and price popups, the location list, the name search, the pager and
 * the currency screen each change that request and resend it through callWebService. Each search
 * runs three chained AsyncTasks: WebServiceAsyncTask makes the SOAP call, XMLParsingAsyncTask
 * parses hotels.xml from the files directory with DataHandler, and DownloadAsyncTask fetches hotel
 * details, builds hotelObjectsList from the database and rebinds the list and its footer pager.
 * Paging state lives in pageIndex, noOfPages and the static initialLoad and finalLoad, and the
 * sort direction lives in shared-preference flags.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.CityLocation;
import com.brisatix.hotels.classes.CitySearch;
import com.brisatix.hotels.classes.CitySearchResponse;
import com.brisatix.hotels.classes.CustomAdapterForCityCenter;
import com.brisatix.hotels.classes.CustomAdapterForHotels;
import com.brisatix.hotels.classes.FilterPriceFilterContentView;
import com.brisatix.hotels.classes.FilterStarRatingContentView;
import com.brisatix.hotels.classes.Hotel;
import com.brisatix.hotels.classes.HotelObject;
import com.brisatix.hotels.classes.Log;
import com.brisatix.hotels.classes.Rate;
import com.brisatix.hotels.classes.Statistics;
import com.brisatix.hotels.classes.WebServiceCaller;
import com.brisatix.hotels.common.Common;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;
import com.brisatix.lazyloading.ImageLoader;

import hotel.org.ksoap2.serialization.SoapObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SecondaryTabsActivity extends Activity implements SensorEventListener {

	private final String TAG 								= "SecondaryTabsActivity :";
	/**
	 * WebServiceAsyncTask creates and shows this dialog, and DownloadAsyncTask.onPostExecute
	 * dismisses it at the end of the chain, so every search replaces it with a new one.
	 */
	private ProgressDialog progressDialog 					= null;

	private Button btnSearch, btnChangeCurrency, btnBack, btnCancel,btnRefresh;
	private RadioButton rbtnStarRating,rbtnPriceFilter;
	private ViewFlipper viewFlipper;
	/**
	 * Static and public, so it always refers to the group of the most recently created instance.
	 * Clearing its check is how every panel and popup handler returns the tabs to the unselected
	 * state.
	 */
	public static RadioGroup radioGroupBelow;
	private ListView listViewMain,listviewCityCenter;		
	private EditText edtSearch;
	/**
	 * This field and the four below are read from the "prefs" file in onCreate and default to
	 * empty strings; checkInDate and CheckOutDate also go into the request and drive the night
	 * count.
	 */
	private String cityName = "";
	private String cityId = "";
	private String countryName = "";
	private String checkInDate = "";
	private String CheckOutDate = "";
	public View view;
	private TextView txtCityName;
	private TextView txtDateAndDay;
	private TextView txtDuration;
	private TextView txtGuest;
	private TextView txtRooms;
	private String guests;
	private String rooms;
	/**
	 * Number of nights from Common.CalculateDifferenceBetweenDates, shown in txtDuration and
	 * passed to the hotel adapter.
	 */
	int stay;

	/**
	 * DataHandler replaces this list when a Hotels element starts, and XMLParsingAsyncTask empties
	 * it on a parse failure. DownloadAsyncTask and the row click handler read whatever list is
	 * current, so results never pile up across searches.
	 */
	private ArrayList<Hotel> hotelsList								= new ArrayList<Hotel>();
	/**
	 * DataHandler recreates this list at each Rates element and hands it to that hotel, so each
	 * Hotel holds its own list and this field points only at the last one parsed.
	 */
	public static ArrayList<Rate> ratesList							= new ArrayList<Rate>();
	public ArrayList<Statistics> statisticsList					    = new ArrayList<Statistics>();

	/**
	 * Set to the tapped hotel just before HotelDetailsActivity starts; the intent itself carries
	 * only the id and the stay details.
	 */
	public static Hotel shareableHotelObject						= null;
	/**
	 * Rebuilt from the database each time the location tab is chosen, with "City Center" inserted
	 * at index 0, so list position 0 means no location and position n maps to entry n.
	 */
	public static ArrayList<String> locationsList					= new ArrayList<String>();
	/**
	 * Rebuilt in DownloadAsyncTask from database rows for the current hotelsList; the map option
	 * checks it before opening the map, and getHotelObjectsList returns it.
	 */
	public static ArrayList<HotelObject> hotelObjectsList		 	= new ArrayList<HotelObject>();
	/**
	 * The single request object. Every control changes fields on it and sends it again, so a
	 * filter, sort or location set by one control stays in force for later searches until another
	 * control overwrites it.
	 */
	public static CitySearch citySearch;
	/**
	 * String values copied out of the last response's statistics by DataHandler.endDocument.
	 * TotalFilteredResults is parsed as an int for the page count and the last-page label, and the
	 * two rate values set the price slider bounds.
	 */
	private static String TotalFilteredResults,TotalResults,HighestTotalRate,LowestTotalRate;

	public static int totalNoOfPages,noOfPages;
	private Button btnPrice,btnPopular,btnStar;
	/**
	 * Values for currentTab. The star filter's Done handler uses currentTab to choose which sort
	 * field and preference flag to reuse. It starts at POPULAR because the first search sorts by
	 * Popularity.
	 */
	private static final int PRICE  = 0;
	private static final int POPULAR = 1;
	private static final int RATING  = 2;
	private int currentTab = POPULAR;

	/**
	 * Range the price popup opens with. It starts at the request's default bounds of 0 and 13000.
	 * DownloadAsyncTask replaces each end with the server's lowest or highest rate only while that
	 * end still holds its default, and the price Done handler sets both to the range the user
	 * applied.
	 */
	protected Integer minSaved = 0;
	protected Integer maxSaved = 13000;

	/**
	 * Written only by the star filter's Done handler, which copies them into the request.
	 */
	private String sortBy 				= "Popularity";
	private boolean sortAscending 		= false;

	/**
	 * Page size sent as PageSize and used for the page count. The label ranges below step by the
	 * literal 20 (and 19), so they agree with this value only while it stays 20.
	 */
	public static int loadCount = 20;
	/**
	 * Zero-based index of the page on screen, mirrored into citySearch before each paging request.
	 */
	private int pageIndex 		= 0;
	public Button btnNext,btnPrevious,btnLoadMore;

	private PopupWindow starRatingPopUpWindow,priceFilterPopUpWindow;
	private FilterStarRatingContentView starRatingContentView;
	private FilterPriceFilterContentView priceFilterContentView;

	/**
	 * One-based, inclusive range shown on the footer label as "initialLoad to finalLoad of total":
	 * page 0 is 1 to 20 and page 1 is 21 to 40, and the last page ends at the filtered total.
	 */
	public static int initialLoad = 1;
	public static int finalLoad = 20;

	private CustomAdapterForHotels customAdapterForHotels;
	private CustomAdapterForCityCenter customAdapterForCityCenter;

	private ImageLoader imageLoader;
	/**
	 * Directory handed to ImageLoader for its image cache, chosen in onCreate.
	 */
	private File cacheDir;

	private LinearLayout helperButton;
	private LinearLayout distanceLayout;
	private TextView distanceButton;

	private TextView starRatingTextView,priceFilerTextView,locationTextView,hotelNameTextView;

	private Button btnFindNearest;
	/**
	 * Whole-number slider bounds taken from the last response's LowestTotalRate and
	 * HighestTotalRate; either becomes 0 when its text does not parse.
	 */
	private int min;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG,"onCreate : ");
		// requestFeature must come before setContentView, or Android throws when the feature is
		// requested after the content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The window opens with the keyboard hidden even though the layout holds the search
		// EditText; the hotel-name tab shows it explicitly later.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.secondary_tabs_below);

		helperButton=(LinearLayout)findViewById(R.id.helper_button);
		distanceButton=(TextView)findViewById(R.id.distance_button);
		distanceLayout=(LinearLayout)findViewById(R.id.distance_layout);
		// Tapping the distance row opens a picker that only stores the choice on citySearch and
		// updates the label. No search is sent here, so the new distance takes effect with the
		// next search some other control starts.
		helperButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder=new AlertDialog.Builder(Common.getContextForDialog(SecondaryTabsActivity.this));
				builder.setTitle("Location Distance");

				ArrayAdapter<String> adapter=new ArrayAdapter<String>(SecondaryTabsActivity.this,
						R.layout.simple_list_item_1,android.R.id.text1,new String[]{
					"Any Distance","2 mi","5 mi","10 mi","15 mi","20 mi","25 mi","50 mi"});

				// Holds one value per label, by the same index. The value 1000 pairs with "Any
				// Distance", matches the default set in onCreate, and is the value every label
				// check tests for.
				final int[] distances= new int[]{
						1000,2,5,10,15,20,25,50
				};

				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						citySearch.setDistance(distances[which]);
						// For example, which 2 gives distances[2] of 5 and the label "5 mi", while
						// which 0 gives 1000 and shows "Any Distance" instead of "1000 mi".
						distanceButton.setText(citySearch.getDistance()==1000?"Any Distance":citySearch.getDistance()+" mi");
					}

				});


				builder.create().show();
			}
		});

		// bringToFront keeps the row above siblings that overlap it. The touch listener copies the
		// pressed state onto distanceLayout so the whole row looks pressed while the finger is
		// down.
		helperButton.bringToFront();
		helperButton.setOnTouchListener(touchListener);

		// When the external storage root exists and is writable, the image cache goes in a "menu"
		// folder there; otherwise it goes in "menu" under the internal files directory. Only the
		// image cache uses this choice; the parser always reads from the internal files directory.
		cacheDir = Environment.getExternalStorageDirectory();
		if(cacheDir.exists() && cacheDir.canWrite()) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "menu");
		} else {
			cacheDir = new File(getFilesDir(),"menu");
		}

		cityName = this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CityName", "");
		cityId = this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CityID", "");
		countryName = this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CountryName", "");
		checkInDate = this.getSharedPreferences("prefs", MODE_PRIVATE).getString("checkin_date", "");
		CheckOutDate = this.getSharedPreferences("prefs", MODE_PRIVATE).getString("checkout_date", "");
		// getExtras() must return a bundle. Both values are later parsed with Integer.parseInt, so
		// a missing or non-numeric guests or rooms extra makes onCreate throw.
		guests = this.getIntent().getExtras().getString("guests");
		rooms = this.getIntent().getExtras().getString("rooms");

		// Both popups are built once, full width and as tall as the display, and reused on every
		// tab selection. Their content views are created before setListenersForComponents, which
		// attaches listeners to the static btnDone buttons of both classes.
		starRatingContentView = new FilterStarRatingContentView(SecondaryTabsActivity.this);
		starRatingPopUpWindow = new PopupWindow(starRatingContentView.getContentView(), LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight());

		priceFilterContentView = new FilterPriceFilterContentView(SecondaryTabsActivity.this);
		priceFilterPopUpWindow= new PopupWindow(priceFilterContentView.getContentView(),LayoutParams.FILL_PARENT,getWindowManager().getDefaultDisplay().getHeight());

		// initComponents must run first: it finds the views and inflates the footer that
		// setListenersForComponents attaches to and that the text setters below use.
		// setListenersForComponents also creates the imageLoader that the adapter needs later.
		initComponents();
		setListenersForComponents();

		Log.v(TAG, "cityName : " + cityName);
		Log.v(TAG, "cityId : " + cityId);
		Log.v(TAG, "countryName : " + countryName);
		Log.v(TAG, "checkInDate : " + checkInDate);
		Log.v(TAG, "checkOutDate : " + CheckOutDate);
		Log.v(TAG, "Guests : " + guests);
		Log.v(TAG, "Rooms : " + rooms);

		txtCityName.setText(cityName + ", " + countryName);
		txtGuest.setText("Guests: " + guests);
		txtRooms.setText("Rooms: " + rooms);

		// A stay of 0 or 1 reads "Night" and anything larger reads "Nights", so 3 shows "3
		// Nights".
		stay = Common.CalculateDifferenceBetweenDates(checkInDate, CheckOutDate);
		if(stay <= 1) {
			txtDuration.setText(stay + " Night");
		} else {
			txtDuration.setText(stay + " Nights");
		}

		// The stored check-in date is parsed with Common.df_yyyy_MM_dd and shown with
		// Common.df_MMM_dd_yyyy. Any failure, including the empty default, shows today's date
		// instead.
		String temp;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(Common.df_yyyy_MM_dd.parse(checkInDate));
			temp = Common.df_MMM_dd_yyyy.format(cal.getTime());
		} catch (Exception e) {
			temp = Common.df_MMM_dd_yyyy.format(Calendar.getInstance().getTime());
		}
		txtDateAndDay.setText(temp);

		// The footer is added before DownloadAsyncTask first calls setAdapter; older platform
		// versions of ListView refuse a footer added after an adapter is set. DownloadAsyncTask
		// later shows or hides it.
		listViewMain.addFooterView(view);
		// The Popular button is highlighted to match the first search, which sorts by Popularity
		// descending.
		btnPopular.setBackgroundDrawable(getResources().getDrawable(R.drawable.popular_h_down));

		String ipAddress = Common.getDeviceIpAddress();
		Log.v(TAG, "ipAddress : " + ipAddress);
		// The WebView is created only to read the default user agent string, which goes into the
		// request with the device IP address.
		WebView webView = new WebView(this);

		String userAgent = webView.getSettings().getUserAgentString();
		Log.v(TAG, "userAgent : " + userAgent);

		int userId = this.getSharedPreferences("prefs", MODE_PRIVATE).getInt("unique_id", 0);
		Log.v(TAG, "UserId : " + userId);

		// A new static request replaces any earlier one, so each creation of this screen starts
		// from these defaults.
		citySearch = new CitySearch();
		citySearch.setApiKey("YOUR_API_KEY");
		citySearch.setAvailableOnly(true);
		citySearch.setChainIDFilter("");
		citySearch.setCheckin(checkInDate);
		citySearch.setCheckout(CheckOutDate);
		// CityID is read again here and parsed with Integer.parseInt, so a stored value that is
		// not a whole number throws.
		citySearch.setCityID(Integer.parseInt(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CityID", "9429")));
		citySearch.setDetail("All");		

		citySearch.setDisplayCurrency("");
		citySearch.setDistance(1000);
		citySearch.setFacilityFilter("");
		citySearch.setGuests(Integer.parseInt(guests));

		citySearch.setHotelIDFilter("");		
		citySearch.setHotelNameContains("");
		citySearch.setIncludeTaxInPrice(true);
		citySearch.setLanguageCode("");

		// Double.parseDouble ignores leading and trailing whitespace, so the fallback's leading
		// space still parses; any other non-numeric stored value throws.
		citySearch.setLatitude(Double.parseDouble(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("Latitude", " 42.998116")));
		citySearch.setLocationID(-1);
		citySearch.setLongitude(Double.parseDouble(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("Longitude", "-78.187517")));

		// These are the same bounds as minSaved and maxSaved, and the refresh option and the price
		// Done fallbacks reset to them.
		citySearch.setMaxPrice(13000);
		citySearch.setMinPrice(0);
		citySearch.setPageIndex(pageIndex);
		citySearch.setPageSize(loadCount);
		citySearch.setPropertyTypeFilter("");
		citySearch.setRooms(Integer.parseInt(rooms));
		citySearch.setSortAscending(false);
		// LocationID was just set to -1, so this always chooses Popularity here; the location list
		// later switches the sort to Distance.
		citySearch.setSortField(citySearch.getLocationID() == -1 ? "Popularity" : "Distance");	
		// All five ratings are listed as repeated arr:int elements. The star filter's Done handler
		// rebuilds the string in this same format from the checked boxes.
		citySearch.setStarRatingFilter("<arr:int>1</arr:int><arr:int>2</arr:int><arr:int>3</arr:int><arr:int>4</arr:int><arr:int>5</arr:int>");
		citySearch.setTimeOutInSeconds(10000);
		citySearch.setUserID(userId);
		citySearch.setUserAgent(userAgent);
		citySearch.setUserIPAddress(ipAddress);

		// First search. Without a network connection only a toast appears and the list stays empty
		// until another control searches again.
		callWebService(citySearch);
	}

	/**
	 * Only mirrors the touch onto distanceLayout. It returns false so the touch is not consumed
	 * and helperButton's click listener still receives the tap.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				distanceLayout.setPressed(true);
				Log.i("BrisaTixHotels","MotionEvent.ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				Log.i("BrisaTixHotels","MotionEvent.ACTION_UP");
				distanceLayout.setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.i("BrisaTixHotels","MotionEvent.ACTION_OUTSIDE");
				distanceLayout.setPressed(false);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				Log.i("BrisaTixHotels","MotionEvent.ACTION_OUTSIDE");
				distanceLayout.setPressed(false);
				break;
			default:
				break;
			}

			return false;
		}};

	/**
	 * Every search in this screen goes through here. With no connection it shows a toast and
	 * starts no task, so no progress dialog appears and the list keeps its previous contents.
	 */
	public void callWebService(CitySearch citySearch){
		if(Common.haveNetworkConnection(this))
			new WebServiceAsyncTask().execute(citySearch);
		else
			Toast.makeText(getApplicationContext(),"Internet Not Available",Toast.LENGTH_SHORT).show();
	}

	private void initComponents(){ 
		Log.v(TAG, "initComponents : ");
		// The pager buttons belong to the separately inflated footer, not to the activity layout,
		// so they must be found through view rather than the activity's findViewById.
		view = this.getLayoutInflater().inflate(R.layout.load_more_hotel_details, null);
		btnPrevious	= (Button)view.findViewById(R.id.btnPrevious);
		btnLoadMore	= (Button)view.findViewById(R.id.btnLoadMore);
		btnNext	= (Button)view.findViewById(R.id.btnNext);
		listViewMain 						= (ListView)findViewById(R.id.listViewHotels);
		listviewCityCenter					= (ListView)findViewById(R.id.listViewCityCenter);
		viewFlipper							= (ViewFlipper)findViewById(R.id.viewFlipper);
		btnSearch 							= (Button)findViewById(R.id.btnSearch);
		btnRefresh							= (Button)findViewById(R.id.btnRefresh);
		btnChangeCurrency					= (Button)findViewById(R.id.btnChangeCurrency);
		btnBack								= (Button)findViewById(R.id.btnBack);
		btnCancel							= (Button)findViewById(R.id.btnCancelViewFlipperChild2);
		btnFindNearest=(Button)findViewById(R.id.btnFindNearest);

		radioGroupBelow						= (RadioGroup)findViewById(R.id.radioGroupBelow);
		rbtnStarRating						= (RadioButton)findViewById(R.id.rbtnStarRating);
		rbtnPriceFilter						= (RadioButton)findViewById(R.id.rbtnPriceFilter);

		btnPrice							= (Button)findViewById(R.id.btnPrice);
		btnPopular							= (Button)findViewById(R.id.btnPopular);
		btnStar								= (Button)findViewById(R.id.btnStar);

		txtCityName							= (TextView)findViewById(R.id.txtCityName);
		txtDateAndDay						= (TextView)findViewById(R.id.txtDateAndDay);
		txtDuration							= (TextView)findViewById(R.id.txtDuration);
		txtGuest							= (TextView)findViewById(R.id.txtGuest);
		txtRooms							= (TextView)findViewById(R.id.txtRooms);
		edtSearch							= (EditText)findViewById(R.id.edtSearch);

		starRatingTextView					= (TextView)findViewById(R.id.star_rating_textview);
		priceFilerTextView					= (TextView)findViewById(R.id.price_filter_textview);
		locationTextView					= (TextView)findViewById(R.id.location_textview);
		hotelNameTextView					= (TextView)findViewById(R.id.hotel_name_textview);

	}

	private void setListenersForComponents(){

		imageLoader = new ImageLoader(this, cacheDir); 

		// The result is posted to the UI thread because views may only be touched there. The tag
		// check applies the placeholder only if the ImageView still shows that URL, since list
		// rows are reused for other hotels while images load.
		imageLoader.setOnImageNotAvailable(new ImageLoader.OnImageNotAvailable() {
			@Override
			public void onImageNotAvailable(final String url, final ImageView imageView) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if((imageView.getTag() != null) && (((String)imageView.getTag()).equals(url))) {
							imageView.setBackgroundResource(R.drawable.no_image);
						}
					}
				});
			}
		});

		// Steps back one page, fixes the label range, then requests that page; nothing happens on
		// page 0.
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				if(pageIndex > 0) {
					pageIndex -= 1;
					// Leaving the last page needs its own case because the last page ends at the
					// total, not at a multiple of 20. For example, with 45 results and 3 pages,
					// going from page 2 (41 to 45) to page 1 sets finalLoad to 40 and initialLoad
					// to 21.
					if(pageIndex == (noOfPages - 2)) {
						if(pageIndex == 0) {
							initialLoad = 1;
							finalLoad = 20;
						btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
						} else {
							// Derives the range from the current start: initialLoad 41 gives
							// finalLoad 40 and initialLoad 40 - 19 = 21.
							finalLoad = initialLoad - 1;
							initialLoad = finalLoad - 19;
							btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
						}
					} else {
						// A middle page shifts both ends back by 20, for example from 41 to 60 to
						// 21 to 40. Reaching page 0 always resets the range to 1 to 20, whatever
						// the page count.
						if((pageIndex != 0) && (pageIndex != (noOfPages - 1))) {
							initialLoad = initialLoad - 20;
							finalLoad = finalLoad - 20;
							btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
						} else {
							if(pageIndex == 0) {
								initialLoad = 1;
								finalLoad = 20;
								btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
							}
						}
					}
					citySearch.setPageIndex(pageIndex);
					callWebService(citySearch);
				}
			}
		});

		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				// Advances only while a later page exists. pageIndex, the label and the request's
				// PageIndex all change before the call, so the footer shows the new range even
				// while the search is still running.
				if(pageIndex < (noOfPages - 1)) {
					pageIndex += 1;
					if(pageIndex == (noOfPages - 1)) {
							// The last page ends at the filtered total rather than at a multiple
							// of 20: from 21 to 40 with 45 results, the label becomes 41 to 45.
							// Integer.parseInt throws if TotalFilteredResults is null or not a whole
							// number.
							initialLoad = finalLoad + 1;
							finalLoad = Integer.parseInt(TotalFilteredResults);
							citySearch.setPageIndex(pageIndex);
							btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
							callWebService(citySearch);
					} else {
						// A middle page shifts both ends by 20: 1 to 20 becomes 21 to 40.
						initialLoad = initialLoad + 20;
						finalLoad = finalLoad + 20;
						citySearch.setPageIndex(pageIndex);
						btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
						callWebService(citySearch);
					}
				}
			}
		});

		// Same logic as the load-more handler, so the Next button and the label button both
		// advance one page.
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				if(pageIndex < (noOfPages - 1)) {
					pageIndex += 1;
					if(pageIndex == (noOfPages - 1)) {
							initialLoad = finalLoad + 1;
							finalLoad = Integer.parseInt(TotalFilteredResults);
							citySearch.setPageIndex(pageIndex);
							btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
							callWebService(citySearch);
					} else {
						initialLoad = initialLoad + 20;
						finalLoad = finalLoad + 20;
						citySearch.setPageIndex(pageIndex);
						btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
						callWebService(citySearch);
					}
				}
			}
		});

		// Runs a name search only after a non-empty earlier result and only for non-empty text.
		// The name stays on citySearch for later paging and sorting until the star filter, price
		// filter or refresh clears it.
		btnFindNearest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hotelsList != null && hotelsList.size()>0)
				{
				String hotelName = edtSearch.getText().toString();
				if(hotelName.length() > 0 && hotelName != null){
					// Hides the keyboard, clears the tab highlight and shows the list (flipper
					// child 0) before starting the search from page 1.
					Common.hideKeyBoard(getApplicationContext(), viewFlipper);
					radioGroupBelow.clearCheck();
					viewFlipper.setDisplayedChild(0);
					citySearch.setHotelNameContains(hotelName);
					citySearch.setPageIndex(0);
					initialLoad = 1;
					finalLoad = 20;
					pageIndex = 0;
					// Only the direction changes; the current sort field stays as it was.
					citySearch.setSortAscending(true);
					callWebService(citySearch);
				 }
				}
			}
		});
		
		// Closes the name panel without searching; the text typed so far is not applied.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {
				radioGroupBelow.clearCheck();
				Common.hideKeyBoard(getApplicationContext(), viewFlipper);
				viewFlipper.setDisplayedChild(0);
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				// Finishes this screen and goes back to the previous one.
				finish();
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				AlertDialog.Builder builder = new AlertDialog.Builder(Common.getContextForDialog(SecondaryTabsActivity.this));
				builder.setItems(new String[]{"Refresh Results", "View Results On Map"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// Refresh clears the name filter and price bounds and returns to page
							// 1, but keeps the sort, star filter, distance and location. minSaved
							// and maxSaved are left alone, so the price popup still opens at the
							// last range applied.
							citySearch.setHotelNameContains("");
							citySearch.setPageIndex(0);
							citySearch.setMaxPrice(13000);
							citySearch.setMinPrice(0);
							initialLoad = 1;
							finalLoad = 20;
							pageIndex = 0;
							callWebService(citySearch);
							break;

						case 1:
							// The map opens only when hotel objects exist; the intent carries only
							// the "iamfrom" caller marker and no hotel data.
							if(hotelObjectsList != null && hotelObjectsList.size() > 0){
								Intent intent = new Intent(SecondaryTabsActivity.this, GoogleMapsActivity.class);
								intent.putExtra("iamfrom", "SecondaryTabsActivity");
								startActivity(intent);
							}
							break;

						case 2:
							int count = 1;

							StringBuilder emailBody = new StringBuilder();
							emailBody.append("City : " + txtCityName.getText() + "\n");
							emailBody.append("Date : " + txtDateAndDay.getText() + "\n");
							emailBody.append("Duration : " + txtDuration.getText() + "\n");
							emailBody.append("No.Of Guests : " + txtGuest.getText() + "\n");
							emailBody.append("No.Of Rooms : " + txtRooms.getText() + "\n");
							emailBody.append("Hotels \n");
							if(hotelObjectsList != null && hotelObjectsList.size() > 0){
								for(HotelObject obj : hotelObjectsList) {
									emailBody.append("\t" + (count++) + "." + obj.getHotelName() + "\tStarRating : " + obj.getStarRating() + "\tDescription : " + obj.getDescription() + "\n");
								}
							} else {
								Toast.makeText(getApplicationContext(),"No Hotels Found", Toast.LENGTH_SHORT).show();
							}
							Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); 
							emailIntent.setType("text/html"); 
							String[] recipients = new String[] { "" };
							emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

							emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hotel Bookings");
							Log.v(TAG, emailBody.toString());
							emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody.toString()); 
							Intent emailChooser = Intent.createChooser(emailIntent, "Send Bookings Using");
							emailChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(emailChooser);
							break;
						}
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});

		btnChangeCurrency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				Intent intent = new Intent(SecondaryTabsActivity.this,ChangeCurrencyActivity.class);
				// Opened with request code 1. onActivityResult ignores the request code and reacts
				// only to result code 2.
				SecondaryTabsActivity.this.startActivityForResult(intent,1);
			}
		});

		// Same as the cancel button: clears the tabs, hides the keyboard and shows the list
		// without searching.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				radioGroupBelow.clearCheck();
				Common.hideKeyBoard(getApplicationContext(), viewFlipper);
				viewFlipper.setDisplayedChild(0);
			}
		});

		// Sort by price. The first tap sorts descending and the next tap on the same button sorts
		// ascending. Tapping another sort button resets all three flags, so it restarts at
		// descending.
		btnPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = PRICE;
				// A true flag (the default) means the next tap of this button sorts descending.
				// The flag is read before the lines below reset all three to true.
				boolean flag = SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("flagPrice", true);

				// Resetting all three flags makes any button that is not the one tapped start at
				// descending on its next tap.
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPrice", true).commit();
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPopular", true).commit();
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagStar", true).commit();

				btnPopular.setBackgroundDrawable(getResources().getDrawable(R.drawable.popular));
				btnStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_filter));
				citySearch.setSortField("MinRate");
				citySearch.setSortAscending(false);
				// For example, Price, Price, Popular gives MinRate descending (flagPrice now
				// false), then MinRate ascending (flagPrice true again), then Popularity
				// descending. pageIndex and the label are left unchanged, so the new order is
				// fetched for the current page.
				if(flag) {
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPrice", false).commit();
					btnPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.price_h_down));
					citySearch.setSortAscending(false);
					callWebService(citySearch);
				} else {
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPrice", true).commit();
					btnPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.price_h_up));
					citySearch.setSortAscending(true);
					callWebService(citySearch);
				}
			}
		});

		// Same toggle as the price button, using flagPopular and the Popularity sort field.
		btnPopular.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = POPULAR;
				boolean flag = SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("flagPopular", true);

				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPrice", true).commit();
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPopular", true).commit();
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagStar", true).commit();

				btnPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.price));
				btnStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_filter));
				citySearch.setSortField("Popularity");
				citySearch.setSortAscending(false);

				if(flag) {
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPopular", false).commit();
					btnPopular.setBackgroundDrawable(getResources().getDrawable(R.drawable.popular_h_down));
					citySearch.setSortAscending(false);
					callWebService(citySearch);
				} else {
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPopular", true).commit();
					btnPopular.setBackgroundDrawable(getResources().getDrawable(R.drawable.popular_h_up));		
					citySearch.setSortAscending(true);
					callWebService(citySearch);
				}
			}
		});

		// Same toggle as the price button, using flagStar and the Rating sort field.
		btnStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = RATING;
				boolean flag = SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("flagStar", true);

				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPrice", true).commit();
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPopular", true).commit();
				SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagStar", true).commit();

				btnPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.price));
				btnPopular.setBackgroundDrawable(getResources().getDrawable(R.drawable.popular));
				citySearch.setSortField("Rating");
				citySearch.setSortAscending(false);

				if(flag) {
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagStar", false).commit();
					btnStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_filter_h_down));
					citySearch.setSortAscending(false);
					callWebService(citySearch);
				} else {
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagStar", true).commit();
					btnStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_filter_h_up));
					citySearch.setSortAscending(true);
					callWebService(citySearch);
				}
			}
		});

		// Each change first resets all four tab labels to white and then turns the chosen one
		// orange. R.color.orange is a resource id, so it goes through getColor. After clearCheck
		// the group reports -1, which matches no branch, so all labels stay white.
		radioGroupBelow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				starRatingTextView.setTextColor(Color.WHITE);
				priceFilerTextView.setTextColor(Color.WHITE);
				locationTextView.setTextColor(Color.WHITE);
				hotelNameTextView.setTextColor(Color.WHITE);
				final int orangeColor=R.color.orange;
				if(checkedId==R.id.rbtnStarRating ){

					starRatingTextView.setTextColor(getResources().getColor(orangeColor));
					Common.hideKeyBoard(SecondaryTabsActivity.this, viewFlipper);
					viewFlipper.setDisplayedChild(0);
					if(priceFilterPopUpWindow != null && priceFilterPopUpWindow.isShowing()){
						priceFilterPopUpWindow.dismiss();
					}
					// Opens the star popup just below its radio button unless it is already
					// showing. The price popup was closed just above, so only one filter popup is
					// ever open.
					if(starRatingPopUpWindow == null || (starRatingPopUpWindow != null && !starRatingPopUpWindow.isShowing())){

						starRatingPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
						starRatingPopUpWindow.setOutsideTouchable(false);
						starRatingPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {

							}
						});
						starRatingPopUpWindow.showAsDropDown(rbtnStarRating);
					}
				}
				if(checkedId==R.id.rbtnPriceFilter){

					priceFilerTextView.setTextColor(getResources().getColor(orangeColor));
					Common.hideKeyBoard(SecondaryTabsActivity.this, viewFlipper);
					viewFlipper.setDisplayedChild(0);
					if(starRatingPopUpWindow != null && starRatingPopUpWindow.isShowing()){
						starRatingPopUpWindow.dismiss();
					}
					if(priceFilterPopUpWindow == null || (priceFilterPopUpWindow != null && !priceFilterPopUpWindow.isShowing())){
						priceFilterPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
						priceFilterPopUpWindow.setOutsideTouchable(false);
						priceFilterPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {

							}
						});

						// The popup is primed with the saved range before it is shown, so it
						// reopens at the last applied range or at the server's bounds.
						priceFilterContentView.setMinMaxProgress(minSaved,maxSaved);
						priceFilterPopUpWindow.showAsDropDown(rbtnPriceFilter);

					}
				}
				if(checkedId==R.id.rbtnLocation){

					// Shows flipper child 2, the location list. The list is reloaded from the
					// database for cityId on every selection, with "City Center" always at index
					// 0.
					distanceButton.setText(citySearch.getDistance()==1000?"Any Distance":citySearch.getDistance()+" mi");
					locationTextView.setTextColor(getResources().getColor(orangeColor));
					Common.hideKeyBoard(SecondaryTabsActivity.this, viewFlipper);

					viewFlipper.setDisplayedChild(2);
					if(priceFilterPopUpWindow != null && priceFilterPopUpWindow.isShowing()){
						priceFilterPopUpWindow.dismiss();
					}
					if(starRatingPopUpWindow != null && starRatingPopUpWindow.isShowing()){
						starRatingPopUpWindow.dismiss();
					}
					locationsList = new BrisaTixDatabaseHelper(getApplicationContext()).getAllLocationNames(cityId);
					locationsList.add(0,"City Center");
					customAdapterForCityCenter = new CustomAdapterForCityCenter(SecondaryTabsActivity.this, R.layout.simple_list_item_1, android.R.id.text1,  locationsList);
					listviewCityCenter.setSelector(R.drawable.btn_pink_arrow_pd1);
					listviewCityCenter.setAdapter(customAdapterForCityCenter);
				}
				if(checkedId==R.id.rbtnHotelName){

					hotelNameTextView.setTextColor(getResources().getColor(orangeColor));
					if(priceFilterPopUpWindow != null && priceFilterPopUpWindow.isShowing()){
						priceFilterPopUpWindow.dismiss();
					}
					if(starRatingPopUpWindow != null && starRatingPopUpWindow.isShowing()){
						starRatingPopUpWindow.dismiss();
					}

					// Shows flipper child 1, the name panel. The keyboard is requested explicitly
					// because the window started with it hidden.
					viewFlipper.setDisplayedChild(1);
					edtSearch.performClick();

					edtSearch.requestFocus();
					radioGroupBelow.clearFocus();

					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(edtSearch, 0);

				}
			}
		});

		listViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// The row's tag is cast to a String and used as the hotel id, then matched against
				// hotelsList IDs as text. The loop does not stop at the first match, so each hotel
				// with that ID starts its own HotelDetailsActivity.
				String hotelId = (String)view.getTag();

				for(Hotel hotel : hotelsList){
					String hotelid = String.valueOf(hotel.getID());

					if(hotelid.equalsIgnoreCase(hotelId)){

						shareableHotelObject = hotel;

						if(shareableHotelObject != null) {
							Intent intent = new Intent(SecondaryTabsActivity.this,HotelDetailsActivity.class);
							// date_and_day carries the raw stored check-in string, not the
							// reformatted label, while duration carries the label text, for
							// example "3 Nights".
							intent.putExtra("hotelId",hotelId);
							intent.putExtra("date_and_day",checkInDate);
							intent.putExtra("duration",txtDuration.getText());
							intent.putExtra("guests",guests);
							intent.putExtra("rooms",rooms);
							startActivity(intent);
						} 
					}
				}
			}
		});

		
		
		// Any choice sorts by Distance ascending and searches again. Position 0 clears the
		// location with -1. Other positions look the location up by name in the database and parse
		// its id with Integer.parseInt. The page index is not reset here.
		listviewCityCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				citySearch.setSortField("Distance");
				citySearch.setSortAscending(true);
				if(position == 0){
					Log.v(TAG, "City Center 0 clicked : ");
					citySearch.setLocationID(-1);
					radioGroupBelow.clearCheck();
					viewFlipper.setDisplayedChild(0);
					callWebService(citySearch);
				} else {
					Log.v(TAG, "City Center " + position + " clicked : ");
					String locationName = locationsList.get(position);
					CityLocation cityLocation = new BrisaTixDatabaseHelper(getApplicationContext()).getLocationDetails(locationName);
					radioGroupBelow.clearCheck();
					viewFlipper.setDisplayedChild(0);
					citySearch.setLocationID(Integer.parseInt(cityLocation.getLocationID()));
					callWebService(citySearch);
				}
			}
		});

		FilterStarRatingContentView.btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				// Builds the filter from the checked boxes, in order from one star to five. With
				// three and five checked the filter is "<arr:int>3</arr:int><arr:int>5</arr:int>",
				// and with none checked it is an empty string.
				StringBuilder starRatingbuilder = new StringBuilder();
				if(FilterStarRatingContentView.cbxOneStar.isChecked()){
					starRatingbuilder.append("<arr:int>1</arr:int>");
				}

				if(FilterStarRatingContentView.cbxTwoStar.isChecked()){
					starRatingbuilder.append("<arr:int>2</arr:int>");
				}

				if(FilterStarRatingContentView.cbxThreeStar.isChecked()){
					starRatingbuilder.append("<arr:int>3</arr:int>");
				}

				if(FilterStarRatingContentView.cbxFourStar.isChecked()){
					starRatingbuilder.append("<arr:int>4</arr:int>");
				}

				if(FilterStarRatingContentView.cbxFiveStar.isChecked()){
					starRatingbuilder.append("<arr:int>5</arr:int>");
				}

				// Keeps the sort of the active tab. Its flag is false right after it asked for
				// descending and true after ascending, so it goes straight into setSortAscending.
				// Before any Popular click the flag is unset and the screen's first search was
				// Popularity descending, so that default is false.
				switch(currentTab) {
				case PRICE:
					sortBy = "MinRate";
					sortAscending = SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("flagPrice", true);
					break;

				case POPULAR:
					sortBy = "Popularity";
					sortAscending = SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("flagPopular", false);
					break;

				case RATING:
					sortBy = "Rating";
					sortAscending = SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("flagStar", true);
					break;	
				}

				citySearch.setSortAscending(sortAscending);
				citySearch.setSortField(sortBy);
				radioGroupBelow.clearCheck();
				// The popup is dismissed and paging resets to 1 to 20 on page 0, because the
				// filtered total and page count are about to change.
				starRatingPopUpWindow.dismiss();
				initialLoad = 1;
				finalLoad = 20;
				pageIndex = 0;
				citySearch.setPageIndex(pageIndex);
				// A new star filter drops any name filter, so the result covers the whole city
				// again.
				citySearch.setHotelNameContains("");
				citySearch.setStarRatingFilter(starRatingbuilder.toString());
				Log.v(TAG, "StarRating builder : " + citySearch.getStarRatingFilter());
				Log.v(TAG, "citySearch : " + citySearch);

				callWebService(citySearch);
			}
		});

		FilterPriceFilterContentView.btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// Both bounds come from the "maxprice" and "minprice" preferences as strings, with
				// defaults of 13000 and 0. Integer.parseInt throws if either holds something other
				// than a whole number.
				int maxPrice = Integer.parseInt(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("maxprice", "13000"));
				int minPrice  =Integer.parseInt(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("minprice","0"));
				// The range must be strictly increasing. For example, min 100 and max 100 is
				// rejected with a toast, and the popup stays open with nothing sent.
				if(maxPrice > minPrice) {	
					radioGroupBelow.clearCheck();
					priceFilterPopUpWindow.dismiss();
					initialLoad = 1;
					finalLoad = 20;
					pageIndex = 0;
					citySearch.setPageIndex(pageIndex);
					citySearch.setHotelNameContains("");
					citySearch.setMaxPrice(Integer.parseInt(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("maxprice", "13000")));
					citySearch.setMinPrice(Integer.parseInt(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("minprice", "0")));
					// Saving the applied range makes the popup reopen at it, and stops
					// DownloadAsyncTask from replacing it with the server's bounds, unless it
					// equals the defaults of 0 and 13000.
					minSaved = citySearch.getMinPrice();
					maxSaved = citySearch.getMaxPrice();
					callWebService(citySearch);
				} else {
					Toast.makeText(getApplicationContext(), "Please Select Valid Range",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public PopupWindow getStarRatingPopupWindow(){
		return starRatingPopUpWindow;
	}

	public PopupWindow getPriceFilterPopupWindow(){
		return priceFilterPopUpWindow;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate too, showing the stored currency code or an empty label. onBack then
		// searches again only if the currency screen marked a change.
		btnChangeCurrency.setText(this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CurrencyCode", ""));
		onBack();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// onActivityResult runs before onResume, so this call consumes the "changed" flag and the
		// onBack call in onResume then finds it false; one currency change triggers exactly one
		// search.
		if(resultCode == 2){
			onBack();
		}
	}

	public void onBack(){
		// The flag is cleared before searching, so a second call triggers no second search. The
		// code defaults to "USD" here and is set on both the button and the request.
		boolean flag = this.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("changed", false);

		if(flag){
			this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("changed", false).commit();
			btnChangeCurrency.setText(this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CurrencyCode", "USD"));
			citySearch.setDisplayCurrency(this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CurrencyCode", "USD"));
			callWebService(citySearch);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}



	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	// Invokes the SOAP web service to fetch the search results
	private class WebServiceAsyncTask extends AsyncTask<CitySearch, Void, Void>{
		/**
		 * Runs on the UI thread and shows a new dialog that cannot be cancelled. Only
		 * DownloadAsyncTask dismisses it, at the end of the three-task chain.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Common.getContextForDialog(SecondaryTabsActivity.this));
			progressDialog.setMessage("Searching...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			if(progressDialog != null && !progressDialog.isShowing()){
				progressDialog.show();
			}
		}

		@Override
		protected Void doInBackground(CitySearch... arg0) {

			Log.v(TAG, "WebServiceAsyncTask : doInBackground : ");
			// The blocking SOAP call runs on this background thread; only the first request passed
			// to execute is used.
			CallWebService(arg0[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v(TAG, "WebServiceAsyncTask : onPostExecute : ");
			// No result is passed on, so parsing starts whether the call succeeded or not and
			// reads whatever hotels.xml holds at that moment.
			new XMLParsingAsyncTask().execute();
		}
	}

	// Parses the saved XML response with a SAX handler
	private class XMLParsingAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			Log.v(TAG, "XMLParsingAsyncTask : doInBackground : ");
			try {
				// The file is always read from "menu" under the internal files directory, whatever
				// directory onCreate chose for the image cache.
				File dir = new File(getApplicationContext().getFilesDir(), "menu");
				File file = new File(dir.getAbsolutePath(), "hotels.xml");
				try {
					String response = Common.readXmlFrom(file);
					DataHandler handler = new DataHandler();
					// If the file is missing or the XML is malformed, the result is empty: no
					// hotels and no total, not the previous search's or a partial list.
					Xml.parse(response, handler);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					hotelsList = new ArrayList<Hotel>();
					TotalFilteredResults = null;
				}
			} catch (SAXException e) {
				e.printStackTrace();
				hotelsList = new ArrayList<Hotel>();
				TotalFilteredResults = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v(TAG, "XMLParsingAsyncTask : onPostExecute : ");
			// Runs on the UI thread after parsing and passes the current hotelsList on for the
			// detail download.
			new DownloadAsyncTask().execute(hotelsList);
		}
	}

	// Loads the details of the found hotels, then fills the list and the pager
	private class DownloadAsyncTask extends AsyncTask<ArrayList<Hotel>, Void, Void>{

		@Override
		protected Void doInBackground(ArrayList<Hotel>... objects) {
			Log.v(TAG, "DownloadAsyncTask : doInBackground : ");
			// Collects the hotel IDs as strings, in list order.
			Iterator<Hotel> itr = objects[0].iterator();
			ArrayList<String> ids = new ArrayList<String>();
			while(itr.hasNext()) {
				Hotel h = itr.next();
				String id = String.valueOf(h.getID());
				ids.add(id);
			}

			// Details are fetched only when there is at least one hotel; an empty result goes
			// straight to onPostExecute.
			if(ids.size() > 0) {
				Common.JSonParserForHotelDetails(ids, getApplicationContext());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v(TAG, "DownloadAsyncTask : onPostExecute : ");
			// A missing total counts as 0 results, so the page count comes from loadCount and
			// zero.
			noOfPages = Common.CalculateNoOfPages(loadCount, TotalFilteredResults!=null? Integer.parseInt(TotalFilteredResults) : 0);
			Log.v(TAG, "No Of Pages :" + noOfPages);

			// Builds the display list in hotelsList order from database rows. It skips IDs that
			// read "null" and rows whose hotel id reads "null", so hotels without stored details
			// do not appear.
			hotelObjectsList = new ArrayList<HotelObject>();
			Iterator<Hotel> itr = hotelsList.iterator();
			while(itr.hasNext()){
				Hotel h1 = itr.next();
				String hotelid = String.valueOf(h1.getID());
				if(hotelid.equalsIgnoreCase("null") == false) {
					HotelObject newHotelObj = new BrisaTixDatabaseHelper(getApplicationContext()).getHotelDetails(hotelid);
					if((newHotelObj != null) && (newHotelObj.getHotelId().equalsIgnoreCase("null") == false)) {
						hotelObjectsList.add(newHotelObj);
					}
				}
			}

			customAdapterForHotels = new CustomAdapterForHotels(SecondaryTabsActivity.this, R.layout.hotel_row, hotelObjectsList, hotelsList, imageLoader,stay);
			// txtEmpty is shown in place of the rows when the adapter has none.
			listViewMain.setEmptyView(findViewById(R.id.txtEmpty));
			listViewMain.setAdapter(customAdapterForHotels);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}

			Log.v(TAG, "page Index : " + pageIndex);
			// The three blocks set the footer for the last, first and middle pages. With one page,
			// pageIndex 0 matches both the first block and the page-0 block, and the page-0 block
			// then hides the footer. With zero pages only the page-0 block applies, and it also
			// hides the footer.
			if(pageIndex == (noOfPages - 1)) {
				btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
				view.setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnNext).setVisibility(View.GONE);
				view.findViewById(R.id.btnPrevious).setVisibility(View.VISIBLE);
			}

			// On page 0 with more pages, Previous is hidden and Next and the label are shown.
			if(pageIndex == 0) {
				if(noOfPages > 1) {
					btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
					view.setVisibility(View.VISIBLE);
					view.findViewById(R.id.btnPrevious).setVisibility(View.GONE);
					view.findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
					view.findViewById(R.id.btnLoadMore).setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}

			// A middle page shows both arrows and the label.
			if((pageIndex != 0) && (pageIndex != (noOfPages - 1))) {
				btnLoadMore.setText(initialLoad+" to "+finalLoad+" of "+TotalFilteredResults);
				view.setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnPrevious).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnLoadMore).setVisibility(View.VISIBLE);
			} 
			// Price slider range
			if(HighestTotalRate != null && LowestTotalRate != null) {
				try {
					// The double value is cut to an int, so "149.99" becomes 149. Text that does
					// not parse gives 0.
					min = (int)Double.parseDouble(LowestTotalRate);
				} catch (Exception e) {
					min = 0;
				}
				try {
					max = (int)Double.parseDouble(HighestTotalRate);
				} catch (Exception e) {
					max = 0;
				}

				// Each saved end is replaced only while it still holds its default, so a range the
				// user applied survives later searches.
				if(minSaved == 0) minSaved = min;
				if(maxSaved == 13000) maxSaved = max;
				priceFilterContentView.setMinMax(min,max);
			}
		}
	}

	/**
	 * SAX handler that writes straight into the activity's fields: hotelsList, ratesList,
	 * statisticsList and the static totals. It runs on XMLParsingAsyncTask's background thread.
	 */
	private class DataHandler extends DefaultHandler {
		private CitySearchResponse citySearchResponse;
		private Hotel hotel;
		private Rate rate;
		private Statistics statistics;

		/**
		 * Collects the text of the current element. SAX may deliver that text in several chunks,
		 * so characters appends and both startElement and endElement reset it.
		 */
		private StringBuilder currentValue = new StringBuilder();

		/**
		 * True from the first Rate until Statistics starts; it tells a Name inside a Rate apart
		 * from a Name inside a Statistic.
		 */
		private boolean rateFound = false;
		/**
		 * While true, the next Currency element is taken as the response's currency; later
		 * Currency elements go to the current rate. The end of Hotels sets it back to true.
		 */
		private boolean currencyFound = true;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			Log.v(TAG, "DataHandler : startDocument : ");
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Tags are matched on localName without regard to case or namespace.
			if(localName.equalsIgnoreCase("CitySearchResponse")){
				citySearchResponse = new CitySearchResponse();
			} else if(localName.equalsIgnoreCase("Hotels")) {
				hotelsList = new ArrayList<Hotel>();
			} else if(localName.equalsIgnoreCase("Hotel")){
				hotel = new Hotel();
			} else if(localName.equalsIgnoreCase("Rates")){
				// A new list for each Rates element keeps each hotel's rates apart.
				ratesList = new ArrayList<Rate>();
			} else if(localName.equalsIgnoreCase("Rate")){
				rateFound = true;
				rate = new Rate();
			} else if(localName.equalsIgnoreCase("Statistics")){
				statisticsList = new ArrayList<Statistics>();
				rateFound = false;
			} else if(localName.equalsIgnoreCase("Statistic")){
				statistics = new Statistics();
			}

			// Reset on every start tag, so an element's collected text is only what follows its
			// last child; for leaf elements that is all of their text.
			currentValue = new StringBuilder();
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if(localName.equalsIgnoreCase("Currency")) {
				if(currencyFound) {
					citySearchResponse.setCurrency(currentValue.toString());
					// The response currency is stored as "CurrencyCode" and shown on the button.
					// The button update is posted to the UI thread because this handler runs in
					// the background.
					SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("CurrencyCode", currentValue.toString()).commit();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btnChangeCurrency.setText(SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).getString("CurrencyCode", ""));
						}
					});
					currencyFound = false;
				} else {
					if(rate != null) {
						rate.setCurrency(currentValue.toString());
					}
				}
			} else if(localName.equalsIgnoreCase("Distance")) {
				// Double.parseDouble and Integer.parseInt throw NumberFormatException on empty or
				// non-numeric text; that is not a SAXException, so the catches in
				// XMLParsingAsyncTask do not handle it.
				hotel.setDistance(Double.parseDouble(currentValue.toString()));
			} else if(localName.equalsIgnoreCase("ID")) {
				hotel.setID(Integer.parseInt(currentValue.toString()));
			} else if(localName.equalsIgnoreCase("ConvertedPrice")) {
				rate.setConvertedPrice(Double.parseDouble(currentValue.toString()));
			} else if(localName.equalsIgnoreCase("ConvertedTaxes")) {
				rate.setConvertedTaxes(Double.parseDouble(currentValue.toString()));
			} else if(localName.equalsIgnoreCase("Currency")) {
				rate.setCurrency(citySearchResponse.getCurrency());
			} else if(localName.equalsIgnoreCase("Description")) {
				rate.setDescription(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Key")) {
				rate.setKey(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Name")) {
				// Inside a Rate the name goes to the rate; otherwise it goes to the current
				// statistic when one exists.
				if(rateFound) rate.setName(currentValue.toString());
				else if(statistics != null) statistics.setName(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Price")) {
				rate.setPrice(Double.parseDouble(currentValue.toString()));
			} else if(localName.equalsIgnoreCase("Provider")) {
				rate.setProvider(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Taxes")) {
				rate.setTaxes(Double.parseDouble(currentValue.toString()));
			} else if(localName.equalsIgnoreCase("Group")) {
				statistics.setGroup(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Name")) {
				statistics.setName(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Value")) {
				statistics.setValue(currentValue.toString());
			} else if(localName.equalsIgnoreCase("Rates")) {
				// The hotel takes the rates list built since its Rates tag opened.
				hotel.setRates(ratesList);
				Log.v(TAG, "RatesList : " + ratesList.toString());
			} else if(localName.equalsIgnoreCase("Rate")) {
				ratesList.add(rate);
			} else if(localName.equalsIgnoreCase("Hotel")) {
				hotelsList.add(hotel);
			} else if(localName.equalsIgnoreCase("Hotels")) {
				citySearchResponse.setHotellist(hotelsList);
				// Re-arms currencyFound so the next Currency outside the hotel list counts as
				// response-level again.
				currencyFound = true;
				Log.v(TAG, "HotelsList : " + hotelsList.toString());
			} else if(localName.equalsIgnoreCase("Statistic")) {
				statisticsList.add(statistics);
			} else if(localName.equalsIgnoreCase("Statistics")) {
				citySearchResponse.setStatisticsList(statisticsList);
			} else if(localName.equalsIgnoreCase("CitySearchResponse")){
				Log.v(TAG, "StatisticsList : " + statisticsList.toString());
			}
			// Clearing here keeps text that follows a child's end tag from being added to the
			// parent's value.
			currentValue.setLength(0);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			Log.v(TAG, "DataHandler : endDocument : ");
			Log.v(TAG, "Hotel List : " + hotelsList);
			Log.v(TAG, "Rate List : " + ratesList);
			Log.v(TAG, "Statistics List : " + statisticsList);

			// Picks four values by group and name, ignoring case: Counts/TotalResults,
			// Counts/TotalFilteredResults, Rates/HighestTotalRate and Rates/LowestTotalRate. A
			// statistic missing from this response leaves its static field at the previous value.
			Iterator<Statistics> itr = statisticsList.iterator();
			while(itr.hasNext()) {
				Statistics s = itr.next();
				if(s != null) {
					if((s.getGroup().equalsIgnoreCase("Counts") == true) && (s.getName().equalsIgnoreCase("TotalResults") == true)) {
						TotalResults = s.getValue();
						Log.v(TAG, "TotalResults : " + TotalResults);
					}

					if((s.getGroup().equalsIgnoreCase("Counts") == true) && (s.getName().equalsIgnoreCase("TotalFilteredResults") == true)) {
						TotalFilteredResults = s.getValue();
						Log.v(TAG, "TotalFilteredResults : " + TotalFilteredResults);
					}

					if((s.getGroup().equalsIgnoreCase("Rates") == true) && (s.getName().equalsIgnoreCase("HighestTotalRate") == true)) {
						HighestTotalRate = s.getValue();
						Log.v(TAG, "HighestTotalRate : " + HighestTotalRate);
					}

					if((s.getGroup().equalsIgnoreCase("Rates") == true) && (s.getName().equalsIgnoreCase("LowestTotalRate") == true)) {
						LowestTotalRate = s.getValue();
						Log.v(TAG, "LowestTotalRate : " + LowestTotalRate);
					}
				}
			}
		}
	}

	private void CallWebService(CitySearch citySearch) {
		Log.v(TAG, "CallWebService : ");
		String methodName = "CitySearch";
		// Builds the SOAP request for the "CitySearch" method in that namespace and hands it with
		// the request values to WebServiceCaller. It is called only from WebServiceAsyncTask's
		// background thread.
		SoapObject request = new SoapObject("http:schemas.datacontract.org/2004/07/HotelsCombined.WebServices.Version4", methodName);
		WebServiceCaller.callWebService(methodName, request, citySearch,this);
	}

	/**
	 * Returns the static list, so callers see the list from the latest completed search.
	 */
	public static ArrayList<HotelObject> getHotelObjectsList(){
		return hotelObjectsList;
	}

	// Clears the image cache when the activity is destroyed
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPrice", false);
		SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagPopular", false);
		SecondaryTabsActivity.this.getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("flagStar", false);
		imageLoader.clearCache();
	}

}
