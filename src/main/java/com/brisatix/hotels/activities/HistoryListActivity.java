/*
 * Shows the user's saved hotel searches and lets them reuse or clear them. Each onResume reloads
 * the entries from BrisaTixDatabaseHelper into historyList and hands that same list to a
 * CustomAdapter, so clearing it in place and calling notifyDataSetChanged empties the screen
 * without a reload. Tapping a row copies that search's city, country, city id and dates into the
 * "prefs" SharedPreferences and sets tab 0 on the Agent passed in the intent. CustomAdapter
 * renders each row, converting stored yyyy-MM-dd dates to Common.df_MMM_dd_yyyy for display.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.Agent;
import com.brisatix.hotels.classes.History;
import com.brisatix.hotels.classes.Log;
import com.brisatix.hotels.common.Common;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryListActivity extends Activity {
	/**
	 * Replaced on every onResume with the database result; the adapter holds a reference to this
	 * same list, so mutations here show up after notifyDataSetChanged.
	 */
	private ArrayList<History> historyList = new ArrayList<History>();
	private String TAG = "HistoryListActivity : ";
	// UI Components
	private ListView listView;
	private Button btnClearHistory;
	private CustomAdapter customAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate : ");
		setContentView(R.layout.history);

		// Views must be looked up before listeners are attached, since setListenersForComponents
		// dereferences listView and btnClearHistory.
		initComponents();
		setListenersForComponents();
		// if no hotel list is present for History tab
		listView.setEmptyView(findViewById(R.id.txtEmptyHistory));
	}

	private void initComponents() {
		listView = (ListView) findViewById(R.id.listViewHistory);
		btnClearHistory = (Button) findViewById(R.id.btnClearHistory);
	}

	private void setListenersForComponents() {
		btnClearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrisaTixDatabaseHelper database = new BrisaTixDatabaseHelper(
						getApplicationContext());
				// Rows are deleted from the database first and then from the in-memory list, so a
				// later onResume does not bring them back.
				database.ClearHistory();
				historyList.clear();
				// No adapter is set when the history was empty on resume
				if (customAdapter != null) {
					customAdapter.notifyDataSetChanged();
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a click arriving while the list is empty; position indexes
				// historyList directly because the adapter returns position as the item id.
				if (historyList != null && historyList.size() > 0) {
					History history = historyList.get(position);
					SharedPreferences prefs = getSharedPreferences("prefs",
							MODE_PRIVATE);
					// Each key is written with its own edit and synchronous commit, so all five
					// values are on disk before the log lines below read them back.
					prefs.edit().putString("CityName", history.getCityName())
							.commit();
					prefs.edit().putString("checkin_date", history.getCheckIn())
							.commit();
					prefs.edit().putString("CountryName", history.getCountry())
							.commit();
					prefs.edit()
							.putString("checkout_date", history.getCheckOut())
							.commit();
					prefs.edit().putString("CityID", history.getCityId())
							.commit();
					Agent agent = getIntent().getParcelableExtra("agent");
					// Tab 0 is set on the Agent object unpacked from this activity's intent.
					agent.setCurrentTab(0);
					Log.v(TAG, "cityName: " + prefs.getString("CityName", ""));
					Log.v(TAG,
							"checkInDate: "
									+ prefs.getString("checkin_date", ""));
					Log.v(TAG,
							"checkOutDate: "
									+ prefs.getString("checkout_date", ""));
					Log.v(TAG,
							"countryName: "
									+ prefs.getString("CountryName", ""));
					Log.v(TAG, "cityId: " + prefs.getString("CityID", ""));
					Log.v(TAG, "guests: " + history.getGuests());
					Log.v(TAG, "rooms: " + history.getRooms());
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Getting history list from database
		BrisaTixDatabaseHelper database = new BrisaTixDatabaseHelper(
				getApplicationContext());
		// Reloading on every resume picks up searches saved while this screen was in the
		// background.
		historyList = database.getHistories();
		// An adapter is only created when at least one entry exists; otherwise the list keeps no
		// adapter and the empty view stays visible.
		if (historyList != null && historyList.size() > 0) {
			customAdapter = new CustomAdapter(getApplicationContext(),
					R.layout.history_row, historyList);
			listView.setAdapter(customAdapter);
		}
	}

	/**
	 * 
	 * CustomAdapter used for inflating list row named as History
	 * 
	 */
	private class CustomAdapter extends ArrayAdapter<History> {
		private int resource = 0;
		/**
		 * Shares the activity's list instance passed to the constructor, which is why clearing
		 * that list empties the adapter too.
		 */
		private ArrayList<History> historyList = new ArrayList<History>();

		public CustomAdapter(Context context, int resource,
				ArrayList<History> historyList) {
			super(context, resource, historyList);
			this.resource = resource;
			this.historyList = historyList;
		}

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public History getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads from the shared list rather than ArrayAdapter's own copy, matching getCount so
			// both stay in step after a clear.
			History history = historyList.get(position);

			if (convertView == null) {
				// A recycled row from convertView is reused as is; only a fresh row is inflated
				// from the resource passed to the constructor.
				convertView = getLayoutInflater().inflate(resource, null);
			}
			TextView txtCityName = (TextView) convertView
					.findViewById(R.id.txtCityName);
			TextView txtCheckIn = (TextView) convertView
					.findViewById(R.id.txtCheckIn);
			TextView txtCheckOut = (TextView) convertView
					.findViewById(R.id.txtCheckOut);
			TextView txtGuests = (TextView) convertView
					.findViewById(R.id.txtGuests);
			TextView txtRooms = (TextView) convertView
					.findViewById(R.id.txtRooms);
			if (history != null) {
				txtCityName.setText("City Name: " + history.getCityName());
				Log.v(TAG, "checkIn date:" + history.getCheckIn());
				Log.v(TAG, "checkOut date:" + history.getCheckOut());
				// converting date in yyyy-MM-dd format into DateTime format
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Calendar.getInstance starts at the current time, so if a stored date fails to
				// parse, the row shows today's date instead of the stored one.
				Calendar checkInDate = Calendar.getInstance();
				try {
					checkInDate.setTime(sdf.parse(history.getCheckIn()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar checkOutDate = Calendar.getInstance();
				try {
					checkOutDate.setTime(sdf.parse(history.getCheckOut()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Both dates are re-rendered from the parsed Calendar values, so the displayed
				// format is independent of how the database stores them.
				txtCheckIn.setText("Check In: "
						+ Common.df_MMM_dd_yyyy.format(checkInDate.getTime()));
				txtCheckOut.setText("Check Out: "
						+ Common.df_MMM_dd_yyyy.format(checkOutDate.getTime()));
				txtGuests.setText("Guests: " + history.getGuests());
				txtRooms.setText("Rooms: " + history.getRooms());

			}

			return convertView;
		}
	}
}
