/*
 * Static helpers shared by the app: date arithmetic and paging counts, keyboard hiding,
 * connectivity checks, hashing, and reading streams and files. It also holds two sync routines
 * that pull hotel data over HTTP and store it. Each sync routine reads the response body as UTF-8
 * text, parses it with org.json, maps each record onto a model object using the key constants
 * declared here, and passes each object to a new BrisaTixDatabaseHelper for its addOrUpdate
 * method. JSonParserForHotelDetails requests only the ids for which checkIfExits returns false.
 * JSonParserForHotelUpdates stores the city locations, geography and facilities sent for a given
 * date and then saves that date in shared preferences under LAST_MODIFIED_DATE.
 */
package com.brisatix.hotels.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.brisatix.hotels.classes.CityLocation;
import com.brisatix.hotels.classes.Facility;
import com.brisatix.hotels.classes.Geography;
import com.brisatix.hotels.classes.HotelObject;
import com.brisatix.hotels.classes.Log;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains all common methods which will be used across the entire application.
 * 
 */

public class Common {
	
	public static final String URL = "http://www.travelapp.example/icars.html";
	public static final String INFO_PAGE_URL = "http://www.travelapp.example/icars.html";
	/**
	 * Unlike the other addresses, this one is not final, so any code may reassign it at run time.
	 */
	public static String API_URL = "http://hotelscombined.com/api/SearchSoap.svc";
	public static final String NAMESPACE = "http://tempuri.org/";
	/*JSON_HOTEL_DETAILS and JSON_HOTEL_UPDATES is used for request Json formats for Hoteldetails, Updates*/
	public static final String JSON_HOTEL_DETAILS = "http://api.travelapp.example/hotelApi.php?act=GetHotelDetails&hotelid=";
	/**
	 * JSonParserForHotelUpdates appends its lastUpdated text right after the final '=' with no
	 * encoding, while JSON_HOTEL_DETAILS above gets a comma-joined id list.
	 */
	public static final String JSON_HOTEL_UPDATES = "http://api.travelapp.example/hotelApi.php?act=GetUpdates&lastupdated=";
	
	/**
	 * Fallback text for numeric fields in JSonParserForHotelDetails, including ids and coordinates
	 * as well as ratings; NOT_AVAILABLE is the fallback for text fields.
	 */
	public static final String ZERO_RATING = "0";
	public static final String NOT_AVAILABLE = "Not Available";
	
	/*API Key*/
	public static final String API_KEY = "YOUR_API_KEY";
	/*TAG used for logging*/
	public static final String TAG = "BrisaTixHotels";
	/*PREFS is used for preferences method for storing the lastupdated */
	public static final String PREFS = "prefs";	
	
	/**
	 * Two decimals with comma grouping every three digits: 1234567.891 formats as "1,234,567.89"
	 * and 0.5 as "0.50".
	 */
	public static final DecimalFormat doubleFormatter = new DecimalFormat("#,###,##0.00");
	public static final boolean PROJECT_MODE = true;
	/*Date formatters which are used through out application*/
	public static final SimpleDateFormat df_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Month first; df_yyyy_MM_dd above is the one CalculateDifferenceBetweenDates and
	 * getCurrentDate use.
	 */
	public static final SimpleDateFormat df_MM_dd_yyyy = new SimpleDateFormat("MM-dd-yyyy");
	/**
	 * Abbreviated month, a literal dot, then the two-digit day, with no year.
	 */
	public static final SimpleDateFormat df_MMM_dd = new SimpleDateFormat("MMM. dd");
	/**
	 * Same pattern as df_MMM_dd_yyyy below, whatever its name says: abbreviated month, two-digit
	 * day, a comma and a four-digit year.
	 */
	public static final SimpleDateFormat df_dd_MM_yyyy = new SimpleDateFormat("MMM dd, yyyy");
	public static final SimpleDateFormat df_MMM_dd_yyyy = new SimpleDateFormat("MMM dd, yyyy");
	/**
	 * Used by getCurrentDateAndTime to build the text that gets hashed; hours run on the 24-hour
	 * clock.
	 */
	public static final SimpleDateFormat df_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Puts the abbreviated weekday and a comma in front of the df_MMM_dd_yyyy layout.
	 */
	public static final SimpleDateFormat df_day_MMM_ddd_yyyy = new SimpleDateFormat("EEE, MMM dd, yyyy");
	
	        /**
	         * Written in the same yyyy-MM-dd shape that df_yyyy_MM_dd parses.
	         */
	        public static final String INITIAL_DATE = "2011-01-01";
		/*Picked Hotel details*/
	    public static final String CHECKIN_DATE = "checkin_date";
	    public static final String CHECKOUT_DATE = "checkout_date";
	    public static final String ROOMS = "rooms";
	    public static final String GUESTS = "guests";
		public static final String HIGHEST_TOTAL_RATE = "HighestTotalRate";
		public static final String LOWEST_TOTAL_RATE = "LowestTotalRate";
		/**
		 * Also read from the hotel-details JSON, and it is the one field there stored without a
		 * fallback value.
		 */
		public static final String HOTEL_XML_IMAGE_IDS = "xmlImageIds";
		public static final String PROVIDER_CODE = "ProviderCode";
		public static final String PROVIDER_NAME = "ProviderName";
		public static final String CURRENCY_CODE = "CurrencyCode";
		public static final String CURRENCY_CODE_CHANGED = "changed";
		public static final String CURRENCY_NAME = "CurrencyName";
		public static final String RATES = "Rates";
		public static final String MaximumPrice = "maxprice";
		public static final String MinimumPrice = "minprice";
		
		
	    public static final String TOTALRESULTS = "TotalResults";
	    public static final String TOTAL_FILTERED_RESULTS = "TotalFilteredResults";
	    public static final String SORTFIELDS = "sortfields";
	    public static final String DATA = "data";
	    public static final String COUNTS = "Counts";
	    public static final String FIVESTAR = "fivestar";
	    public static final String FOURSTAR = "fourstar";
	    public static final String THREESTAR = "threestar";
	    public static final String TWOSTAR = "twostar";
	    public static final String ONESTAR = "onestar";
	    public static final String NORATING = "norating";
	    
		/**
		 * HOTEL_PROPERTY_TYPE, HOTEL_NAME and HOTEL_FILE_NAME also serve as keys of the
		 * hotel-details JSON read by JSonParserForHotelDetails.
		 */
		public static final String HOTEL_PROPERTY_TYPE = "propertyType";
		public static final String HOTEL_NAME = "hotelName";
		public static final String HOTEL_FILE_NAME = "hotelFileName";
		
		/*Search Parameters Constant*/
		public static final String PROPERTY_TYPE = "PropertyType";
		public static final String FACILITIES = "Facilities";
		public static final String CONSUMER_RATING = "ConsumerRating";
		/**
		 * Same text as CONSUMER_RATING, so both constants name one key.
		 */
		public static final String CONSUMER_RARING = "ConsumerRating";
		public static final String NUMBER_OF_REVIEWS = "NumberOfReviews";
		public static final String CHAIN_ID = "ChainID";
		/**
		 * Also the keys for a city-location record's coordinates in JSonParserForHotelUpdates.
		 */
		public static final String LATITUDE = "Latitude";
		public static final String LONGITUDE = "Longitude";
		
		
		/*Hotel Details Json response*/
		public static final String HOTEL_ID = "hotelId";
		/**
		 * These HOTEL_ constants, together with ID, are the keys JSonParserForHotelDetails reads
		 * from each hotel object in the details response.
		 */
		public static final String HOTEL_NUMBEROF_REVIEWS = "numberOfReviews";
		public static final String HOTEL_ROOMS_RATING = "roomsRating";
		public static final String HOTEL_STATE_FILENAME = "stateFileName";
		public static final String HOTEL_STATE_NAME = "stateName";
		public static final String HOTEL_CHAIN_ID = "chainID";
		public static final String HOTEL_MINRATE = "minRate";
		public static final String HOTEL_POPULARITY = "popularity";
		public static final String HOTEL_RATING = "rating";
		public static final String HOTEL_SERVICE_RATING = "serviceRating";
		public static final String HOTEL_STAR_RATING = "starRating";
		public static final String HOTEL_STATE_ID = "stateId";
		public static final String HOTEL_CITY_FILENAME = "cityFileName";
		public static final String HOTEL_CITY_ID = "cityId";
		public static final String HOTEL_CITY_NAME = "cityName";
		public static final String HOTEL_CLEANLINESS_RATING = "cleanlinessRating";
		public static final String HOTEL_CONSUMER_RATING = "consumerRating";
		public static final String HOTEL_COUNTRY_CODE = "countryCode";
		public static final String HOTEL_COUNTRY_FILENAME = "countryFileName";
		public static final String HOTEL_COUNTRY_NAME = "countryName";
		public static final String HOTEL_CURRENCY_CODE = "currencyCode";
		public static final String HOTEL_DESCRIPTION = "description";
		public static final String HOTEL_DESCRIPTION_NAME = "description_name";
		public static final String HOTEL_DINING_RATING = "diningRating";
		public static final String HOTEL_FACILITIES = "facilities";
		public static final String HOTEL_FACILITIES_RATING = "facilitiesRating";
		public static final String HOTEL_OVERALL_RATING = "overallRating";
		public static final String HOTEL_ADDRESS = "address";
		public static final String HOTEL_LOCATION_RATING = "locationRating";
		public static final String HOTEL_IMAGE_ID = "imageId";
		public static final String HOTEL_LATITUDE = "latitude";
		public static final String HOTEL_LONGITUDE = "longitude";
		/**
		 * Read as the record's own id, kept apart from hotelId, which is the value checked against
		 * "null" before storing.
		 */
		public static final String ID = "id";
		public static final String HOTEL_LOW_RATE = "lowRate";
			
		/*Preferred Currency Change*/
		public static final String TABLE_CURRENCY_CHANGE = "CurrencyCodes";
		
		/*History*/
		
		public static final String HISTORY_CITY_NAME = "CityName";
		public static final String HISTORY_CHECK_IN = "CheckIn";
		public static final String HISTORY_CHECK_OUT = "CheckOut";
		public static final String HISTORY_ROOMS = "Rooms";
		public static final String HISTORY_GUESTS = "Guests";
		
		
		/*Table names*/
		public static final String TABLE_HISTORY = "History";
		/**
		 * TABLE_GEOGRAPHY and GEOGRAPHY hold identical text, as do TABLE_FACILITIES and FACILITIES
		 * above.
		 */
		public static final String TABLE_HOTELS_ALL = "Hotels";
		public static final String TABLE_CITY_LOCATION = "CityLocations";
		public static final String TABLE_GEOGRAPHY = "Geography";
		public static final String TABLE_FACILITIES = "Facilities";
		public static final String TABLE_PROVIDERS = "ProvidersUrl";
		public static final String CITY_LOCATION = "CityLocation";
		public static final String GEOGRAPHY = "Geography";
		public static final String LOCATION_FETCHED = "fetched";
		/**
		 * LOCATION_ID through CREATED_DATE, with CITY_ID, LATITUDE and LONGITUDE, are the keys of
		 * each "city" record in the updates response.
		 */
		public static final String LOCATION_ID = "LocationID";
		public static final String CITY_ID = "CityID";
		public static final String LOCATION_NAME = "LocationName";
		public static final String LOCATION_TYPE = "LocationType";
		/**
		 * Read from every city, geography and facility update record; DELETE_CREATED_DATE below
		 * differs from it in spelling and case.
		 */
		public static final String CREATED_DATE = "createdate";
		public static final String DELETE_CREATED_DATE = "createdDate";
		/**
		 * CITY_FILE_NAME through COUNTRY_NAME, with CITY_ID and CREATED_DATE, are the keys of each
		 * "geography" update record.
		 */
		public static final String CITY_FILE_NAME = "CityFileName";
		/**
		 * Same text as HISTORY_CITY_NAME.
		 */
		public static final String CITY_NAME = "CityName";
		public static final String CITY_CENTER_LATITUDE = "CityCenterLatitude";
		public static final String CITY_CENTER_LONGITUDE = "CityCenterLongitude";
		public static final String STATE_ID = "StateID";
		public static final String STATE_FILE_NAME = "StateFileName";
		public static final String STATE_NAME = "StateName";
		public static final String COUNTRY_CODE = "CountryCode";
		public static final String COUNTRY_FILE_NAME = "CountryFileName";
		public static final String COUNTRY_NAME = "CountryName";
		/**
		 * Keys of each "facility" update record, read together with CREATED_DATE.
		 */
		public static final String FACILITY_ID = "FacilityID";
		public static final String FACILITY_NAME = "FacilityName";
		
		public static final String I_AM_FROM = "iamfrom";
		public static final String EMAIL_BODY = "email_body";
		public static final String FIRST_TIME = "firsttime";
		/**
		 * Preference key in PREFS. JSonParserForHotelUpdates sets it to the lastUpdated value it
		 * was given, but only once all three update sections parse.
		 */
		public static final String LAST_MODIFIED_DATE = "lastmodified";
		public static final String OPENED_COUNT = "opened_count";
		public static final String NEVER_ASK_ME_AGAIN = "never_ask_me_again";
		public static final long USER_ID = 22684L;
		public static final String FLAGSTAR = "flagStar";
		public static final String FLAGPRICE = "flagPrice";
		public static final String FLAGPOPULAR = "flagPopular";
		public static final String DATE_AND_DAY = "date_and_day";
		public static final String DURATION = "duration";
		public static final String IS_MODIFIED = "is_modified";
		
	    /**
	     * This method will check the checkInDate, checkOut Date
	     * and calculate the Difference between those two days.
	     * 
	     * @param checkInDate
	     * @param checkOutDate
	     * @return difference between checkInDate and checkOutDate
	     */
	    public static int CalculateDifferenceBetweenDates(String checkInDate, String checkOutDate){
	    	
			// Both calendars start at the current moment. If a parse below fails, that calendar
			// keeps the current moment, so a bad date is measured against now and no exception
			// escapes.
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			
			
			try {
				c1.setTime(df_yyyy_MM_dd.parse(checkInDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				c2.setTime(df_yyyy_MM_dd.parse(checkOutDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long milis1 = c1.getTimeInMillis();
			long milis2 = c2.getTimeInMillis();
			// Whole days, rounded to the nearest, so a stay across a daylight-saving change (a day of
			// 23 or 25 hours) still counts its nights; for example, check-in three days before
			// check-out gives 3. The result is negative when check-out comes first.
			long diffDays = Math.round((milis2 - milis1) /(24*60*60*1000d));
			return (int) diffDays;
	    }
	    
	    /**
	     * This method will calculate the number of pages
	     *
	     * @param loadCount - Number of hotels to be loaded in each page
	     * @param noOfRecords - Total number of hotels match the search criteria
	     * @return
	     */
	    public static int CalculateNoOfPages(int loadCount,int noOfRecords){
			// The pages the records fill, the last one partly: with loadCount 20, 0 records give
			// 0 pages, 20 give 1 and 23 give 2.
			double temp = (double) noOfRecords / loadCount ;
			// With loadCount 0 the double division does not throw: 0 records give NaN, which casts
			// to 0, and a positive count gives Infinity, which casts to Integer.MAX_VALUE.
			temp = Math.ceil(temp);
			Log.v(TAG, "no of pages : " + temp);
			return (int) temp;			
	    }
	    
	    /**
	     * This method will return the total hotels matching the search
	     * criteria, if i have no of pages, No of pages is dependent upon
	     * the Loadcount.
	     * 
	     * @param loadcount
	     * @param noOfRecords
	     * @return
	     */
	    public static int RemainingHotels(int loadcount,int noOfRecords){
	    	// Records on the last, partial page: with loadcount 20, 23 records leave 3, and 40
	    	// leave 0, meaning the last page is full. A loadcount of 0 throws ArithmeticException
	    	// here, unlike CalculateNoOfPages.
	    	int temp = noOfRecords % loadcount;
	    	return temp;
	    }
	    
	    
	    /**
	     * This method will hide the keyboard when user clicks
	     * anywhere outside the edit text boxes.
	     * 
	     * @param context
	     * @param mViewFlipper - Inputtype access of the edit text header
	     */
		public static void hideKeyBoard(Context context, ViewFlipper mViewFlipper) {
			// The view's window token picks the window whose soft keyboard is closed; flag 0 hides
			// it even if it was shown explicitly.
			InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(mViewFlipper.getWindowToken(), 0);
		}
		
		/**
	     * This method will hide the keyboard when user clicks
	     * anywhere outside the edit text boxes.
	     * 
	     * @param context
		 * @param submit - Inputtype access of the Button control (Submit button)
		 */
		public static void hideKeyBoard(Context context, Button submit) {
			// Works the same as the ViewFlipper overload; only the view that supplies the window
			// token differs.
			InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(submit.getWindowToken(), 0);
		}
	    
		/**
		 * This method will get the HotelString and get the propertyType for
		 * the hoteldetails page by comparing
		 * 
		 * @param propertyType
		 * @return
		 */
		public static String getPropertyType(int propertyType) {
			
			String propType = null;
			// Codes 0 to 9 map to labels. Any other code matches no case and returns null, so
			// callers must handle null.
			switch(propertyType){
			case 0:
				propType = "Hotel";
				break;
			case 1:
				propType = "Motel";
				break;
			case 2:
				propType = "Inn";
				break;
			case 3:
				propType = "Bed & Breakfast";
				break;
			case 4:
				propType = "Vacation Rental";
				break;
			case 5:
				propType = "Hostel";
				break;
			case 6:
				propType = "Retreat";
				break;
			case 7:
				propType = "Resort";
				break;
			case 8:
				propType = "Other";
				break;
			case 9:
				propType = "Apartment";
				break;
			}
			return propType;
		}
		
		/**
		 * This method will take the arraylist of hotelIds, sent a request to the server
		 * (Returns the entire hotel Details), parse the jsonResponse and insert into our
		 * database 
		 * @param hotelIds
		 */
		
		public static void JSonParserForHotelDetails(ArrayList<String> hotelIds, Context context)
		{
			Log.v(TAG, "Common : JSonParserForHotelDetails : ");
			BrisaTixDatabaseHelper bdbh;
			// Keeps only the ids for which checkIfExits returns false, so known hotels are not
			// requested again; duplicates within hotelIds are not removed.
			ArrayList<String> hIds = new ArrayList<String>();
			
			for (String s : hotelIds) {
				bdbh = new BrisaTixDatabaseHelper(context);
				if(!bdbh.checkIfExits(s))
					hIds.add(s);  
			}
			
			// Nothing is requested when hotelIds is empty or every id already exists.
			if(hIds.size() > 0){
				
				StringBuilder sb = new StringBuilder();
				sb.append(Common.JSON_HOTEL_DETAILS);
				
				// For ids 12 and 34 this builds the prefix plus "12,34,". The substring below
				// drops the trailing comma, which the size check above guarantees is there.
				for (String s : hIds) {
					sb.append(s);
					sb.append(",");
				}
				
				String appendedUrl = sb.substring(0, sb.length() - 1);
				sb.setLength(0);
				Log.v(TAG, "appended Url : " + appendedUrl);
				
				StringBuilder response = new StringBuilder();
		        try {
		            URL appendedJsonUrl = new URL(appendedUrl);
		            HttpURLConnection conn = (HttpURLConnection) appendedJsonUrl.openConnection();
		            // The ids travel in the URL's query string; the POST writes no body.
		            conn.setRequestMethod("POST");
		            conn.setDoOutput(true);
		            conn.connect();
		            // Read as characters, so a character whose bytes straddle two reads stays whole
		            Reader ins = new InputStreamReader(conn.getInputStream(), "UTF-8");
		            char[] buffer = new char[2048];
		            int index = -1;
		            while ((index = ins.read(buffer)) > 0) {
		                response.append(buffer, 0, index);
		            }
		            
		        } catch (Exception e) {
		            // A network or I/O failure leaves response empty or partial. An empty body
		            // returns below, and partial JSON fails to parse and is caught.
		            e.printStackTrace();
		        }

		        try {
		        	// An empty body ends the method before any parsing, with nothing stored.
		        	if(response.toString() == null || response.length() <= 0)
		        		return;

		        	// A body of exactly "null", in any letter case, ends the method without
		        	// parsing.
		        	if(response.toString().equalsIgnoreCase("null"))
		        		return;

		        	
		        	// Throws JSONException if the body is not a JSON array, and that catch ends
		        	// the method with nothing stored.
		        	JSONArray jArray = new JSONArray(response.toString());

		        	if(jArray != null && jArray.length() > 0){

		        		for (int i = 0; i < jArray.length(); i++) {

		        			// optJSONObject gives null for an element that is not an object, so
		        			// such elements are skipped rather than stopping the loop.
		        			JSONObject object = jArray.optJSONObject(i);
		        			if(object != null){
		        				HotelObject ho = new HotelObject();
		        				// getString throws JSONException when a key is missing. That jumps
		        				// to the catch, so no later hotel in the array is stored, though
		        				// earlier ones already are. A JSON null value comes back as the
		        				// text "null".
		        				ho.setAddress(object.getString(Common.HOTEL_ADDRESS) != null ? object.getString(Common.HOTEL_ADDRESS) : Common.NOT_AVAILABLE);
		        				ho.setChainID(object.getString(Common.HOTEL_CHAIN_ID) != null ? object.getString(Common.HOTEL_CHAIN_ID) : Common.ZERO_RATING);
		        				ho.setCityFileName(object.getString(Common.HOTEL_CITY_FILENAME) != null ? object.getString(Common.HOTEL_CITY_FILENAME) : Common.NOT_AVAILABLE);
		        				ho.setCityId(object.getString(Common.HOTEL_CITY_ID) != null ? object.getString(Common.HOTEL_CITY_ID) : Common.ZERO_RATING);
		        				ho.setCityName(object.getString(Common.HOTEL_CITY_NAME) != null ? object.getString(Common.HOTEL_CITY_NAME) : Common.NOT_AVAILABLE);
		        				ho.setCleanlinessRating(object.getString(Common.HOTEL_CLEANLINESS_RATING) != null ? object.getString(Common.HOTEL_CLEANLINESS_RATING) : Common.ZERO_RATING);
		        				ho.setConsumerRating(object.getString(Common.HOTEL_CONSUMER_RATING) != null ? object.getString(Common.HOTEL_CONSUMER_RATING) : Common.ZERO_RATING);
		        				ho.setCountryCode(object.getString(Common.HOTEL_COUNTRY_CODE) != null ? object.getString(Common.HOTEL_COUNTRY_CODE) : Common.ZERO_RATING);
		        				ho.setCountryFileName(object.getString(Common.HOTEL_COUNTRY_FILENAME) != null ? object.getString(Common.HOTEL_COUNTRY_FILENAME) : Common.NOT_AVAILABLE);
		        				ho.setCountryName(object.getString(Common.HOTEL_COUNTRY_NAME) != null ? object.getString(Common.HOTEL_COUNTRY_NAME) : Common.NOT_AVAILABLE);
		        				ho.setCurrencyCode(object.getString(Common.HOTEL_CURRENCY_CODE) != null ? object.getString(Common.HOTEL_CURRENCY_CODE) : Common.NOT_AVAILABLE);
		        				ho.setDescription(object.getString(Common.HOTEL_DESCRIPTION) != null ? object.getString(Common.HOTEL_DESCRIPTION) : Common.NOT_AVAILABLE);
		        				ho.setDescription_name(object.getString(Common.HOTEL_DESCRIPTION_NAME) != null ? object.getString(Common.HOTEL_DESCRIPTION_NAME) : Common.NOT_AVAILABLE);
		        				ho.setDiningRating(object.getString(Common.HOTEL_DINING_RATING) != null ? object.getString(Common.HOTEL_DINING_RATING) : Common.ZERO_RATING);
		        				// Keys are case-sensitive: every key of this response is camel-case,
		        				// as the HOTEL_ constants name them.
		        				ho.setFacilities(object.getString(Common.HOTEL_FACILITIES) != null ? object.getString(Common.HOTEL_FACILITIES) : Common.ZERO_RATING);
		        				ho.setFacilitiesRating(object.getString(Common.HOTEL_FACILITIES_RATING) != null ? object.getString(Common.HOTEL_FACILITIES_RATING) : Common.ZERO_RATING);
		        				ho.setHotelFileName(object.getString(Common.HOTEL_FILE_NAME) != null ? object.getString(Common.HOTEL_FILE_NAME) : Common.NOT_AVAILABLE);
		        				ho.setHotelId(object.getString(Common.HOTEL_ID) != null ? object.getString(Common.HOTEL_ID) : Common.ZERO_RATING);
		        				ho.setHotelName(object.getString(Common.HOTEL_NAME) != null ? object.getString(Common.HOTEL_NAME) : Common.NOT_AVAILABLE);
		        				ho.setId(object.getString(Common.ID) != null ? object.getString(Common.ID) : Common.ZERO_RATING);
		        				ho.setImageId(object.getString(Common.HOTEL_IMAGE_ID) != null ? object.getString(Common.HOTEL_IMAGE_ID) : Common.ZERO_RATING);
		        				ho.setLatitude(object.getString(Common.HOTEL_LATITUDE) != null ? object.getString(Common.HOTEL_LATITUDE) : Common.ZERO_RATING);
		        				ho.setLocationRating(object.getString(Common.HOTEL_LOCATION_RATING) != null ? object.getString(Common.HOTEL_LOCATION_RATING) : Common.ZERO_RATING);
		        				ho.setLongitude(object.getString(Common.HOTEL_LONGITUDE) != null ? object.getString(Common.HOTEL_LONGITUDE) : Common.ZERO_RATING);
		        				ho.setLowRate(object.getString(Common.HOTEL_LOW_RATE) != null ? object.getString(Common.HOTEL_LOW_RATE) : Common.ZERO_RATING);
		        				// An empty minRate is replaced by ZERO_RATING, so the stored
		        				// minRate is never empty.
		        				String minRate = object.getString(Common.HOTEL_MINRATE);
		        				if(minRate != null && !minRate.equalsIgnoreCase(""))
		        					ho.setMinRate(minRate);
		        				else {
		        					minRate = Common.ZERO_RATING;
									ho.setMinRate(minRate);
								}

		        				ho.setNumberOfReviews(object.getString(Common.HOTEL_NUMBEROF_REVIEWS) != null ? object.getString(Common.HOTEL_NUMBEROF_REVIEWS) : Common.ZERO_RATING);
		        				ho.setOverallRating(object.getString(Common.HOTEL_OVERALL_RATING) != null ? object.getString(Common.HOTEL_OVERALL_RATING) : Common.ZERO_RATING);
		        				ho.setPopularity(object.getString(Common.HOTEL_POPULARITY) != null ? object.getString(Common.HOTEL_POPULARITY) : Common.ZERO_RATING);
		        				ho.setPropertyType(object.getString(Common.HOTEL_PROPERTY_TYPE) != null ? object.getString(Common.HOTEL_PROPERTY_TYPE) : Common.ZERO_RATING);
		        				ho.setRating(object.getString(Common.HOTEL_RATING) != null ? object.getString(Common.HOTEL_RATING) : Common.ZERO_RATING);
		        				ho.setRoomsRating(object.getString(Common.HOTEL_ROOMS_RATING) != null ? object.getString(Common.HOTEL_ROOMS_RATING) : Common.ZERO_RATING);
		        				ho.setServiceRating(object.getString(Common.HOTEL_SERVICE_RATING) != null ? object.getString(Common.HOTEL_SERVICE_RATING) : Common.ZERO_RATING);
		        				ho.setStarRating(object.getString(Common.HOTEL_STAR_RATING) != null ? object.getString(Common.HOTEL_STAR_RATING) : Common.ZERO_RATING);
		        				ho.setStateFileName(object.getString(Common.HOTEL_STATE_FILENAME) != null ? object.getString(Common.HOTEL_STATE_FILENAME) : Common.NOT_AVAILABLE);
		        				ho.setStateId(object.getString(Common.HOTEL_STATE_ID) != null ? object.getString(Common.HOTEL_STATE_ID) : Common.ZERO_RATING);
		        				ho.setStateName(object.getString(Common.HOTEL_STATE_NAME) != null ? object.getString(Common.HOTEL_STATE_NAME) : Common.NOT_AVAILABLE);
		        				ho.setXmlImageIds(object.getString(Common.HOTEL_XML_IMAGE_IDS));
		        				// Stamps today's local date in yyyy-MM-dd form.
		        				ho.setCreatedDate(Common.getCurrentDate());

		        				// Skips a record whose hotelId was JSON null, which getString
		        				// returns as the text "null".
		        				if(ho != null && !ho.getHotelId().equalsIgnoreCase("null")){

			        				Log.v(TAG, "HotelObject New : " + ho);
			        				// A fresh helper for each stored hotel, as in the existence
			        				// check above.
			        				bdbh = new BrisaTixDatabaseHelper(context);

			        				bdbh.addOrUpdateHotel(ho);
			        			}      			
		        			}
		        		}		
		        		
		        		
		        	}

		        } catch (JSONException e1) {
		            e1.printStackTrace();
		        }
			}
			
		}

		/**
		 * This method will take the last updated date from settings, query the server for getting
		 * all updates and update/insert the records in our database.
		 * 
		 * @param lastUpdated
		 */
		public static void JSonParserForHotelUpdates(String lastUpdated, Context context) {
			Log.v(TAG,"JSonParserForHotelUpdates : ");
			StringBuilder sb = new StringBuilder();
	        try {
	            // lastUpdated is appended as is, with no URL encoding, so it must already be valid
	            // inside a query string.
	            URL url = new URL(Common.JSON_HOTEL_UPDATES + lastUpdated);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setRequestMethod("POST");
	            conn.setDoOutput(true);
	            conn.connect();
	            Reader ins = new InputStreamReader(conn.getInputStream(), "UTF-8");
	            char[] buffer = new char[2048];
	            int index = -1;
	            while ((index = ins.read(buffer)) > 0) {
	                sb.append(buffer, 0, index);
	            }
	            
	        } catch (Exception e) {
	            // A failed request leaves sb empty or partial. No empty-body check follows, so
	            // such text goes straight to the JSONObject constructor below.
	            e.printStackTrace();
	        }

	        try {
	        	
	        	// An empty or non-object body throws JSONException here, so nothing is stored and
	        	// the saved preference stays unchanged.
	        	JSONObject obj = new JSONObject(sb.toString());
	        	
	        	if(obj != null){
	        		
	        		// optJSONArray returns null for an absent or non-array key, so any of the
	        		// three sections may be missing and is simply skipped.
	        		JSONArray city = obj.optJSONArray("city");
	        		JSONArray geography = obj.optJSONArray("geography");
	        		JSONArray facility = obj.optJSONArray("facility");
	        		
	        		if(city != null && city.length() > 0){

	        			for (int i = 0; i < city.length(); i++) {
	        				
	        				// A non-object element or a missing key throws JSONException. That
	        				// skips every remaining record, including the later sections, as well
	        				// as the preference write.
	        				JSONObject cityObj = city.getJSONObject(i);
	        				CityLocation cl = new CityLocation();
	        				cl.setCityID(cityObj.getString(Common.CITY_ID));
	        				cl.setLatitude(cityObj.getString(Common.LATITUDE));
	        				cl.setLocationID(cityObj.getString(Common.LOCATION_ID));
	        				cl.setLocationName(cityObj.getString(Common.LOCATION_NAME));
	        				cl.setLocationType(cityObj.getString(Common.LOCATION_TYPE));
	        				cl.setLongitude(cityObj.getString(Common.LONGITUDE));
	        				cl.setCreatedDate(cityObj.getString(Common.CREATED_DATE));
	        				
	        				if(cl != null)
	        					new BrisaTixDatabaseHelper(context).addOrUpdateCityLocation(cl);
						}
	        		}
	        		
					// Geography is handled only after every city record is stored, so a failure
					// among the cities leaves geography and facilities untouched.
					if(geography != null && geography.length() > 0){
						
						for (int i = 0; i < geography.length(); i++) {
							
							JSONObject geoObj = geography.getJSONObject(i);
							Geography g = new Geography();
							g.setCityID(geoObj.getString(Common.CITY_ID));
							g.setCityFileName(geoObj.getString(Common.CITY_FILE_NAME));
							g.setCityName(geoObj.getString(Common.CITY_NAME));
							g.setCityCenterLatitude(geoObj.getString(Common.CITY_CENTER_LATITUDE));
							g.setCityCenterLongitude(geoObj.getString(Common.CITY_CENTER_LONGITUDE));
							g.setStateID(geoObj.getString(Common.STATE_ID));
							g.setStateFileName(geoObj.getString(Common.STATE_FILE_NAME));
							g.setStateName(geoObj.getString(Common.STATE_NAME));
							g.setCountryCode(geoObj.getString(Common.COUNTRY_CODE));
					 		g.setCountryFileName(geoObj.getString(Common.COUNTRY_FILE_NAME));
					 		g.setCountryName(geoObj.getString(Common.COUNTRY_NAME));
					 		g.setCreatedDate(geoObj.getString(Common.CREATED_DATE));
					 		if(g != null){
					 			BrisaTixDatabaseHelper bdbh = new BrisaTixDatabaseHelper(context);
					 			bdbh.addOrUpdateGeography(g);
					 			bdbh = null;
					 		}
						}
					}
					if(facility != null && facility.length() > 0){
						
						for (int i = 0; i < facility.length(); i++) {
							
							JSONObject facObj = facility.getJSONObject(i);
							Facility f = new Facility();
							f.setFacilityId(facObj.getString(Common.FACILITY_ID));
							f.setFacilityName(facObj.getString(Common.FACILITY_NAME));
							f.setCreatedDate(facObj.getString(Common.CREATED_DATE));
							
							if(f != null){
								BrisaTixDatabaseHelper bdbh = new BrisaTixDatabaseHelper(context);
					 			bdbh.addOrUpdateFacility(f);
					 			bdbh = null;
							}
						}
					}
					// Reached only when all three sections are processed without a JSONException.
					// It stores the lastUpdated argument that was passed in, not the current date.
					SharedPreferences preferences = context.getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString(Common.LAST_MODIFIED_DATE, lastUpdated);
					editor.commit();
	        	}
			
	        	}
	         catch (JSONException e1) {
	            e1.printStackTrace();
	        }				
		}

		/**
		 * This method will read the xmlCache file and store its lines in the String Builder for
		 * TextView effect.
		 * 
		 * @param fileName
		 * @return
		 * @throws FileNotFoundException
		 */
		public static String readXmlFrom(File fileName) throws FileNotFoundException
		{
			// FileReader throws FileNotFoundException here, before the try, when the file cannot
			// be opened; that is the one exception the caller sees.
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			StringBuilder text = new StringBuilder();
		    String line;
		    // Each line gets the platform line separator appended, so a non-empty result always
		    // ends with one, even if the file had no final newline.
		    String ls = System.getProperty("line.separator");

		    try {
				while ((line = br.readLine()) != null) {
				    text.append(line);
				    text.append(ls);
				}
				br.close();
			} catch (IOException e) {
				// An I/O error partway through returns the text read so far.
				e.printStackTrace();
			}
		    return text.toString();
		}

		/**
		 * Rounds to the given decimal places by scaling, applying Math.round and scaling back:
		 * round(1.2367, 2) scales to 123.67, rounds to 124 and returns 1.24. Math.round takes
		 * halves upward, so a scaled -2.5 becomes -2. Negative places throw
		 * IllegalArgumentException.
		 */
		public static double round(double value, int places) 
		{
		    if (places < 0) throw new IllegalArgumentException();

		    long factor = (long) Math.pow(10, places);
		    value = value * factor;
		    long tmp = Math.round(value);
		    return (double) tmp / factor;
		}
		
		/**
		 * Downloads the content at the given URL and returns it as a
		 * buffered stream.
		 * 
		 * @param bitmapUrl
		 *            URL of the content on the network
		 * 
		 * @return the content stream, or null if the download failed.
		 */
		public static synchronized InputStream readFromNetwork(URL bitmapUrl) {

			// Static synchronized, so each call locks the Common class and downloads run one at a
			// time.
			InputStream bitmapStream = null;
			try {
				// Rewrites every "+" in the address as "%20", so plus signs reach the server as
				// encoded spaces.
				URL url = new URL(bitmapUrl.toString().replace("+", "%20"));
				Log.v(TAG, "Downloading >>"+url.toString()+"<<");
				HttpGet httpRequest = new HttpGet(url.toString());
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// BufferedHttpEntity reads the whole body into memory, so the returned stream
				// holds the full content after the request has finished.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				bitmapStream = bufHttpEntity.getContent();
			} catch (MalformedURLException e) {
				// Each failure is only logged, so callers get null instead of an exception.
				Log.v(TAG, "Bad ad URL");
			} catch (IOException e) {
				Log.v(TAG, "Could not get remote ad image");
			} catch (Exception e) {
				Log.v(TAG, "Unknown exception");
			}

			return bitmapStream;
		}
		
		/**
		 * Copies an input stream into an output stream.
		 * Both are left open after the copy; errors are ignored.
		 * 
		 * @param in - stream to read from
		 * @param out - stream to write to
		 */
		public static void CopyStream(InputStream in, OutputStream out)
		{
			try
			{
				// Copies in 1024-byte chunks until read returns -1. An exception from either
				// stream ends the copy quietly, and out keeps whatever was already written.
				byte[] buffer = new byte[1024];
				int length;
				while((length = in.read(buffer, 0, 1024)) != -1)
				{
					out.write(buffer, 0, length);
				}
			}
			catch(Exception e){
				return;
			}
		}
		
		/**
	     * Returns the first non-loopback IP address of the device.
	     * @return  formatted ip address or null
	     */
	   public static String getDeviceIpAddress() {
	      try {
	         // Walks the interfaces and their addresses in the order the system lists them and
	         // returns the first non-loopback one, whether IPv4 or IPv6.
	         List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	         for (NetworkInterface intf : interfaces) {

	             List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	             for (InetAddress addr : addrs) {
	                 if (!addr.isLoopbackAddress()) {
	                     String sAddr = addr.getHostAddress();

	                     Log.i(TAG, "***** IP="+ sAddr);
	                     return sAddr;
	                 }
	             }
	         }
	      } catch (SocketException e) { Log.e(TAG, e.toString());}
	      // Null when every address is loopback or the interface list cannot be read.
	      return null;
	   }

	    /**
	    * This method will generate the MD5 hash for the string passed
	    * @param value
	    * @return string
	    */
	    public static String getMd5For(String value){
	        String result = "";
	        try {
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
	            // encoding.
	            digest.update(value.getBytes());
	            byte[] messageDigest = digest.digest();
	            for (int i = 0; i < messageDigest.length; i++) {
	                // Masking with 0xFF makes the byte unsigned. Bytes below 16 give one hex digit
	                // and get a leading zero, so 0x0A becomes "0a" and the 16-byte digest always
	                // yields 32 hex characters.
	                String n = Integer.toHexString(0xFF & messageDigest[i]);
	                if (n.length() == 1) {
	                    result += "0" + n;
	                }
	                else result += n;
	            }
	        } catch (NoSuchAlgorithmException e) {
	            // If MD5 is unavailable, the initial result string is returned unchanged.
	            e.printStackTrace();
	        }
	        return result;
	    }
	    /**
	    * This method will generate the MD5 hash for the current date time and the ip address parameter
	    * @param ip
	    * @return string
	    */
	    public static String getCurrentDateAndTime(String ip){
	    	Calendar c = Calendar.getInstance();
	    	String cal = df_yyyy_MM_dd_HH_mm_ss.format(c.getTime());
	    	StringBuilder sb = new StringBuilder(cal);
	    	// The hashed text is the timestamp, a space and the ip, so two calls in the same
	    	// second with the same ip give the same hash.
	    	sb.append(" " + ip);
	        String MD5UserId = Common.getMd5For(sb.toString());
	    	return MD5UserId;
	    }
	    /**
	     * This method will calculate the current date
	     * 
	     * @return current date
	     */
	    public static String getCurrentDate(){
	    	Calendar cal = Calendar.getInstance();  
	    	// Same yyyy-MM-dd form that JSonParserForHotelDetails stamps as each hotel's created
	    	// date.
	    	String date = df_yyyy_MM_dd.format(cal.getTime());  
	    	return date;
	    }
	    
		/**
		 * This method will check for the existing of internet connection.
		 * @return boolean based on network connection
		 */
		public static boolean haveNetworkConnection(Activity act) {
		    // The Activity is needed only for getSystemService; getActiveNetworkInfo returns null
		    // when there is no default network.
		    ConnectivityManager cm = (ConnectivityManager) act.getSystemService(
		    Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // True only when the active network is connected, not while it connects or drops.
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
		    return false;
		}
		
		/**
		 * This method will fetch the context of Parent or Child activity to create a Dialog
		 * depending upon which activity were displayed currently.
		 * 
		 * @param a
		 * @return
		 */
		public static Context getContextForDialog(Activity a) {

			// A child activity embedded in another has a parent, and that parent is returned;
			// otherwise the activity itself is returned.
			if (a.getParent() != null) {
				return a.getParent();
			} else {
				return a;
			}
		}
		
		/**
		 * Centres the text and the right compound drawable by splitting the spare width into equal
		 * left and right padding. A 200-pixel button with 120 pixels of text and a 24-pixel
		 * drawable leaves 56, so each side gets 28.
		 */
		public static void setDrawablePadding(Button button){
			// Both 0 specs mean UNSPECIFIED, which gives the content's natural width; getWidth is
			// 0 before layout, so the larger of the two widths is used.
			button.measure(0, 0);       //WRAP_CONTENT
			int btnWidth = Math.max(button.getWidth(), button.getMeasuredWidth());
			
			// Index 2 of getCompoundDrawables is the right drawable; its bounds width counts
			// toward the content, or 0 is used when there is none.
			int drawableWidth = button.getCompoundDrawables() != null && button.getCompoundDrawables()[2] != null ? button.getCompoundDrawables()[2].getBounds().width() : 0;
			int textWidth = ((int)button.getPaint().measureText(button.getText().toString()) + drawableWidth);

			int temp = btnWidth - textWidth;
			// Top and bottom padding are kept. An odd spare width loses one pixel to integer
			// division, so 57 gives 28 on each side.
			button.setPadding(temp/2, button.getPaddingTop(), temp/2, button.getPaddingBottom());
		}
		
}
