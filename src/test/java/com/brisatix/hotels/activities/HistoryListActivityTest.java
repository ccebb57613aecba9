/*
 * Checks the history tab. Each search run from the search tab is stored and listed newest first
 * with city, dates, guests and rooms. A tap on a row loads that search back into the search tab,
 * and Clear History wipes the list. Both tests work through MainTabsActivity's local activities,
 * so each step idles the main looper and lays out the list before reading rows. searchAndBack
 * opens the results screen and leaves it, so the search tab is current again before the next
 * search.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.calendar.CalendarActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

	private MainTabsActivity main;
	private SearchActivity search;

	@Before
	public void setUp() {
		TestSupport.startServices();
		main = TestSupport.launch();
		search = (SearchActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void listsSearchesNewestFirstAndATapLoadsOneIntoTheSearchTab() {
		// Batavia is searched with the defaults: tomorrow to the day after, one guest, one room.
		// Toronto is then searched for the 15th to 16th of next month with two extra guests and
		// one extra room, so its row shows 3 guests and 2 rooms.
		TestSupport.chooseCity(search, "Bat");
		searchAndBack();
		TestSupport.chooseCity(search, "Toronto");
		search.findViewById(R.id.departure_date_button).performClick();
		CalendarActivity calendar = TestSupport.open(CalendarActivity.class);
		calendar.findViewById(R.id.next_month).performClick();
		pickDay((GridView) calendar.findViewById(R.id.calendar_view), 15);
		pickDay((GridView) calendar.findViewById(R.id.calendar_view), 16);
		calendar.findViewById(R.id.ok_button).performClick();
		TestSupport.returnResult();
		search.findViewById(R.id.btnGuestsPlus).performClick();
		search.findViewById(R.id.btnGuestsPlus).performClick();
		search.findViewById(R.id.btnRoomsPlus).performClick();
		searchAndBack();

		ListView list = openHistory();
		assertEquals(2, list.getChildCount());
		// Row 0 is the later Toronto search, which proves the newest-first order.
		assertRow(list.getChildAt(0), "Toronto", nextMonth(15), nextMonth(16), 3, 2);
		assertRow(list.getChildAt(1), "Batavia", daysAhead(1), daysAhead(2), 1, 1);

		// Tapping the Batavia row writes its city and dates to the prefs file, switches to tab 0
		// and shows the values on the search screen. The dates are in yyyy-MM-dd form in prefs and
		// in MMM dd, yyyy form on the button.
		list.performItemClick(list.getChildAt(1), 1, 1);
		TestSupport.idle();
		SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		assertEquals("Batavia", prefs.getString("CityName", null));
		assertEquals("9429", prefs.getString("CityID", null));
		assertEquals("United States", prefs.getString("CountryName", null));
		assertEquals(format("yyyy-MM-dd", daysAhead(1)), prefs.getString("checkin_date", null));
		assertEquals(format("yyyy-MM-dd", daysAhead(2)), prefs.getString("checkout_date", null));
		assertEquals(0, MainTabsActivity.tabHost.getCurrentTab());
		assertSame(search, main.getLocalActivityManager().getCurrentActivity());
		assertEquals(R.drawable.background, shadowOf(main.findViewById(R.id.tab1_button).getBackground()).getCreatedFromResId());
		assertEquals("Batavia, United States", ((TextView) search.findViewById(R.id.txtCityName)).getText().toString());
		assertTrue(((TextView) search.findViewById(R.id.departure_date_button)).getText().toString()
				.endsWith(format("MMM dd, yyyy", daysAhead(1))));
	}

	@Test
	public void clearHistoryEmptiesTheListForGood() {
		// With no search yet, the list is empty and the empty-text view shows.
		ListView list = openHistory();
		HistoryListActivity history = (HistoryListActivity) main.getLocalActivityManager().getCurrentActivity();
		View empty = history.findViewById(R.id.txtEmptyHistory);
		assertEquals(View.VISIBLE, empty.getVisibility());
		main.findViewById(R.id.tab1_button).performClick();
		TestSupport.chooseCity(search, "Bat");
		searchAndBack();

		openHistory();
		// The list and empty-view references from the first visit are checked again, so reopening
		// the tab must reuse the same history activity and views.
		assertEquals(1, list.getChildCount());
		assertEquals(View.GONE, empty.getVisibility());
		history.findViewById(R.id.btnClearHistory).performClick();
		TestSupport.layout(list);
		assertEquals(0, list.getChildCount());
		assertEquals(View.VISIBLE, empty.getVisibility());

		// Leaving and reopening the tab rereads the history, so an empty list here shows the clear
		// was stored, not just hidden.
		main.findViewById(R.id.tab1_button).performClick();
		openHistory();
		assertEquals(0, list.getChildCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	private void searchAndBack() {
		search.findViewById(R.id.btnSearch).performClick();
		TestSupport.open(SecondaryTabsActivity.class);
		TestSupport.back();
	}

	private ListView openHistory() {
		main.findViewById(R.id.tab2_button).performClick();
		TestSupport.idle();
		ListView list = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listViewHistory);
		TestSupport.layout(list);
		return list;
	}

	/**
	 * Lays out the calendar grid and clicks the first cell, from index 7 on, whose text equals the
	 * day number. If no cell matches, nothing is clicked.
	 */
	private static void pickDay(GridView grid, int day) {
		TestSupport.layout(grid);
		for (int i = 7; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i)).getText().toString().equals(String.valueOf(day))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
	}

	private static Calendar daysAhead(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}

	/**
	 * Adds a month before setting the day, so for 15 the result is the 15th of the following month
	 * whatever today's date is.
	 */
	private static Calendar nextMonth(int dayOfMonth) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return day;
	}

	private static String format(String pattern, Calendar day) {
		return new SimpleDateFormat(pattern).format(day.getTime());
	}

	private static void assertRow(View row, String city, Calendar in, Calendar out, int guests, int rooms) {
		assertEquals("City Name: " + city, text(row, R.id.txtCityName));
		assertEquals("Check In: " + format("MMM dd, yyyy", in), text(row, R.id.txtCheckIn));
		assertEquals("Check Out: " + format("MMM dd, yyyy", out), text(row, R.id.txtCheckOut));
		assertEquals("Guests: " + guests, text(row, R.id.txtGuests));
		assertEquals("Rooms: " + rooms, text(row, R.id.txtRooms));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
