/*
 * Lets the user pick a start and end date, or a single date, on a month grid and returns them to
 * the caller as yyyy-MM-dd strings. The launching intent sets single- or two-date mode, which end
 * is edited first, and the initial dates. CalendarAdapter holds the selected start and end and the
 * shown month; this activity reads and changes them, then asks the adapter to redraw. Each day tap
 * sets one end and switches to the other end, then either redraws or, in single-date mode,
 * confirms at once. Confirming writes both dates to the private "prefs" preferences and to the
 * result intent.
 */
package com.brisatix.hotels.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.common.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarActivity extends Activity {
	/**
	 * Intent extra keys; START_DATE and END_DATE are read on launch and written back in the
	 * result, both as yyyy-MM-dd text.
	 */
	public static final String SELECT_TWO_DATES = "select_two_dates";
	public static final String IS_CHECKIN_DATE = "is_checkin_date";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";
	
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY_OF_MONTH = "day_of_month";
	
	public static SimpleDateFormat dfYYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");
	
	private GridView mGridView;
	private CalendarAdapter mAdapter;
	
	private Button checkinButton, checkoutButton, okButton;
	/**
	 * isCheckinDate picks which end the next day tap sets; selectTwoDates is false in single-date
	 * mode.
	 */
	private boolean isCheckinDate = true, selectTwoDates = true;
		
	private TextView monthYearText;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Init
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar);
		
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		selectTwoDates = getIntent().getBooleanExtra(SELECT_TWO_DATES, true);
		isCheckinDate = getIntent().getBooleanExtra(IS_CHECKIN_DATE, true);
		String startDate = getIntent().getStringExtra(START_DATE);
		String endDate = getIntent().getStringExtra(END_DATE);
		
		if(startDate != null && startDate.equals(endDate) && selectTwoDates) {
			String tempDate = endDate;
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(dfYYYY_MM_DD.parse(tempDate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			endDate = dfYYYY_MM_DD.format(cal.getTime());
		}
		
		mGridView = (GridView)findViewById(R.id.calendar_view);
		mAdapter = new CalendarAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View cellText, int position, long id) {
				// Positions 0 to 6 are never treated as days, nor are blank or disabled cells, so
				// the parse below only sees day numbers.
				if(position > 6 && ((TextView)cellText).getText().toString().trim().length() > 0 && cellText.isEnabled()) {
					int day = Integer.parseInt((String) ((TextView)cellText).getText());
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, day);
					// The tapped day takes its month and year from the adapter's shown month, not
					// from today.
					cal.set(Calendar.MONTH, mAdapter.getTodaysCal().get(Calendar.MONTH));
					cal.set(Calendar.YEAR, mAdapter.getTodaysCal().get(Calendar.YEAR));
					
					if(isCheckinDate) {
						mAdapter.setStartDate(cal);
						try {
							// Start was just set to cal, so this moves the end onto the new start
							// when there is no end or the new start falls after it. Example: end
							// on the 10th, tap the 15th, and both become the 15th. On any
							// exception the tapped day becomes the end as well.
							if (mAdapter.getEndDate() == null || (cal.after(mAdapter.getEndDate()) && 
									!dfYYYY_MM_DD.format(mAdapter.getStartDate().getTime()).equals(dfYYYY_MM_DD.format(mAdapter.getEndDate().getTime())))) {
								Calendar cal1 = (Calendar) cal.clone();
								mAdapter.setEndDate(cal1);
							}
						}
						catch (Exception e) {
							mAdapter.setEndDate(cal);
						}
					} else {
						mAdapter.setEndDate(cal);
						try {
							// Mirror of the start-date case: the start is pulled onto the new end
							// when there is no start or the new end is before it.
							if(mAdapter.getStartDate() == null || (cal.before(mAdapter.getStartDate()) &&
									!dfYYYY_MM_DD.format(mAdapter.getStartDate().getTime()).equals(dfYYYY_MM_DD.format(mAdapter.getEndDate().getTime())))) {
								Calendar cal1 = (Calendar) cal.clone();
								mAdapter.setStartDate(cal1);
							}
						}
						catch (Exception e) {
							mAdapter.setStartDate(cal);
						}
					}
					
					// Each tap switches to the other end, so two taps set start and then end, and
					// the highlighted button follows.
					isCheckinDate = !isCheckinDate;
					if(isCheckinDate) {
						setDrawables(1);
					} else {
						setDrawables(2);
					}
						
					if(!selectTwoDates) {
						// Both ends are non-null here, because the branch above fills in whichever
						// was missing, so the OK handler's check passes and it saves and closes at
						// once.
						okButton.performClick();
					} else {
						mAdapter.notifyDataSetChanged();
					}
					
					String startDate = Common.df_MM_dd_yyyy.format(mAdapter.getStartDate().getTime());
					String endDate = Common.df_MM_dd_yyyy.format(mAdapter.getEndDate().getTime());
			    	
			    	checkinButton.setText(getString(R.string.depart)+"\n"+startDate);
			    	checkoutButton.setText(getString(R.string.returns)+"\n"+endDate);
				}
			}
		});
		
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	    		// Nothing happens until both ends exist; dates are stored in the "prefs"
	    		// preferences and returned with RESULT_OK under the same extra keys.
	    		if (mAdapter.getStartDate() != null && mAdapter.getEndDate() != null) { 
	    			String startDate = dfYYYY_MM_DD.format(mAdapter.getStartDate().getTime());
	    			String endDate = dfYYYY_MM_DD.format(mAdapter.getEndDate().getTime());
	    			
			    	getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("checkin_date", startDate).commit();
			    	getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("checkout_date", endDate).commit();
			    	
	    		    Intent intent = new Intent();
	    		    intent.putExtra(START_DATE, startDate);
	    		    intent.putExtra(END_DATE, endDate);
	    		    setResult(RESULT_OK, intent);
			    	finish();
	    		}
			}			
		});				
		Button nextMonthButton = (Button) findViewById(R.id.next_month);
		nextMonthButton.setOnClickListener(new OnClickListener() {
    		@Override
			public void onClick(View btn) {
    			Log.i("CALENDAR", "Next Month");
    			// Takes the shown month from the adapter, shifts it by one month, hands it back
    			// and redraws, then relabels the header. The other three navigation buttons follow
    			// the same steps.
    			Calendar cal = mAdapter.getTodaysCal();
    			cal.add(Calendar.MONTH, 1);
    			mAdapter.setTodaysCal(cal);
    			mAdapter.notifyDataSetChanged();
    			monthYearText.setText(getMonth(mAdapter.getTodaysCal().get(Calendar.MONTH))+" "+mAdapter.getTodaysCal().get(Calendar.YEAR));
    		}    		
    	});		
		Button prevMonthButton = (Button) findViewById(R.id.prev_month);
		prevMonthButton.setOnClickListener(new OnClickListener() {
    		@Override
			public void onClick(View btn) {
    			Log.i("CALENDAR", "Previous Month");
    			Calendar cal = mAdapter.getTodaysCal();
    			cal.add(Calendar.MONTH, -1);
    			mAdapter.setTodaysCal(cal);
    			mAdapter.notifyDataSetChanged();
    			monthYearText.setText(getMonth(mAdapter.getTodaysCal().get(Calendar.MONTH))+" "+mAdapter.getTodaysCal().get(Calendar.YEAR));
    		}    		
    	});		
		Button nextYearButton = (Button) findViewById(R.id.next_year);
		nextYearButton.setOnClickListener(new OnClickListener() {
    		@Override
			public void onClick(View btn) {
    			Log.i("CALENDAR", "Next Year");
    			Calendar cal = mAdapter.getTodaysCal();
    			cal.add(Calendar.YEAR, 1);
    			mAdapter.setTodaysCal(cal);
    			mAdapter.notifyDataSetChanged();
    			monthYearText.setText(getMonth(mAdapter.getTodaysCal().get(Calendar.MONTH))+" "+mAdapter.getTodaysCal().get(Calendar.YEAR));
    		}    		
    	});
		Button prevYearButton = (Button) findViewById(R.id.prev_year);
		prevYearButton.setOnClickListener(new OnClickListener() {
    		@Override
			public void onClick(View btn) {
    			Log.i("CALENDAR", "Previous Year");
    			Calendar cal = mAdapter.getTodaysCal();
    			cal.add(Calendar.YEAR, -1);
    			mAdapter.setTodaysCal(cal);
    			mAdapter.notifyDataSetChanged();
    			monthYearText.setText(getMonth(mAdapter.getTodaysCal().get(Calendar.MONTH))+" "+mAdapter.getTodaysCal().get(Calendar.YEAR));
    		}    		
    	});		
		checkinButton = (Button) findViewById(R.id.checkin_button);
		checkinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only changes which end the next tap edits; the selected dates stay as they are.
				isCheckinDate = true;
				setDrawables(1);
			}			
		});		
		checkoutButton = (Button) findViewById(R.id.checkout_button);
		checkoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCheckinDate = false;
				setDrawables(2);
			}			
		});
		// Highlights whichever end the caller asked to be edited first.
		if(isCheckinDate)
			setDrawables(1);
		else
			setDrawables(2);
		
		// In single-date mode the confirm and end buttons are hidden, since a tap confirms on its
		// own.
		if(!selectTwoDates) {
			okButton.setVisibility(View.GONE);
			checkinButton.setVisibility(View.GONE);
			checkoutButton.setVisibility(View.GONE);
		}
		
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		try {			
			// A missing or unparseable extra makes parse throw, and then both dates fall back to
			// the current time.
			startCal.setTime(dfYYYY_MM_DD.parse(startDate));
			endCal.setTime(dfYYYY_MM_DD.parse(endDate));
		}
		catch(Exception e) {
			e.printStackTrace();
			Log.v("BrisaTixHotels", "Start and end date not set already. Using current dates.");
			startCal = Calendar.getInstance();
			endCal = Calendar.getInstance();
		}
		
		mAdapter.setStartDate(startCal);
		// In single-date mode no end is set up front; the first tap supplies one.
		if(selectTwoDates)
			mAdapter.setEndDate(endCal);
		
		// Must be assigned before the loop below, because each simulated next-month click writes
		// to this view.
		monthYearText = (TextView) findViewById(R.id.date_text);
		monthYearText.setText(getMonth(mAdapter.getTodaysCal().get(Calendar.MONTH))+" "+mAdapter.getTodaysCal().get(Calendar.YEAR));
		Calendar todaysCal = mAdapter.getTodaysCal();
		// Advance the shown month until it matches the start date's month and year
		if(startCal.after(todaysCal)) {
			while(true) {
				if(todaysCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)
						&& todaysCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR))
					break;
				nextMonthButton.performClick();
				todaysCal = mAdapter.getTodaysCal();
			}
		}
		
    	checkinButton.setText(getString(R.string.depart)+"\n"+Common.df_MM_dd_yyyy.format(startCal.getTime()));
    	// Labels the end button from endCal even in single-date mode, where that button is hidden.
    	checkoutButton.setText(getString(R.string.returns)+"\n"+Common.df_MM_dd_yyyy.format(endCal.getTime()));
	}

	public TextView getMonthYearTextView() {
		return monthYearText;
	}
	
	/**
	 * State 1 highlights the start button and state 2 the end button; any other value changes
	 * nothing.
	 */
	private void setDrawables(int state) {
		switch(state) {
			case 1:
				checkinButton.setBackgroundResource(R.drawable.btn_calender);
				checkoutButton.setBackgroundColor(Color.TRANSPARENT);
				checkinButton.setTextColor(Color.WHITE);
				checkoutButton.setTextColor(Color.BLACK);
				break;
			
			case 2:
				checkinButton.setBackgroundColor(Color.TRANSPARENT);
				checkoutButton.setBackgroundResource(R.drawable.btn_calender);
				checkinButton.setTextColor(Color.BLACK);
				checkoutButton.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Takes a zero-based month as returned by Calendar.MONTH (0 is January) and returns an empty
	 * string outside 0 to 11.
	 */
	public static String getMonth(int month) {
		String s = "";
		switch(month) {
			case 0:
				s = "January";
				break;
			case 1:
				s = "February";
				break;
			case 2:
				s = "March";
				break;
			case 3:
				s = "April";
				break;
			case 4:
				s = "May";
				break;
			case 5:
				s = "June";
				break;
			case 6:
				s = "July";
				break;
			case 7:
				s = "August";
				break;
			case 8:
				s = "September";
				break;
			case 9:
				s = "October";
				break;
			case 10:
				s = "November";
				break;
			case 11:
				s = "December";
				break;
		}
		return s;
	}
}
