/*
 * Checks the search tab's guest and room counters and the rating prompt shown across app starts.
 * Each TestSupport.launch counts as one start. The prompt is absent on the first start and shown
 * from the second on. Rate or Never ask me again stop it, while Not now lets it return at the next
 * start.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static final String TOO_MANY_ROOMS = "Sorry, you cannot enter more rooms than guests";

	private SearchActivity search;

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void guestsAndRoomsStayWithinTheirLimits() {
		search = TestSupport.searchTab();

		// Trace from 1 guest and 1 room. Guests minus and Rooms plus each raise a toast, and Rooms
		// minus at 1 does nothing. Guests stop at 9 and rooms at 5 without toasts. Guests then
		// fall from 9 to 5, and the fifth minus raises a toast. A sixth room raises a toast, and
		// Rooms minus lowers rooms to 4.
		click(R.id.btnGuestsMinus, 1);
		assertCounts("1", "1", 1);
		click(R.id.btnRoomsPlus, 1);
		assertCounts("1", "1", 2);
		click(R.id.btnRoomsMinus, 1);
		assertCounts("1", "1", 2);
		click(R.id.btnGuestsPlus, 9);
		click(R.id.btnRoomsPlus, 5);
		assertCounts("9", "5", 2);
		click(R.id.btnGuestsMinus, 5);
		assertCounts("5", "5", 3);
		click(R.id.btnRoomsPlus, 1);
		assertCounts("5", "5", 4);
		click(R.id.btnRoomsMinus, 1);
		assertCounts("5", "4", 4);
	}

	@Test
	public void ratePromptFromSecondStartNotNowAsksAgainRateOpensMarketAndStops() {
		TestSupport.launch();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first == null || !first.isShowing());

		TestSupport.launch();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("Notice", shadowOf(notice).getTitle().toString());
		assertEquals("Never ask me again", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Not now", notice.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Rate", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		assertFalse(notice.isShowing());

		TestSupport.launch();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(notice, again);
		assertTrue(again.isShowing());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://market.android.com/details?id=com.brisatix.hotels", market.getDataString());

		TestSupport.launch();
		// No new dialog at the fourth start means Rate stopped the prompt.
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void neverAskMeAgainStopsThePrompt() {
		TestSupport.launch();
		TestSupport.launch();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertFalse(notice.isShowing());

		TestSupport.launch();
		// No new dialog after the third start means Never ask me again stopped the prompt.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			search.findViewById(id).performClick();
		}
		TestSupport.idle();
	}

	/**
	 * Toast counts add up over the whole test, so each check states the total so far, and the
	 * latest toast must be the rooms message.
	 */
	private void assertCounts(String guests, String rooms, int toasts) {
		assertEquals(guests, ((TextView) search.findViewById(R.id.txtGuests)).getText().toString());
		assertEquals(rooms, ((TextView) search.findViewById(R.id.txtRooms)).getText().toString());
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(TOO_MANY_ROOMS, ShadowToast.getTextOfLatestToast());
	}
}
