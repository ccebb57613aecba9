/*
 * Shows one hotel's details screen. Header text comes from the launch extras, a description and
 * ratings page is built from the locally stored hotel record, and a list of provider rates comes
 * from a shared hotel object, sorted by total price. Tapping a rate offers to open its redirect
 * link in a web view or to email it, and the email button mails every rate. A currency change
 * returns result code 2, which re-runs the city search in a background task. A second task then
 * parses the saved XML response with a SAX handler and swaps in the matching hotel's rates; the
 * handler writes into this activity's hotelsList, statisticsList and preferences, so parsing must
 * finish before those are read.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.CitySearch;
import com.brisatix.hotels.classes.CitySearchResponse;
import com.brisatix.hotels.classes.History;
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
import java.util.Collections;
import java.util.Comparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotelDetailsActivity extends Activity {

	private Button btnBack, btnChangeCurrency, btnEmail;

	private TextView txtHotelName, txtDateAndDay, txtDuration, txtGuest,
			txtRooms;

	private WebView wbViewDescription;

	/**
	 * Public and static, so the radio group is reachable through the class itself; each instance
	 * overwrites it in initComponents.
	 */
	public static RadioGroup radioGroup;

	private ViewFlipper viewFlipper;

	private ListView listView;

	/**
	 * Launch extras read once in onCreate; guests and rooms are also copied into the History used
	 * for the rate email text.
	 */
	private String hotelId, dateAndDay, duration, guests, rooms;

	private HotelObject hotelObject;

	/**
	 * Created in initComponents with cacheDir, so cacheDir must be chosen before initComponents
	 * runs; the adapter uses it to load each provider's logo.
	 */
	public ImageLoader imageLoader;

	/**
	 * Starts as the shared hotel object's rates and is replaced by the parsed hotel's rates after
	 * a currency change.
	 */
	private ArrayList<Rate> ratesList = new ArrayList<Rate>();

	private ArrayList<Statistics> statisticsList = new ArrayList<Statistics>();

	/**
	 * Filled by DataHandler while parsing and read only afterwards, in
	 * XMLParsingAsyncTask.onPostExecute.
	 */
	private ArrayList<Hotel> hotelsList;

	private SharedPreferences prefs;

	private ProgressDialog progressDialog;

	/**
	 * True on platforms older than API level 8, which selects the older photo screen.
	 */
	private boolean isBelowFroyo = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;

	/**
	 * Image cache folder: a menu folder on external storage when that root exists and is writable,
	 * otherwise one under the app's private files directory.
	 */
	private File cacheDir;

	public static final String TAG = "HotelDetailsActivity : ";

	private CustomAdapter customAdapter;

	private CitySearch citySearch;

	private SlidingDrawer slidingDrawer;

	private RatingBar rtbCleanliness, rtbFacilities, rtbLocation, rtbRooms,
			rtbService, rtbDining;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_details);

		final ImageView slideButton = (ImageView) findViewById(R.id.handle);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		// The handle starts with the up arrow, and the two drawer listeners flip it between up and
		// down as the drawer opens and closes.
		slideButton.setImageResource(R.drawable.slider_up);

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				slideButton.setImageResource(R.drawable.slider_down);
			}
		});

		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				slideButton.setImageResource(R.drawable.slider_up);
			}
		});

		prefs = HotelDetailsActivity.this.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);

		// Not cancelable, so the spinner stays until XMLParsingAsyncTask dismisses it.
		progressDialog = new ProgressDialog(Common.getContextForDialog(this));
		progressDialog.setMessage("Searching...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);

		// Only the existence and writability of the external root decide where the menu folder
		// goes; the folder itself is not created here.
		cacheDir = Environment.getExternalStorageDirectory();
		if (cacheDir.exists() && cacheDir.canWrite()) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"menu");
		} else {
			cacheDir = new File(HotelDetailsActivity.this.getFilesDir(), "menu");
		}

		// getString returns null for a missing key, so any of these five fields may be null.
		hotelId = HotelDetailsActivity.this.getIntent().getExtras()
				.getString("hotelId");
		dateAndDay = HotelDetailsActivity.this.getIntent().getExtras()
				.getString("date_and_day");
		duration = HotelDetailsActivity.this.getIntent().getExtras()
				.getString("duration");
		guests = HotelDetailsActivity.this.getIntent().getExtras()
				.getString("guests");
		rooms = HotelDetailsActivity.this.getIntent().getExtras()
				.getString("rooms");

		// Views must be bound before listeners are attached, and both must happen before the
		// header text is set below.
		initComponents();
		setListenersForComponents();

		hotelObject = new BrisaTixDatabaseHelper(getApplicationContext())
				.getHotelDetails(hotelId);

		// finish only schedules the close, so the rest of onCreate still runs; the later steps
		// therefore check hotelObject for null.
		if (hotelObject == null) {
			finish();
		}
		Log.v(TAG, "HotelObject : " + hotelObject);

		String temp = "";

		// The date extra is read in yyyy-MM-dd form and shown as MMM dd yyyy; if it is null or
		// fails to parse, the catch shows today's date instead.
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(Common.df_yyyy_MM_dd.parse(dateAndDay));
			temp = Common.df_MMM_dd_yyyy.format(cal.getTime());
		} catch (Exception e) {
			temp = Common.df_MMM_dd_yyyy.format(Calendar.getInstance()
					.getTime());
		}

		if (hotelObject != null) {
			txtHotelName.setText(hotelObject.getHotelName());
			txtDateAndDay.setText(temp);
			txtDuration.setText(duration);
			txtGuest.setText("Guests: " + guests);
			txtRooms.setText("Rooms: " + rooms);
		}

		// Rates come from a static object on SecondaryTabsActivity, so that screen must have set
		// it before this one starts.
		ratesList = SecondaryTabsActivity.shareableHotelObject.getRates();
		Log.v(TAG, "ratesList : " + ratesList);

		// The adapter sorts this same list object in place, so ratesList is reordered by total
		// price too.
		customAdapter = new CustomAdapter(getApplicationContext(),
				R.layout.provider, ratesList);
		listView.setAdapter(customAdapter);
	}

	/**
	 * Starts the search only when Common reports a connection; otherwise it shows a toast and the
	 * current rates stay.
	 */
	public void callWebService(CitySearch citySearch) {
		if (Common.haveNetworkConnection(this)) {
			new WebServiceAsyncTask().execute(citySearch);
		} else {
			Toast.makeText(getApplicationContext(), "Internet Not Available",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initComponents() {

		imageLoader = new ImageLoader(HotelDetailsActivity.this, cacheDir);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnChangeCurrency = (Button) findViewById(R.id.btnChangeCurrency);
		btnEmail = (Button) findViewById(R.id.btnEmail);

		txtHotelName = (TextView) findViewById(R.id.txtHotelName);
		txtDateAndDay = (TextView) findViewById(R.id.txtDateAndDay);
		txtDuration = (TextView) findViewById(R.id.txtDuration);
		txtGuest = (TextView) findViewById(R.id.txtGuest);
		txtRooms = (TextView) findViewById(R.id.txtRooms);

		wbViewDescription = (WebView) findViewById(R.id.wbViewDescription);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		listView = (ListView) findViewById(R.id.listViewProvider);

		rtbCleanliness = (RatingBar) findViewById(R.id.rtbCleanliness);
		rtbFacilities = (RatingBar) findViewById(R.id.rtbFacilities);
		rtbLocation = (RatingBar) findViewById(R.id.rtbLocation);
		rtbRooms = (RatingBar) findViewById(R.id.rtbRooms);
		rtbService = (RatingBar) findViewById(R.id.rtbService);
		rtbDining = (RatingBar) findViewById(R.id.rtbDining);
	}

	private void setListenersForComponents() {

		btnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One builder is reused for every rate and cleared at the end of each pass, so
				// each body entry holds only that rate's link; without setLength(0) the links
				// would pile up.
				StringBuilder urlBuilder = new StringBuilder();
				StringBuilder emailBody = new StringBuilder();
				String hotelName = hotelObject.getHotelName();

				// With no rates, a toast is shown and the return skips the email entirely.
				if (ratesList != null && ratesList.size() > 0) {
					for (Rate rate : ratesList) {
						urlBuilder
								.append("http://hotelapps.travelsite.example/ProviderRedirect.aspx?splash=false&key=");
						urlBuilder.append(rate.getKey());

						emailBody.append("Hotel Name: " + hotelName + "\n");
						emailBody.append("Name: " + rate.getName() + "\n");
						// The email line shows the converted price without taxes, while the list
						// row shows price plus taxes.
						emailBody.append("Rate: " + rate.getCurrency() + " "
								+ Common.doubleFormatter.format(rate.getConvertedPrice()) + "\n");
						emailBody.append("Url: " + urlBuilder.toString());
						emailBody.append("\n\n\n");
						Log.v(TAG, "email Body : " + emailBody.toString());

						urlBuilder.setLength(0);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No Links Available", Toast.LENGTH_SHORT).show();
					return;
				}

				// One text body, which ACTION_SEND carries as the string it is
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/html");

				// The recipient array holds only an empty string, so no address is filled in.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });

				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hotel Results");
				emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody.toString());

				Intent emailChooser = Intent.createChooser(emailIntent,
						"Send Hotel Results Using");
				emailChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(emailChooser);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// getView tags each row with its Rate, so the clicked view yields the rate
				// directly rather than by position.
				Rate rate = (Rate) view.getTag();

				// Final so the dialog's item listener can read it; the key is appended as is,
				// without encoding.
				final StringBuilder urlBuilder = new StringBuilder(
						"http://hotelapps.travelsite.example/ProviderRedirect.aspx?splash=false&key=");
				urlBuilder.append(rate.getKey());
				Log.v(TAG, "url : " + urlBuilder.toString());

				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						Common.getContextForDialog(HotelDetailsActivity.this));

				String[] items = new String[] { "Open In Browser",
						"Email Hotel Results" };
				builder1.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								StringBuilder emailBody = new StringBuilder();

								// The search summary comes from saved preferences, except guests
								// and rooms, which come from this screen's extras; missing dates
								// fall back to today in yyyy-MM-dd form.
								History history = new History();
								history.setCityName(prefs.getString("CityName",
										""));
								history.setCityId(prefs.getString("CityID", ""));
								history.setCheckIn(prefs.getString(
										"checkin_date", Common.df_yyyy_MM_dd
												.format(Calendar.getInstance()
														.getTime())));
								history.setCheckOut(prefs.getString(
										"checkout_date", Common.df_yyyy_MM_dd
												.format(Calendar.getInstance()
														.getTime())));
								history.setGuests(guests);
								history.setRooms(rooms);
								history.setCountry(prefs.getString(
										"CountryName", ""));

								String search = "";
								// If either date fails to parse, the empty catch leaves search
								// empty and the email has a blank search line. Singular or plural
								// follows the trimmed count: guests "1" gives "1 guest, ", guests
								// "3" gives "3 guests, ".
								try {
									search = history.getCityName()
											+ " - "
											+ Common.df_day_MMM_ddd_yyyy
													.format(Common.df_yyyy_MM_dd
															.parse(history
																	.getCheckIn()))
											+ " to "
											+ Common.df_day_MMM_ddd_yyyy
													.format(Common.df_yyyy_MM_dd
															.parse(history
																	.getCheckOut()))
											+ ", "
											+ history.getGuests()
											+ (history.getGuests().trim()
													.equals("1") ? " guest, "
													: " guests, ")
											+ history.getRooms()
											+ (history.getRooms().trim()
													.equals("1") ? " room"
													: " rooms");
								} catch (Exception e) {
								}

								emailBody
										.append("Here are the hotel results I found on TravelSite for the following search:");
								emailBody.append("\n" + search + "\n");
								emailBody.append("\n" + urlBuilder.toString()
										+ "\n");
								emailBody.append("\n");

								emailBody
										.append("\n\n----------------------------------------------------------\nhttp://TravelSite.example");

								// which is the tapped item's index: 0 for Open In Browser, 1 for
								// Email Hotel Results; the cancel button has its own listener.
								switch (which) {
								case 0:
									Intent intent = new Intent(
											HotelDetailsActivity.this,
											WebViewActivity.class);
									// The redirect URL is passed under a key that is itself a URL
									// string, so WebViewActivity must read it with that same key.
									intent.putExtra(
											"http://www.brisatix.com/icars.html",
											urlBuilder.toString());
									intent.putExtra("email_body",
											emailBody.toString());
									startActivity(intent);
									break;
								case 1:
									Intent emailIntent = new Intent(
											Intent.ACTION_SEND);
									emailIntent.setType("text/html");

									emailIntent.putExtra(Intent.EXTRA_EMAIL,
											new String[] { "" });

									emailIntent.putExtra(Intent.EXTRA_SUBJECT,
											"Hotel Results");
									emailIntent.putExtra(Intent.EXTRA_TEXT,
											emailBody.toString());

									Intent emailChooser = Intent
											.createChooser(emailIntent,
													"Send Hotel Results");
									emailChooser
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(emailChooser);
									break;
								}
							}
						});

				// Cancel only dismisses the dialog.
				builder1.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Defaults to USD here, but onResume runs after onCreate and sets the text again with an
		// empty default.
		btnChangeCurrency.setText(prefs.getString("CurrencyCode", "USD"));
		btnChangeCurrency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelDetailsActivity.this,
						ChangeCurrencyActivity.class);
				// Request code 1; onActivityResult looks only at the result code, where 2 triggers
				// onBack.
				HotelDetailsActivity.this.startActivityForResult(intent, 1);
			}
		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						// Each id is tested in its own if. After clearCheck the listener fires
						// with -1, which matches none of them.
						if (checkedId == R.id.rbtnDescription) {
							StringBuilder hotelDescription = new StringBuilder();

							if (hotelObject != null) {
								viewFlipper.setDisplayedChild(0);

								// The page is plain concatenated HTML, and field values are
								// inserted as is, so any markup in them is rendered.
								hotelDescription.append("<html><body>"
										+ "<b>Hotel Name: </b>"
										+ hotelObject.getHotelName() + "<br>");

								hotelDescription.append("<b>Address: </b>"
										+ hotelObject.getAddress() + "<br>");

								hotelDescription.append("<b>City: </b>"
										+ hotelObject.getCityName() + "<br>");

								hotelDescription.append("<b>State: </b>"
										+ hotelObject.getStateName() + "<br>");

								hotelDescription.append("<b>Country: </b>"
										+ hotelObject.getCountryName() + "<br>");

								hotelDescription.append("<b>Currency Code: </b>"
										+ hotelObject.getCurrencyCode()
										+ "<br>");

								// One character in the description is replaced with an HTML
								// numeric entity before it is inserted.
								hotelDescription.append("<b>Description</b>: "
										+ hotelObject.getDescription().replace(
												"\u00c6", "&#174;") + "<br><br>");
								Log.v("TravelSiteHotels",
										"Description: "
												+ hotelObject.getDescription());

								// The table is added only when the record has facilities; names
								// are looked up in the database, and an empty lookup leaves just
								// the header row.
								if (hotelObject.getFacilities() != null) {
									hotelDescription
											.append("<center><table border=\"1\" width=\"280\">"
													+ "<tr><th>Facilities Available</th></tr>");

									ArrayList<String> list = new ArrayList<String>();
									BrisaTixDatabaseHelper brisaTixDatabaseHelper = new BrisaTixDatabaseHelper(
											getApplicationContext());
									list = brisaTixDatabaseHelper
											.getFacilitiesNames(hotelObject
													.getFacilities());
									if (list != null && list.size() > 0) {
										for (String string : list) {
											hotelDescription
													.append("<tr><td>"
															+ string
															+ "</td></tr>");
										}
									}
									hotelDescription.append("</table></center><br>");
								}

								// Latitude and longitude are stored as strings and parsed with
								// Double.parseDouble, so a non-numeric value throws
								// NumberFormatException here; Common.round is given 2 as its
								// second argument.
								hotelDescription.append("<b>Latitude: </b>"
										+ Common.round(Double.parseDouble(hotelObject
												.getLatitude()),
												2) + "<br>");

								hotelDescription
										.append("<b>Location Rating: </b>"
												+ hotelObject
														.getLocationRating()
												+ "<br>");

								hotelDescription.append("<b>Longitude : </b>"
										+ Common.round(Double.parseDouble(hotelObject
												.getLongitude()),
												2) + "<br>");

								hotelDescription.append("<b>Low Rate: </b>"
										+ hotelObject.getLowRate() + "<br>");

								hotelDescription.append("<b>Min Rate: </b>"
										+ hotelObject.getMinRate() + "<br>");

								hotelDescription
										.append("<b>No Of Reviews: </b>"
												+ hotelObject
														.getNumberOfReviews()
												+ "<br>");

								hotelDescription
										.append("<b>Overall Rating: </b>"
												+ hotelObject.getOverallRating()
												+ "<br>");

								hotelDescription
										.append("<b>Popularity: </b>"
												+ hotelObject.getPopularity()
												+ "<br>");

								// The property type is stored as a string holding an integer code,
								// which Common.getPropertyType turns into the text shown.
								hotelDescription.append("<b>Property Type: </b>"
										+ Common
												.getPropertyType(Integer.parseInt(
														hotelObject.getPropertyType())) + "<br>");

								hotelDescription.append("<b>Rating: </b>"
										+ hotelObject.getRating()
										+ "<br></body></html>");

								// With a base URL the page is taken as it is, so the "#" of an
								// entity such as &#174; does not end it as a URL fragment would
								wbViewDescription.loadDataWithBaseURL(null,
										hotelDescription.toString(),
										"text/html", "UTF-8", null);
							}
						}

						if (checkedId == R.id.rbtnRatings) {
							if (hotelObject != null) {
								// Child 1 of the flipper is the ratings page; child 0 is the
								// description.
								viewFlipper.setDisplayedChild(1);

								Log.v(TAG, "CleanlinessRating: "
										+ hotelObject.getCleanlinessRating());
								Log.v(TAG, "FacilitiesRating: "
										+ hotelObject.getFacilitiesRating());
								Log.v(TAG, "LocationRating: "
										+ hotelObject.getLocationRating());
								Log.v(TAG, "cleanlinessRating: "
										+ hotelObject.getRoomsRating());
								Log.v(TAG, "ServiceRating: "
										+ hotelObject.getServiceRating());

								// Each rating string is parsed with Float.parseFloat, so every one
								// must be numeric for the page to fill.
								rtbCleanliness.setRating(Float.parseFloat(hotelObject
										.getCleanlinessRating()));
								rtbDining.setRating(Float.parseFloat(hotelObject
										.getDiningRating()));
								rtbFacilities.setRating(Float.parseFloat(hotelObject
										.getFacilitiesRating()));
								rtbLocation.setRating(Float.parseFloat(hotelObject
										.getLocationRating()));
								rtbRooms.setRating(Float.parseFloat(hotelObject
										.getRoomsRating()));
								rtbService.setRating(Float.parseFloat(hotelObject
										.getServiceRating()));
							}
						}

						if (checkedId == R.id.rbtnImages) {
							if (hotelObject != null) {
								// Trimmed before the length check, so whitespace-only text counts
								// as no images and shows the toast.
								String xmlImageIds = hotelObject.getXmlImageIds()
										.trim();
								if (xmlImageIds != null && xmlImageIds.length() > 0) {
									Intent intent;

									if (isBelowFroyo) {
										intent = new Intent(
												HotelDetailsActivity.this,
												HotelPhotosActivityForBelowFroyo.class);
									} else {
										intent = new Intent(
												HotelDetailsActivity.this,
												HotelPhotosActivity.class);
									}

									intent.putExtra("xmlImageIds", xmlImageIds);
									intent.putExtra("hotelName",
											hotelObject.getHotelName());
									HotelDetailsActivity.this
											.startActivityForResult(intent, 1);

									// Clearing the check after launching lets the same button fire
									// again; when this screen returns, onResume re-selects
									// Description.
									radioGroup.clearCheck();
								} else {
									Toast.makeText(getApplicationContext(),
											"Images Not Available",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						if (checkedId == R.id.rbtnMap) {
							if (hotelObject != null) {
								Intent intent = new Intent(
										HotelDetailsActivity.this,
										GoogleMapsActivity.class);
								// The extra iamfrom carries this activity's name, next to the
								// hotel name and the coordinates as strings.
								intent.putExtra("iamfrom",
										"HotelDetailsActivity");
								intent.putExtra("hotelName",
										hotelObject.getHotelName());
								intent.putExtra("Latitude",
										hotelObject.getLatitude());
								intent.putExtra("Longitude",
										hotelObject.getLongitude());

								HotelDetailsActivity.this.startActivityForResult(
										intent, 1);

								radioGroup.clearCheck();
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on every return, refreshing the button from prefs with an empty
		// default.
		btnChangeCurrency.setText(prefs.getString("CurrencyCode", ""));

		// Clearing first makes the check below a real change, so the listener rebuilds the
		// description page even when Description was already selected.
		radioGroup.clearCheck();
		radioGroup.check(R.id.rbtnDescription);
		radioGroup.findViewById(R.id.rbtnDescription).performClick();
	}

	public void onBack() {
		// The changed flag is read but not reset here; it decides whether a new search runs.
		boolean flag = prefs.getBoolean("changed", false);

		if (flag) {
			String currencyCode = prefs.getString("CurrencyCode", "USD");
			btnChangeCurrency.setText(currencyCode);

			// Uses the static search object from SecondaryTabsActivity and sets its display
			// currency in place, so that shared object keeps the new currency.
			citySearch = SecondaryTabsActivity.citySearch;
			citySearch.setDisplayCurrency(currencyCode);
			Log.v(TAG, "citySearch : " + citySearch);

			callWebService(citySearch);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "requestCode : " + requestCode);
		Log.v(TAG, "resultCode : " + resultCode);

		// Result code 2 triggers onBack, whichever launched screen returned it.
		if (resultCode == 2) {
			onBack();
		}
	}

	/**
	 * First of two chained tasks: this one runs the SOAP call in the background, then starts
	 * XMLParsingAsyncTask from onPostExecute on the UI thread.
	 */
	private class WebServiceAsyncTask extends AsyncTask<CitySearch, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the spinner only if it isn't already showing, so repeated searches don't stack
			// dialogs.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected Void doInBackground(CitySearch... params) {
			Log.v(TAG, "WebServiceAsyncTask : doInBackground : ");
			// Only the first search parameter is used.
			CallWebService(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v(TAG, "WebServiceAsyncTask : onPostExecute : ");

			new XMLParsingAsyncTask().execute();
		}
	}

	private class XMLParsingAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Log.v(TAG, "XMLParsingAsyncTask : doInBackground : ");

			try {
				// Reads hotels.xml from the menu folder of the private files directory, whatever
				// cacheDir is. A missing file is only logged, and hotelsList stays as it was.
				File directory = new File(getApplicationContext()
						.getFilesDir(), "menu");

				File file = new File(directory.getAbsolutePath(), "hotels.xml");

				try {
					String responseXML = Common.readXmlFrom(file);
					DataHandler dataHandler = new DataHandler();
					// Xml.parse drives DataHandler synchronously, so hotelsList is filled by the
					// time it returns.
					Xml.parse(responseXML, dataHandler);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} catch (SAXException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Log.v(TAG, "XMLParsingAsyncTask : onPostExecute : ");

			// Hotel IDs are ints compared as strings with hotelId: ID 12345 matches the extra
			// "12345". The adapter is replaced only when the matching hotel has rates; otherwise
			// the old list stays.
			if (hotelsList != null && hotelsList.size() > 0) {
				for (Hotel hotel : hotelsList) {
					String hotelid = String.valueOf(hotel.getID());

					if (hotelid.equalsIgnoreCase(hotelId)) {
						ratesList = hotel.getRates();
						
						if (ratesList != null && ratesList.size() > 0) {
							customAdapter = new CustomAdapter(
									getApplicationContext(), R.layout.provider,
									ratesList);
							listView.setAdapter(customAdapter);
						}
					}
				}
			}

			// Dismissed whether or not a matching hotel was found.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Adapter over Rate rows; each row shows the provider logo, the rate name and price plus taxes
	 * in the saved currency.
	 */
	private class CustomAdapter extends ArrayAdapter<Rate> {

		/**
		 * Holds the same list object passed in, not a copy, so sorting it also reorders the
		 * caller's list.
		 */
		private ArrayList<Rate> ratesList = new ArrayList<Rate>();

		private int resource;

		public CustomAdapter(Context context, int resource,
				final ArrayList<Rate> ratesList) {
			super(context, resource, ratesList);

			this.resource = resource;
			this.ratesList = ratesList;

			// Sorts the rates by total price (price plus taxes) in the background
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					// Sorts ascending by price plus taxes: a rate of 100 + 12 = 112 sorts after
					// one of 105 + 5 = 110. Equal totals return 0, and Collections.sort is stable,
					// so ties keep their order.
					Collections.sort(ratesList, new Comparator<Rate>() {

						@Override
						public int compare(Rate lhs, Rate rhs) {
							double val1 = lhs.getConvertedPrice()
									+ lhs.getConvertedTaxes();
							double val2 = rhs.getConvertedPrice()
									+ rhs.getConvertedTaxes();
							return val1 == val2 ? 0 : (val1 < val2 ? -1 : 1);
						}
					});
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Reassigns the same list, then notifies so the list view redraws in sorted
					// order.
					CustomAdapter.this.ratesList = ratesList;
					notifyDataSetChanged();
				}
			}.execute();
		}

		@Override
		public int getCount() {
			return ratesList.size();
		}

		@Override
		public Rate getItem(int position) {
			return ratesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, since rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Rate rate = ratesList.get(position);

			View row = convertView;
			// Only new rows are inflated; recycled rows are reused and fully refilled below,
			// including the tag.
			if (convertView == null) {
				row = getLayoutInflater().inflate(resource, null);

			}
			row.setTag(rate);

			ImageView imgHotelImage = (ImageView) row
					.findViewById(R.id.imgHotelImage);
			TextView txtDescription = (TextView) row
					.findViewById(R.id.txtDescription);
			TextView txtRate = (TextView) row.findViewById(R.id.txtRate);

			// The logo address is built from the rate's provider code.
			imageLoader.displayImage("http://www.hotelscombined.com/Images/"
					+ rate.getProvider() + "-big.gif", HotelDetailsActivity.this,
					imgHotelImage);

			txtDescription.setText(rate.getName());

			String currencyCode = prefs.getString("CurrencyCode", "USD");
			String currencySymbol;
			// USD shows as $; any other code is shown as the code itself, so EUR with a total of
			// 110 reads EUR followed by the formatted 110.
			if (currencyCode.equalsIgnoreCase("USD"))
				currencySymbol = "$";
			else
				currencySymbol = currencyCode;

			// The same total that the sort comparator uses.
			double sum = rate.getConvertedPrice() + rate.getConvertedTaxes();

			txtRate.setText(currencySymbol + " "
					+ Common.doubleFormatter.format(sum));

			return row;
		}
	}

	private void CallWebService(CitySearch citySearch) {
		Log.v(TAG, "CallWebService : ");
		// Builds the CitySearch request with its namespace and method name; WebServiceCaller sends
		// it with the search parameters and this activity as context.
		SoapObject request = new SoapObject(
				"http:schemas.datacontract.org/2004/07/HotelsCombined.WebServices.Version4",
				"CitySearch");

		WebServiceCaller.callWebService("CitySearch", request, citySearch,
				HotelDetailsActivity.this);
	}

	/**
	 * SAX handler that turns the CitySearch response into Hotel, Rate and Statistics objects,
	 * keeping the element currently being read of each kind in a field.
	 */
	private class DataHandler extends DefaultHandler {

		/**
		 * Text of the element being read. characters may arrive in several chunks, so they are
		 * appended, and the buffer is reset at each start and end tag.
		 */
		private StringBuilder currentValue = new StringBuilder();

		private CitySearchResponse citySearchResponse;

		private Hotel hotel;

		private Rate rate;

		private Statistics statistics;

		private ArrayList<Rate> ratesList;

		/**
		 * rateFound routes Name to the rate or to a statistic; currencyFound marks that the next
		 * Currency is the response-wide one.
		 */
		private boolean rateFound = false, currencyFound = true;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			Log.v(TAG, "DataHandler : startDocument : ");
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// Tags are matched by local name, ignoring case.
			if (localName.equalsIgnoreCase("CitySearchResponse")) {
				citySearchResponse = new CitySearchResponse();
			} else if (localName.equalsIgnoreCase("Hotels")) {
				// The parser writes straight into the activity's hotelsList. Each Rates element
				// starts the handler's own ratesList, so the activity's ratesList changes only when
				// onPostExecute picks the matching hotel.
				hotelsList = new ArrayList<Hotel>();
			} else if (localName.equalsIgnoreCase("Hotel")) {
				hotel = new Hotel();
			} else if (localName.equalsIgnoreCase("Rates")) {
				ratesList = new ArrayList<Rate>();
			} else if (localName.equalsIgnoreCase("Rate")) {
				rateFound = true;
				rate = new Rate();
			} else if (localName.equalsIgnoreCase("Statistics")) {
				// Writes the activity's statisticsList field, replacing it at each Statistics
				// element, and clears rateFound so later Name tags go to statistics.
				statisticsList = new ArrayList<Statistics>();
				rateFound = false;
			} else if (localName.equalsIgnoreCase("Statistic")) {
				statistics = new Statistics();
			}
			// A fresh buffer per element keeps a parent's leading text out of its child's value.
			currentValue = new StringBuilder();
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			if (localName.equalsIgnoreCase("Currency")) {
				// The first Currency after the start, or after a Hotels end, goes to the response
				// and to prefs under CurrencyCode; the button update is posted to the UI thread
				// because parsing runs in the background. Later Currency tags go to the current
				// rate.
				if (currencyFound) {
					citySearchResponse.setCurrency(currentValue.toString());
					// commit writes synchronously, here on the parsing thread.
					prefs.edit()
							.putString("CurrencyCode", currentValue.toString())
							.commit();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							btnChangeCurrency.setText(prefs.getString(
									"CurrencyCode", ""));
						}
					});
					currencyFound = false;
				} else {
					if (rate != null) {
						rate.setCurrency(currentValue.toString());
					}
				}
			} else if (localName.equalsIgnoreCase("Distance")) {
				// Numeric fields are read with Double.parseDouble or Integer.parseInt, so their text
				// must be a plain number; empty or other text throws NumberFormatException.
				hotel.setDistance(Double.parseDouble(currentValue.toString()));
			} else if (localName.equalsIgnoreCase("ID")) {
				hotel.setID(Integer.parseInt(currentValue.toString()));
			} else if (localName.equalsIgnoreCase("ConvertedPrice")) {
				rate.setConvertedPrice(Double.parseDouble(currentValue.toString()));
			} else if (localName.equalsIgnoreCase("ConvertedTaxes")) {
				rate.setConvertedTaxes(Double.parseDouble(currentValue.toString()));
			} else if (localName.equalsIgnoreCase("Currency")) {
				rate.setCurrency(citySearchResponse.getCurrency());
			} else if (localName.equalsIgnoreCase("Description")) {
				rate.setDescription(currentValue.toString());
			} else if (localName.equalsIgnoreCase("Key")) {
				rate.setKey(currentValue.toString());
			} else if (localName.equalsIgnoreCase("Name")) {
				// Inside a rate the name goes to the rate; after a Statistics start it goes to the
				// current statistic, if there is one.
				if (rateFound) {
					rate.setName(currentValue.toString());
				} else if (statistics != null) {
					statistics.setName(currentValue.toString());
				}
			} else if (localName.equalsIgnoreCase("Price")) {
				rate.setPrice(Double.parseDouble(currentValue.toString()));
			} else if (localName.equalsIgnoreCase("Provider")) {
				rate.setProvider(currentValue.toString());
				rate.setCurrency(citySearchResponse.getCurrency());
			} else if (localName.equalsIgnoreCase("Taxes")) {
				rate.setTaxes(Double.parseDouble(currentValue.toString()));
			} else if (localName.equalsIgnoreCase("Group")) {
				statistics.setGroup(currentValue.toString());
			} else if (localName.equalsIgnoreCase("Name")) {
				statistics.setName(currentValue.toString());
			} else if (localName.equalsIgnoreCase("Value")) {
				statistics.setValue(currentValue.toString());
			} else if (localName.equalsIgnoreCase("Rates")) {
				// Attaches the current list to the hotel; the next Rates start makes a new list,
				// so hotels don't share one.
				hotel.setRates(ratesList);
				Log.v(TAG, "RatesList : " + ratesList.toString());
			} else if (localName.equalsIgnoreCase("Rate")) {
				ratesList.add(rate); // adding this hotels rates into rateslist
			} else if (localName.equalsIgnoreCase("Hotel")) {
				hotelsList.add(hotel);
			} else if (localName.equalsIgnoreCase("Hotels")) {
				citySearchResponse.setHotellist(hotelsList);
				// Resets currencyFound so a following response-level Currency is again taken as
				// the response currency.
				currencyFound = true;
				Log.v(TAG, "HotelsList : " + hotelsList.toString());
			} else if (localName.equalsIgnoreCase("Statistic")) {
				statisticsList.add(statistics);
			} else if (localName.equalsIgnoreCase("Statistics")) {
				citySearchResponse.setStatisticsList(statisticsList);
			} else if (localName.equalsIgnoreCase("CitySearchResponse")) {
				Log.v(TAG, "StatisticsList : " + statisticsList.toString());
			}

			// Cleared so text after this end tag isn't added to the next value.
			currentValue.setLength(0);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			Log.v(TAG, "DataHandler : endDocument : ");
		}
	}
}
