/*
 * Drives the calendar screen opened from the search tab's date row. It checks the month grid's
 * layout: weekday headers, blank disabled padding, numbered days, and past days disabled. It picks
 * a stay, checks how the range is coloured, and confirms with OK. It then checks that the search
 * tab shows the stay and stores it in shared preferences, and finally reopens the calendar through
 * the check-out button to change only the check-out. The helpers lay out the grid before reading
 * any cell, because a GridView has no child views until it is laid out.
 */
package com.brisatix.hotels.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.activities.SearchActivity;
import com.brisatix.hotels.common.Common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	/**
	 * Fixed-width yyyy-MM-dd strings sort in date order, so comparing them as text compares the
	 * days; the same form is expected in the preferences.
	 */
	private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * The helpers read these fields, so grid must be reassigned whenever a new CalendarActivity is
	 * opened.
	 */
	private GridView grid;
	private TextView monthYear;

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void monthGridRefusesPastDaysAndReturnsPickedDatesToSearch() {
		SearchActivity search = TestSupport.searchTab();
		search.findViewById(R.id.date_layout).performClick();
		CalendarActivity cal = TestSupport.open(CalendarActivity.class);
		grid = (GridView) cal.findViewById(R.id.calendar_view);
		monthYear = (TextView) cal.findViewById(R.id.date_text);
		TextView checkin = (TextView) cal.findViewById(R.id.checkin_button);
		// The calendar is expected to open on tomorrow's month, held as its 1st: run on 31
		// January, tomorrow is 1 February, so February is checked.
		Calendar month = Calendar.getInstance();
		month.add(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.DAY_OF_MONTH, 1);
		assertMonth(month);

		// One month back always has a 1st in the past, so clicking it must leave the check-in text
		// unchanged.
		cal.findViewById(R.id.prev_month).performClick();
		month.add(Calendar.MONTH, -1);
		int firstDay = assertMonth(month);
		String checkinText = checkin.getText().toString();
		click(firstDay);
		assertEquals(checkinText, checkin.getText().toString());

		// Two steps forward lands one month past tomorrow's month, where every day is in the
		// future; the 10th and 12th sit at firstDay + 9 and firstDay + 11.
		cal.findViewById(R.id.next_month).performClick();
		cal.findViewById(R.id.next_month).performClick();
		month.add(Calendar.MONTH, 2);
		firstDay = assertMonth(month);
		click(firstDay + 9);
		click(firstDay + 11);
		// The two ends and the 11th between them are coloured, the middle colour differs from the
		// ends, and the 9th and 13th stay transparent.
		int start = color(firstDay + 9), between = color(firstDay + 10), end = color(firstDay + 11);
		assertNotEquals(Color.TRANSPARENT, start);
		assertNotEquals(Color.TRANSPARENT, end);
		assertNotEquals(Color.TRANSPARENT, between);
		assertNotEquals(start, between);
		assertNotEquals(end, between);
		assertEquals(Color.TRANSPARENT, color(firstDay + 8));
		assertEquals(Color.TRANSPARENT, color(firstDay + 12));

		cal.findViewById(R.id.ok_button).performClick();
		TestSupport.returnResult();

		Calendar in = (Calendar) month.clone();
		in.set(Calendar.DAY_OF_MONTH, 10);
		Calendar out = (Calendar) month.clone();
		out.set(Calendar.DAY_OF_MONTH, 12);
		assertEquals("Check In\n" + Common.df_dd_MM_yyyy.format(in.getTime()),
				((TextView) search.findViewById(R.id.departure_date_button)).getText().toString());
		assertEquals("Check Out\n" + Common.df_dd_MM_yyyy.format(out.getTime()),
				((TextView) search.findViewById(R.id.return_date_button)).getText().toString());
		// Mode 0 is Context.MODE_PRIVATE; the stay is stored as yyyy-MM-dd strings under these
		// keys.
		assertEquals(ymd.format(in.getTime()), search.getSharedPreferences("prefs", 0).getString("checkin_date", null));
		assertEquals(ymd.format(out.getTime()), search.getSharedPreferences("prefs", 0).getString("checkout_date", null));

		// The month is not changed here, so the reopened calendar is expected to show the month
		// holding the stored stay; only the 14th is clicked, which moves check-out and keeps the
		// 10th as check-in.
		search.findViewById(R.id.return_date_button).performClick();
		cal = TestSupport.open(CalendarActivity.class);
		grid = (GridView) cal.findViewById(R.id.calendar_view);
		click(firstDay + 13);
		cal.findViewById(R.id.ok_button).performClick();
		TestSupport.returnResult();
		out.set(Calendar.DAY_OF_MONTH, 14);
		assertEquals(ymd.format(in.getTime()), search.getSharedPreferences("prefs", 0).getString("checkin_date", null));
		assertEquals(ymd.format(out.getTime()), search.getSharedPreferences("prefs", 0).getString("checkout_date", null));
	}

	/** Checks the shown month (given as its 1st) and returns the position of its 1st. */
	private int assertMonth(Calendar month) {
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()), monthYear.getText().toString());
		String[] weekdays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		for (int i = 0; i < 7; i++) {
			assertEquals(weekdays[i], cell(i).getText().toString());
		}
		// Positions 0 to 6 hold the weekday headers, and DAY_OF_WEEK runs from 1 for Sunday to 7
		// for Saturday; a 1st on Sunday sits at 7, and a 1st on Wednesday (4) sits at 10.
		int firstDay = 6 + month.get(Calendar.DAY_OF_WEEK);
		for (int i = 7; i < firstDay; i++) {
			assertEquals("", cell(i).getText().toString());
			assertFalse(cell(i).isEnabled());
		}
		String today = ymd.format(new Date());
		Calendar day = (Calendar) month.clone();
		for (int i = 1; i <= month.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			TextView cell = cell(firstDay + i - 1);
			assertEquals(String.valueOf(i), cell.getText().toString());
			// A day is enabled exactly when it is today or later.
			assertEquals(ymd.format(day.getTime()).compareTo(today) >= 0, cell.isEnabled());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// No cells follow the last day: a 30-day month starting on Wednesday gives 10 + 30 = 40
		// items.
		assertEquals(firstDay + month.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getCount());
		return firstDay;
	}

	private TextView cell(int position) {
		TestSupport.layout(grid);
		// Child indexes count from the first visible item, so subtracting it maps an adapter
		// position to its child; an item off screen gives null.
		return (TextView) grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private int color(int position) {
		// Assumes each cell's background is a ColorDrawable; any other kind throws
		// ClassCastException.
		return ((ColorDrawable) cell(position).getBackground()).getColor();
	}

	private void click(int position) {
		// After the listener runs, the looper is idled so that posted UI updates land before the
		// next check.
		grid.performItemClick(cell(position), position, grid.getItemIdAtPosition(position));
		TestSupport.idle();
	}
}
