/*
 * Checks the currency picker opened from the results screen. It lists the currencies in database
 * order, and a new pick saves the code with a changed flag and returns result 2, after which the
 * results button shows the code. Picking the current code or pressing Cancel leaves the flag unset
 * and returns 0 or 1.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeCurrencyActivityTest {

	/**
	 * Row texts expected in this order, each with the code before the name.
	 */
	private static final String[] CURRENCIES = { "USD - US Dollar", "EUR - Euro", "GBP - British Pound",
			"CAD - Canadian Dollar", "AUD - Australian Dollar", "JPY - Japanese Yen" };

	/**
	 * Set by openFromResults, so a test can inspect the results screen after the picker closes.
	 */
	private SecondaryTabsActivity results;

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void listsDatabaseCurrenciesAndANewPickIsSavedWithResult2() {
		ChangeCurrencyActivity currency = openFromResults();
		ListView list = (ListView) currency.findViewById(R.id.listViewChangeCurrency);
		TestSupport.layout(list);
		assertEquals(CURRENCIES.length, list.getChildCount());
		for (int i = 0; i < CURRENCIES.length; i++) {
			assertEquals(CURRENCIES[i], ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		}

		// Row 1 is EUR, which differs from the default USD.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(currency.isFinishing());
		assertEquals(2, shadowOf(currency).getResultCode());
		SharedPreferences prefs = currency.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		assertEquals("EUR", prefs.getString("CurrencyCode", null));
		assertTrue(prefs.getBoolean("changed", false));

		TestSupport.returnResult();
		assertEquals("EUR", ((Button) results.findViewById(R.id.btnChangeCurrency)).getText().toString());
	}

	@Test
	public void pickingTheCurrentCodeChangesNothingAndCancelGivesResult1() {
		ChangeCurrencyActivity currency = openFromResults();
		SharedPreferences prefs = currency.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		ListView list = (ListView) currency.findViewById(R.id.listViewChangeCurrency);
		TestSupport.layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(currency.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(currency).getResultCode());
		// The default USD in getString lets this pass whether or not a code was stored.
		assertEquals("USD", prefs.getString("CurrencyCode", "USD"));
		assertFalse(prefs.getBoolean("changed", false));
		TestSupport.returnResult();

		// returnResult left the results screen on top, so this click starts a second picker.
		results.findViewById(R.id.btnChangeCurrency).performClick();
		currency = TestSupport.open(ChangeCurrencyActivity.class);
		currency.findViewById(R.id.btnCancel).performClick();
		assertTrue(currency.isFinishing());
		assertEquals(1, shadowOf(currency).getResultCode());
		assertFalse(prefs.getBoolean("changed", false));
	}

	private ChangeCurrencyActivity openFromResults() {
		// Follows a user's path: choose a city on Search, run the search, then open the picker
		// from the results screen.
		SearchActivity search = TestSupport.searchTab();
		TestSupport.chooseCity(search, "Bat");
		search.findViewById(R.id.btnSearch).performClick();
		results = TestSupport.open(SecondaryTabsActivity.class);
		results.findViewById(R.id.btnChangeCurrency).performClick();
		return TestSupport.open(ChangeCurrencyActivity.class);
	}
}
