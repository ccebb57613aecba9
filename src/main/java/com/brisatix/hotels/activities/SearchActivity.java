/*
 * Runs the hotel search form. On creation it prepares the local database, purges hotel rows dated
 * more than 30 days back, and wires the widgets. When today's date differs from the stored
 * "lastmodified" value, it also starts a background server sync. Stay dates move through the
 * "prefs" shared preferences: onResume loads and normalizes them into departDate and returnDate,
 * the calendar screen sends new ones back through onActivityResult, and onPause writes them back.
 * The steppers keep rooms between 1 and 5, guests between 1 and 9, and rooms never above guests.
 * Search stores a history record and opens the results tabs with the guest and room counts.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatix.hotels.R;
import com.brisatix.hotels.calendar.CalendarActivity;
import com.brisatix.hotels.classes.History;
import com.brisatix.hotels.classes.Log;
import com.brisatix.hotels.common.Common;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.text.ParseException;
import java.util.Calendar;

public class SearchActivity extends Activity {

	/**
	 * Request code for the calendar screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private static final int REQ_DATE = 1;

	/**
	 * Static, so it can be reached without an instance; it points at the view of the most recently
	 * created instance.
	 */
	public static TextView txtCityName;

	private LinearLayout date_layout;
	private Button btnRoomsPlus, btnRoomsMinus, btnGuestsPlus, btnGuestsMinus,
			btnSearch, helperButton;

	private TextView departDateButton, txtRooms, txtGuests, returnDateButton;

	private BrisaTixDatabaseHelper brisaTixDatabaseHelper;
	private ProgressDialog progressDialog;
	private RelativeLayout relativeLayout;
	/**
	 * Dates as yyyy-MM-dd strings that CalendarActivity.dfYYYY_MM_DD can parse; empty until
	 * loadPreferences runs from onResume.
	 */
	private String departDate = "", returnDate = "";
	/**
	 * The touch listener uses this to split the date area into check-in and check-out halves.
	 */
	private double screenWidth;
	/**
	 * When true, the calendar picks two dates and touches on the right half open check-out.
	 */
	private boolean isRoundTrip = true;
	/**
	 * Limits the rating prompt and the open counter to one pass per activity instance.
	 */
	private boolean firstTime = true;

	private final String TAG = "SearchActivity : ";
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		brisaTixDatabaseHelper = BrisaTixDatabaseHelper.getInstance(getApplicationContext());
		// The bundled database must be in place before the purge below and any later query.
		brisaTixDatabaseHelper.copyDatabaseIfNotCopied();

		// deleting data 30 days old
		Calendar c = Calendar.getInstance();
		// Steps back 30 days and passes that date, formatted, to deleteHotels.
		c.add(Calendar.DATE, -30);
		final String createdDate = Common.df_yyyy_MM_dd.format(c.getTime());
		new BrisaTixDatabaseHelper(getApplicationContext()).deleteHotels(createdDate);

		prefs = getSharedPreferences("prefs", MODE_PRIVATE);

		initComponents();
		setListenersForComponents();

		// On a fresh install this default never equals today's date, so the first launch always
		// syncs.
		String last_modified_date = prefs.getString("lastmodified", "2011-01-01");
		Log.v(TAG, "Last Date : " + last_modified_date);

		Calendar calendar = Calendar.getInstance();
		String currentDate = Common.df_yyyy_MM_dd.format(calendar.getTime());
		Log.v(TAG, "Current Date : " + currentDate);

		// A plain string comparison of yyyy-MM-dd dates; any difference, earlier or later, starts
		// a sync.
		if (!currentDate.equalsIgnoreCase(last_modified_date))
			SyncWithServer(currentDate);
	}

	private void SyncWithServer(final String lastUpdated) {
		Log.v(TAG, "SyncWithServer");
		// The dialog cannot be cancelled, so the form stays blocked until onPostExecute dismisses
		// it.
		progressDialog = new ProgressDialog(Common.getContextForDialog(this));
		progressDialog.setMessage("Please Wait");
		progressDialog.setCancelable(false);
		progressDialog.show();

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread and is given today's date as its lastUpdated argument.
				Common.JSonParserForHotelUpdates(lastUpdated, getApplicationContext());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				progressDialog.dismiss();
			}
		}.execute();
	}

	private void initComponents() {
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCitySelect);
		txtCityName = (TextView) findViewById(R.id.txtCityName);
		date_layout = (LinearLayout) findViewById(R.id.date_layout);
		departDateButton = (TextView) findViewById(R.id.departure_date_button);
		returnDateButton = (TextView) findViewById(R.id.return_date_button);
		helperButton = (Button) findViewById(R.id.helper_button);
		btnGuestsMinus = (Button) findViewById(R.id.btnGuestsMinus);
		btnGuestsPlus = (Button) findViewById(R.id.btnGuestsPlus);
		btnRoomsMinus = (Button) findViewById(R.id.btnRoomsMinus);
		btnRoomsPlus = (Button) findViewById(R.id.btnRoomsPlus);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		txtGuests = (TextView) findViewById(R.id.txtGuests);
		txtRooms = (TextView) findViewById(R.id.txtRooms);
	}

	private void setListenersForComponents() {

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The placeholder is the default loadPreferences shows while no city is stored.
				if (txtCityName.getText().toString().equalsIgnoreCase("Select City")) {
					Toast.makeText(getApplicationContext(), "Please Select City", Toast.LENGTH_SHORT).show();
				} else {
					History history = new History();
					// The history record takes city and dates from the stored preferences, not
					// from the button labels, and takes counts from the steppers.
					history.setCityName(prefs.getString("CityName", ""));
					history.setCityId(prefs.getString("CityID", ""));
					history.setCheckIn(prefs.getString("checkin_date", ""));
					history.setCheckOut(prefs.getString("checkout_date", ""));
					history.setGuests(txtGuests.getText().toString());
					history.setRooms(txtRooms.getText().toString());
					history.setCountry(prefs.getString("CountryName", ""));

					new BrisaTixDatabaseHelper(getApplicationContext()).addHistory(history);

					Intent intent = new Intent(SearchActivity.this, SecondaryTabsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("guests", txtGuests.getText().toString());
					intent.putExtra("rooms", txtRooms.getText().toString());
					startActivity(intent);
				}
			}
		});

		// Rooms go up only while guests exceed rooms and rooms are below 5. With 3 guests and 3
		// rooms a toast appears. With 4 guests and 3 rooms, rooms become 4. With 7 guests and 5
		// rooms nothing happens.
		btnRoomsPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String roomsCount = txtRooms.getText().toString();
				String guestsCount = txtGuests.getText().toString();

				if (Integer.parseInt(guestsCount) > Integer.parseInt(roomsCount)) {
					if (roomsCount != null && Integer.parseInt(roomsCount) < 5) {

						int value = Integer.parseInt(roomsCount);
						value += 1;
						txtRooms.setText("" + value);
					}
				} else {
					Toast.makeText(getApplicationContext(), "Sorry, you cannot enter more rooms than guests",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Rooms never drop below 1.
		btnRoomsMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String roomsCount = txtRooms.getText().toString();

				if (roomsCount != null && Integer.parseInt(roomsCount) > 1) {

					int value = Integer.parseInt(roomsCount);
					value -= 1;
					txtRooms.setText("" + value);
				}
			}
		});

		btnGuestsPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String guestsCount = txtGuests.getText().toString();

				// The guest count stops at 9.
				if (guestsCount != null && Integer.parseInt(guestsCount) < 9) {

					int value = Integer.parseInt(guestsCount);
					value += 1;
					txtGuests.setText("" + value);
				}
			}
		});

		btnGuestsMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String guestsCount = txtGuests.getText().toString();
				String roomsCount = txtRooms.getText().toString();

				// Guests go down only while they exceed rooms, so rooms never pass guests. With 2
				// guests and 2 rooms a toast appears. With 3 guests and 2 rooms, guests become 2.
				if (Integer.parseInt(roomsCount) >= Integer.parseInt(guestsCount)) {
					Toast.makeText(getApplicationContext(), "Sorry, you cannot enter more rooms than guests",
							Toast.LENGTH_SHORT).show();
				} else if (guestsCount != null && Integer.parseInt(guestsCount) > 1) {
					int value = Integer.parseInt(guestsCount);
					value -= 1;
					txtGuests.setText("" + value);
				}
			}
		});

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchActivity.this, CityActivity.class);
				startActivity(intent);
			}
		});

		departDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result goes back to whichever activity Common.getContextForDialog returns,
				// because that activity starts the calendar for a result.
				Activity a = (Activity) Common.getContextForDialog(SearchActivity.this);
				Intent intent = new Intent(a, CalendarActivity.class);
				intent.putExtra("is_checkin_date", true);
				intent.putExtra("start_date", departDate);
				intent.putExtra("end_date", returnDate);
				intent.putExtra("select_two_dates", isRoundTrip);
				a.startActivityForResult(intent, REQ_DATE);
			}
		});

		returnDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Activity a = (Activity) Common.getContextForDialog(SearchActivity.this);
				Intent intent = new Intent(a, CalendarActivity.class);
				intent.putExtra("is_checkin_date", false);
				intent.putExtra("select_two_dates", isRoundTrip);
				intent.putExtra("start_date", departDate);
				intent.putExtra("end_date", returnDate);
				a.startActivityForResult(intent, REQ_DATE);
			}
		});

		date_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping anywhere on the date row is handled as a check-in tap.
				departDateButton.performClick();
			}
		});

		// Brought to the front so it receives touches laid over the date area.
		helperButton.bringToFront();
		helperButton.setOnTouchListener(touchListener);
	}

	// Routes a touch on the date area to the check-in or check-out button by horizontal position
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent e) {

			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:

				date_layout.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:

				// Example: on a 1080-pixel-wide screen, releasing at x=700 opens check-out and
				// x=300 opens check-in. One-way searches always open check-in.
				if (isRoundTrip && !(e.getX() < screenWidth / 2)) {
					returnDateButton.performClick();
				} else {
					departDateButton.performClick();
				}

				date_layout.setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:

				date_layout.setPressed(false);
				break;
			default:
				break;
			}
			// Returning false leaves the touch unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};

	private void loadPreferences() {
		// The country is appended after a comma only when a real country name is stored.
		if (prefs.getString("CountryName", "Country").equalsIgnoreCase("Country"))
			txtCityName.setText(prefs.getString("CityName", "Select City"));
		else
			txtCityName.setText(prefs.getString("CityName", "Select City") + ", "
					+ prefs.getString("CountryName", "Country"));

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		departDate = prefs.getString("checkin_date", Common.df_yyyy_MM_dd.format(cal.getTime()));
		returnDate = prefs.getString("checkout_date", Common.df_yyyy_MM_dd.format(cal.getTime()));

		// With nothing stored, check-in defaults to tomorrow and check-out to the day after.
		cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		departDate = prefs.getString("checkin_date", CalendarActivity.dfYYYY_MM_DD.format(cal.getTime()));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		returnDate = prefs.getString("checkout_date", CalendarActivity.dfYYYY_MM_DD.format(cal.getTime()));

		try {
			cal.setTime(CalendarActivity.dfYYYY_MM_DD.parse(departDate));
			Calendar todaysCal = Calendar.getInstance();
			// The parsed date sits at midnight while todaysCal holds the current time. A check-in
			// equal to today therefore also counts as past and moves to tomorrow.
			if (cal.before(todaysCal)) {
				todaysCal.add(Calendar.DAY_OF_MONTH, 1);
				departDate = CalendarActivity.dfYYYY_MM_DD.format(todaysCal.getTime());
			}

			cal.setTime(CalendarActivity.dfYYYY_MM_DD.parse(returnDate));
			todaysCal = Calendar.getInstance();
			todaysCal.setTime(CalendarActivity.dfYYYY_MM_DD.parse(departDate));
			// A check-out on or before check-in becomes check-in plus one day. For example,
			// check-in on the 10th with check-out on the 9th gives check-out on the 11th.
			if (cal.before(todaysCal) || departDate.equals(returnDate)) {
				todaysCal.add(Calendar.DAY_OF_MONTH, 1);
				returnDate = CalendarActivity.dfYYYY_MM_DD.format(todaysCal.getTime());
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		String pd;
		String dd;
		try {
			// Reformats both dates as dd-MM-yyyy for display; if either fails to parse, both
			// labels show no date.
			pd = Common.df_dd_MM_yyyy.format(CalendarActivity.dfYYYY_MM_DD.parse(departDate));
			dd = Common.df_dd_MM_yyyy.format(CalendarActivity.dfYYYY_MM_DD.parse(returnDate));
		} catch (ParseException e) {
			e.printStackTrace();
			pd = "";
			dd = "";
		}

		departDateButton.setText(Html.fromHtml("<b><font size=7>" + getString(R.string.checkInDate)
				+ "</font></b><br/>" + pd));
		returnDateButton.setText(Html.fromHtml("<b><font size=7>" + getString(R.string.checkOutDate)
				+ "</font></b><br/>\n" + dd));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results are ignored, and so is a null data intent.
		if (resultCode == RESULT_OK && requestCode == REQ_DATE) {
			if (null != data) {
				departDate = data.getStringExtra("start_date");
				returnDate = data.getStringExtra("end_date");
				// Each date is committed at once, so the loadPreferences call in the following
				// onResume reads the new values.
				getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("checkin_date", departDate).commit();
				getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("checkout_date", returnDate).commit();

				String pd;
				String dd;
				try {
					pd = Common.df_dd_MM_yyyy.format(CalendarActivity.dfYYYY_MM_DD.parse(departDate));
					// One-way searches show no return date.
					dd = isRoundTrip ? Common.df_dd_MM_yyyy.format(CalendarActivity.dfYYYY_MM_DD.parse(returnDate))
							: "";
				} catch (ParseException e) {
					e.printStackTrace();
					pd = "";
					dd = "";
				}

				// These labels use the departing and returning strings; the next loadPreferences
				// call sets the check-in and check-out labels again.
				departDateButton.setText(Html.fromHtml("<b><font size=7>" + getString(R.string.departing)
						+ "</font></b><br/>\n" + pd));
				returnDateButton.setText(Html.fromHtml("<b><font size=7>" + getString(R.string.returning)
						+ "</font></b><br/>\n" + dd));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		askToRate();

		// Resets these static SecondaryTabsActivity fields to 1 and 20 each time this screen
		// resumes.
		SecondaryTabsActivity.initialLoad = 1;
		SecondaryTabsActivity.finalLoad = 20;
		// onResume runs after onActivityResult, so newly picked dates are normalized and
		// redisplayed here.
		loadPreferences();
	}

	private void askToRate() {
		// The counter starts at 1, so the prompt first appears on the second counted open.
		int openedCount = getSharedPreferences("prefs", MODE_PRIVATE).getInt("opened_count", 1);
		if (firstTime) {
			firstTime = false;
			if (openedCount > 1
					&& !getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("never_ask_me_again", false)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Common.getContextForDialog(SearchActivity.this));
				builder.setTitle("Notice");
				builder.setMessage("Please help keep BrisaTix free by rating the app. Your positive reviews are very helpful to us. Would you like to rate BrisaTix?");

				builder.setNegativeButton("Never ask me again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						getSharedPreferences("prefs", MODE_PRIVATE).edit()
								.putBoolean("never_ask_me_again", true).commit();
					}
				});
				builder.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only closes the dialog; a later instance will ask again.
						arg0.cancel();
					}
				});
				builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id="
								+ getPackageName())));
						getSharedPreferences("prefs", MODE_PRIVATE).edit()
								.putBoolean("never_ask_me_again", true).commit();
					}
				});
				builder.create().show();
			}
			// The count grows and is saved on each counted open, whether or not the prompt was
			// shown.
			openedCount++;
			getSharedPreferences("prefs", MODE_PRIVATE).edit().putInt("opened_count", openedCount).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the stored dates in step with what the form last held.
		savePreferences();
	}

	private void savePreferences() {
		SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("checkin_date", departDate);
		editor.putString("checkout_date", returnDate);

		editor.commit();
	}
}
