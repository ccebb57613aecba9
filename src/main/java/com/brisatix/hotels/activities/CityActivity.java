/*
 * Lets the user pick a city for the search screen, from a paged list, a typed search or the cities
 * nearest their position. An async task first loads loadCount cities from the database, and "load
 * more" raises that limit and runs the task again. Typing replaces the list with matches, and
 * clearing the text restores the paged list. Every path swaps the shared geographyList field and
 * builds a new adapter that reads that field. A tap writes the city's fields to the "prefs"
 * preferences, sets SearchActivity's city label and closes the screen.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.Geography;
import com.brisatix.hotels.classes.Log;
import com.brisatix.hotels.common.Common;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity {
	private final String	TAG	= "CityActivity : ";
	private ListView		listView;
	private ProgressBar		progressBar;
	private CustomAdapter	customAdapter;
	private Location		location;
	private LocationManager	locationManager;
	private LocationListener locationListener;
	/**
	 * Started by findCurrentLocation and cancelled in onDestroy, so a timer started from this
	 * screen does not outlive it.
	 */
	private CountDownTimer	locationtimer;
	private ProgressDialog	progressDialog;
	private double			lat;
	private double			lng;
	private EditText		edtSearch;
	private Button			btnFindNearest;
	private Button			btnBack;
	private SharedPreferences prefs;
	/**
	 * Shared by the adapter, the row-click handler and every loader. Each loader swaps this
	 * reference rather than changing the list's contents.
	 */
	private ArrayList<Geography> geographyList	= new ArrayList<Geography>();
	private Button			btnLoadMore;
	/**
	 * The row limit for the paged list, starting at 50. Each "load more" tap adds 100, so taps
	 * give 150, then 250.
	 */
	private int				loadCount		= 50;
	private View			footerView;

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The "empty" text view only replaces the spinner set in onCreate once some rows have
		// loaded.
		if (geographyList.size() > 0) {
			listView.setEmptyView(findViewById(R.id.txtEmpty));
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground; onCreate forces it
		// open.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Find nearest's location updates and timer end with the screen
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		if (locationtimer != null) {
			locationtimer.cancel();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cityselect);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		initComponents();
		setListenersForComponents();

		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Shows the keyboard at once so the user can start typing into the focused search box.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		geographyList = new ArrayList<Geography>();
		// Only this first load shows a progress dialog; the load-more path passes false.
		new FetchCityNameAsyncTask(true).execute();
		customAdapter = new CustomAdapter(getApplicationContext(), R.layout.simple_list_item_1, android.R.id.text1, geographyList);
		// The layout's spinner stands in for the empty list while the first batch loads.
		listView.setEmptyView(progressBar);
		listView.setAdapter(customAdapter);
		// The footer holds the "load more" button and sits after the last city row.
		listView.addFooterView(footerView);
		// Touching the list hides the keyboard. Returning false lets the list still scroll and
		// take taps.
		listView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				return false;
			}
		});
		if (geographyList.size() > 100) {
			listView.setSelection(geographyList.size() - 1);
		}
	}

	private void initComponents() {
		footerView = getLayoutInflater().inflate(R.layout.load_more_footer, null);
		btnLoadMore = (Button) footerView.findViewById(R.id.btnLoadMore);
		btnBack = (Button) findViewById(R.id.back_button);
		btnFindNearest = (Button) findViewById(R.id.btnFindNearest);
		progressBar = (ProgressBar) findViewById(R.id.pgbCitySelect);
		listView = (ListView) findViewById(R.id.listViewCityNames);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.requestFocus();

	}

	private void setListenersForComponents() {
		btnFindNearest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Common.hideKeyBoard(CityActivity.this.getApplicationContext(), btnFindNearest);
				findCurrentLocation();
			}
		});
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loadCount = loadCount + 100;
				// Re-fetches from the first row with the larger limit instead of appending. For
				// example, the second fetch asks for 150 rows and replaces the 50 already shown.
				new FetchCityNameAsyncTask(false).execute();

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				finish();
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

				// Surrounding spaces are trimmed, so text made only of spaces counts as empty and
				// restores the paged list.
				String temp = edtSearch.getText().toString().trim();
				if (temp.length() > 0 && temp != null) {
					// Search results are not paged, so the load-more footer is removed while a
					// search is shown.
					geographyList = new BrisaTixDatabaseHelper(getApplicationContext()).getCitiesLike(temp);
					customAdapter = new CustomAdapter(getApplicationContext(), R.layout.simple_list_item_1, android.R.id.text1, geographyList);
					listView.setEmptyView(findViewById(R.id.txtEmpty));
					listView.setAdapter(customAdapter);
					listView.removeFooterView(footerView);
				} else if (temp.length() == 0) {
					// Clearing the search reloads with the current limit, so rows already reached
					// by "load more" stay. The footer comes back for further paging.
					geographyList = new BrisaTixDatabaseHelper(getApplicationContext()).getCities(loadCount);
					customAdapter = new CustomAdapter(getApplicationContext(), R.layout.simple_list_item_1, android.R.id.text1, geographyList);
					listView.setEmptyView(findViewById(R.id.txtEmpty));
					listView.setAdapter(customAdapter);
					listView.addFooterView(footerView);
					// Past 100 rows the list jumps to its last row, near the newly loaded ones.
					// With 150 rows it selects position 149.
					if (geographyList.size() > 100) {
						listView.setSelection(geographyList.size() - 1);
					}
				}
			}
		});
		setListenerForListView(listView);

	}

	private void setListenerForListView(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes whatever list is current: paged, searched or nearest.
				Geography geo = geographyList.get(position);
				Log.v(TAG, "Geography : " + geo);
				// Each value goes in its own commit under "CityName", "CityID", "CountryName",
				// "Latitude" and "Longitude". The coordinates are the city centre, kept as
				// strings.
				prefs.edit().putString("CityName", geo.getCityName()).commit();
				prefs.edit().putString("CityID", geo.getCityID()).commit();
				prefs.edit().putString("CountryName", geo.getCountryName()).commit();
				prefs.edit().putString("Latitude", geo.getCityCenterLatitude()).commit();
				prefs.edit().putString("Longitude", geo.getCityCenterLongitude()).commit();
				// Writes straight into SearchActivity's static label, so the previous screen shows
				// the choice when this one finishes.
				SearchActivity.txtCityName.setText(geo.getCityName() + ", " + geo.getCountryName());
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				finish();
			}
		});
	}

	private void findCurrentLocation() {
		try {
			// Nearest-city results are not paged, so the footer is dropped. Any exception from the
			// removal is ignored.
			listView.removeFooterView(footerView);
		} catch (Exception e) {
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			Toast.makeText(this, "Location Manager Not Available", Toast.LENGTH_SHORT).show();
		} else {

			// A non-null last known GPS fix makes the timer cancel itself on a tick. This value is
			// not passed to useLocation; only a fresh fix from the listener is.
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// The dialog can be cancelled by the user, and either the first fix or the timer's end
			// dismisses it.
			progressDialog = ProgressDialog.show(Common.getContextForDialog(this), "", "Finding your location", true, true);
			locationListener = new LocationListener() {
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {

				}

				// One fix is enough: updates stop on the first call.
				public void onLocationChanged(Location location) {
					CityActivity.this.location = location;
					Log.v("BrisaTixHotels", "Location: " + CityActivity.this.location);
					locationManager.removeUpdates(this);
					// A fix with latitude or longitude exactly 0 is ignored and no nearest search
					// runs, though the dialog still closes.
					if (location.getLatitude() != 0 && location.getLongitude() != 0) {
						lat = location.getLatitude();
						lng = location.getLongitude();
						useLocation(CityActivity.this.location);
					}
					try {
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {
					}
				}
			};
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// GPS is asked only when enabled; the network provider is always asked. Both ask
				// for updates at most once per 1000 ms and 10 m of movement, and the same listener
				// takes the first fix from either.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
			}
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
			// This runs 30 s, ticking every 5 s. It cancels itself once a location is known; when
			// it runs out first, the location updates stop and the progress dialog goes.
			locationtimer = new CountDownTimer(30000, 5000) {
				public void onTick(long millisUntilFinished) {

					if (location != null) {
						locationtimer.cancel();
					}
				}

				public void onFinish() {
					locationManager.removeUpdates(locationListener);
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			};
			locationtimer.start();
		}
	}

	protected void useLocation(Location location) {
		Log.v("BrisaTixHotels", "Location: " + location);
		// Coordinates are passed as decimal strings built by string concatenation. With no city
		// near, the list and its adapter stay as they are.
		ArrayList<Geography> nearest = new BrisaTixDatabaseHelper(getApplicationContext()).findNearestLocations("" + location.getLatitude(), "" + location.getLongitude());
		// When no city is near, the list and its adapter stay as they are.
		if (nearest.size() > 0) {
			geographyList = nearest;
			customAdapter = new CustomAdapter(getApplicationContext(), R.layout.simple_list_item_1, android.R.id.text1, geographyList);
			listView.setEmptyView(findViewById(R.id.txtEmpty));
			listView.setAdapter(customAdapter);
		}
	}

	/**
	 * Rows come from the activity's geographyList field at each call, so after the field is
	 * swapped, a new adapter shows the new list.
	 */
	private class CustomAdapter extends ArrayAdapter<String> {
		private int				resource;
		private int				textViewResourceId;

		public CustomAdapter(Context context, int resource, int textViewResourceId, List<Geography> list) {
			super(context, resource, textViewResourceId);
			this.resource = resource;
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public int getCount() {
			return geographyList.size();
		}

		@Override
		public String getItem(int position) {
			return geographyList.get(position).toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Geography tmp = geographyList.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resource, null);
			}

			TextView text = (TextView) convertView.findViewById(textViewResourceId);
			// A row reads city, comma, country; for example "Paris" and "France" become "Paris,
			// France".
			String str = tmp.getCityName();
			str = str + ", " + tmp.getCountryName();
			text.setText(str);
			text.setTextColor(Color.BLACK);
			return convertView;
		}
	}

	private class FetchCityNameAsyncTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog	pd;
		/**
		 * True only for the first load from onCreate. Load-more fetches run without a dialog, so
		 * pd stays null for them.
		 */
		private boolean	showProgressDialog	= false;

		public FetchCityNameAsyncTask(boolean showProgressDialog) {
			this.showProgressDialog = showProgressDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgressDialog) {
				pd = ProgressDialog.show(Common.getContextForDialog(CityActivity.this), "", getString(R.string.please_wait));
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			BrisaTixDatabaseHelper helper = new BrisaTixDatabaseHelper(getApplicationContext());
			// The database read runs off the UI thread into a list of its own. The list field and
			// the adapter change together with runOnUiThread, because views may only be changed
			// on the main thread, and not once a typed search has filled the list.
			final ArrayList<Geography> cities = helper.getCities(loadCount);

			if (cities != null && cities.size() > 0) {
				runOnUiThread(new Runnable() {

					public void run() {
						// Keeps a late paged result from overwriting search matches the user typed
						// while the fetch ran.
						if (edtSearch.getText().toString().trim().length() > 0) {
							return;
						}
						geographyList = cities;
						customAdapter = new CustomAdapter(getApplicationContext(), R.layout.simple_list_item_1, android.R.id.text1, geographyList);
						listView.setEmptyView(findViewById(R.id.txtEmpty));
						listView.setAdapter(customAdapter);
						if (geographyList.size() > 100) {
							listView.setSelection(geographyList.size() - 1);
						}
					}
				});
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The flag guards the dismissal because pd exists only when the dialog was shown.
			// Errors from dismissing are ignored.
			if (showProgressDialog) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
			}
		};
	}

}
