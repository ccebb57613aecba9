/*
 * Covers the hotel details screen reached from a Batavia search. It checks the header, the
 * facilities page in the WebView, the ratings tab, and the rates drawer with its per-provider
 * totals. It also checks the link and email actions, the map tab, an accented name search and a
 * currency change. searchBatavia and openMapleMotel are shared with other test classes and build
 * the screen step by step through TestSupport. Facilities and description are read back from the
 * last HTML loaded into the WebView. Started activities are taken from the application's queue one
 * at a time, so each action's intent is read right after the action.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.classes.CustomItemizedOverlay;
import com.google.android.maps.MapView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailsActivityTest {

	/**
	 * Prefix of each provider link. The key after it is provider code, hotel id and check-in date
	 * joined by hyphens, for example BKS-100019- followed by tomorrow's date.
	 */
	private static final String LINK = "http://hotelapps.travelsite.example/ProviderRedirect.aspx?splash=false&key=";

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	/** Searches Batavia for tomorrow, 1 night, 2 guests, 1 room, Popular first. */
	static SecondaryTabsActivity searchBatavia() {
		SearchActivity search = TestSupport.searchTab();
		TestSupport.chooseCity(search, "Bat");
		search.findViewById(R.id.btnGuestsPlus).performClick();
		search.findViewById(R.id.btnSearch).performClick();
		return TestSupport.open(SecondaryTabsActivity.class);
	}

	/** Details of the most popular Batavia hotel, Maple Motel (100019). */
	static HotelDetailsActivity openMapleMotel() {
		// Row 0 is the most popular hotel, and its tag holds the hotel id, which is checked before
		// the click.
		ListView hotels = (ListView) searchBatavia().findViewById(R.id.listViewHotels);
		TestSupport.layout(hotels);
		View row = hotels.getChildAt(0);
		assertEquals("100019", row.getTag());
		hotels.performItemClick(row, 0, 0);
		return TestSupport.open(HotelDetailsActivity.class);
	}

	private static ListView openRates(HotelDetailsActivity details) {
		((SlidingDrawer) details.findViewById(R.id.drawer)).open();
		ListView rates = (ListView) details.findViewById(R.id.listViewProvider);
		TestSupport.layout(details.findViewById(R.id.drawer));
		return rates;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsTheHotelItsRatesLinksAndMap() {
		HotelDetailsActivity details = openMapleMotel();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		String checkin = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		SimpleDateFormat shown = new SimpleDateFormat("EEE, MMM dd, yyyy");
		String date = new SimpleDateFormat("MMM dd, yyyy").format(day.getTime());
		// Builds the stay line expected in the emails: check-in is tomorrow and check-out one day
		// later.
		String line = "Batavia - " + shown.format(day.getTime()) + " to ";
		day.add(Calendar.DAY_OF_MONTH, 1);
		line += shown.format(day.getTime()) + ", 2 guests, 1 room";

		assertEquals("Maple Motel", text(details.findViewById(R.id.txtHotelName)));
		assertEquals(date, text(details.findViewById(R.id.txtDateAndDay)));
		assertEquals("1 Night", text(details.findViewById(R.id.txtDuration)));
		assertEquals("Guests: 2", text(details.findViewById(R.id.txtGuest)));
		assertEquals("Rooms: 1", text(details.findViewById(R.id.txtRooms)));
		String html = page(details);
		for (String facility : new String[] { "Swimming Pool", "Free Parking", "Business Center", "Airport Shuttle" }) {
			assertTrue(facility, html.contains("<td>" + facility + "</td>"));
		}
		// Restaurant must be absent here, while the accented-name test expects it for its hotel,
		// so the facilities are set per hotel.
		assertFalse(html.contains("Restaurant"));

		details.findViewById(R.id.rbtnRatings).performClick();
		int[] ids = { R.id.rtbCleanliness, R.id.rtbDining, R.id.rtbFacilities, R.id.rtbLocation, R.id.rtbRooms, R.id.rtbService };
		float[] ratings = { 4, 4, 3, 2, 4, 3 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ratings[i], ((RatingBar) details.findViewById(ids[i])).getRating(), 0);
		}

		ListView rates = openRates(details);
		String[] providers = { "BKS", "EXP", "HTL" };
		// BKS 82.90, EXP 89.94 and HTL 98.37 a night, plus 12% taxes
		String[] totals = { "$ 92.85", "$ 100.73", "$ 110.17" };
		// Each total is the nightly rate plus its 12% tax, with each part rounded to cents: 82.90
		// plus 9.948 rounded to 9.95 gives 92.85.
		assertEquals(3, rates.getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = rates.getChildAt(i);
			assertEquals(totals[i], text(row.findViewById(R.id.txtRate)));
			// Each provider logo is expected scaled to a height of 40 pixels.
			assertEquals(40, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgHotelImage)).getDrawable()).getBitmap().getHeight());
		}

		String link = LINK + "BKS-100019-" + checkin;
		// Dialog item 0 opens the link in WebViewActivity. Item 1 sends the link by mail through a
		// chooser, whose EXTRA_INTENT holds the ACTION_SEND intent.
		rates.performItemClick(rates.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent browser = nextStarted();
		assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(link, browser.getStringExtra("http://www.brisatix.com/icars.html"));
		rates.performItemClick(rates.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		String email = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The message must carry the stay line and the link, each on a line of its own.
		assertTrue(email, email.contains("\n" + line + "\n"));
		assertTrue(email.contains("\n" + link + "\n"));

		// The Email button mails every provider's rate, each with a Url line built from LINK,
		// provider code, hotel id and check-in date.
		details.findViewById(R.id.btnEmail).performClick();
		sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		email = sent.getStringExtra(Intent.EXTRA_TEXT);
		for (String provider : providers) {
			assertTrue(provider, email.contains("Url: " + LINK + provider + "-100019-" + checkin + "\n"));
		}

		details.findViewById(R.id.rbtnMap).performClick();
		GoogleMapsActivity map = TestSupport.open(GoogleMapsActivity.class);
		CustomItemizedOverlay pins = (CustomItemizedOverlay) ((MapView) map.findViewById(R.id.googleMapview)).getOverlays().get(0);
		// Opened from the details screen, the map shows only this hotel.
		assertEquals(1, pins.size());
		assertEquals("Maple Motel", pins.getItem(0).getTitle());
	}

	@Test
	public void anAccentedNameFindsItsHotelWhoseDescriptionReachesThePageWhole() {
		SearchActivity search = TestSupport.searchTab();
		TestSupport.chooseCity(search, "Par");
		search.findViewById(R.id.btnSearch).performClick();
		SecondaryTabsActivity results = TestSupport.open(SecondaryTabsActivity.class);
		results.findViewById(R.id.rbtnHotelName).performClick();
		((EditText) results.findViewById(R.id.edtSearch)).setText("hôtel");
		results.findViewById(R.id.btnFindNearest).performClick();
		TestSupport.idle();
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		TestSupport.layout(hotels);
		assertEquals(1, hotels.getCount() - hotels.getFooterViewsCount());
		assertEquals("Hôtel Étoile", text(hotels.getChildAt(0).findViewById(R.id.txtHotelName)));

		hotels.performItemClick(hotels.getChildAt(0), 0, 0);
		String html = page(TestSupport.open(HotelDetailsActivity.class));
		// The description must reach the page unbroken: the entity, the accented letters and the
		// full closing tags are all checked.
		assertTrue(html, html.contains("Hôtel Étoile&#174;, a 4-star stay by the Arc.<br><br>"));
		assertTrue(html.contains("<td>Restaurant</td>") && html.endsWith("</body></html>"));
	}

	private static String page(HotelDetailsActivity details) {
		// Returns the HTML most recently passed to loadDataWithBaseURL on the description WebView.
		return shadowOf((WebView) details.findViewById(R.id.wbViewDescription)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aNewCurrencySearchesAgainAndShowsConvertedRates() {
		HotelDetailsActivity details = openMapleMotel();
		details.findViewById(R.id.btnChangeCurrency).performClick();
		ChangeCurrencyActivity currencies = TestSupport.open(ChangeCurrencyActivity.class);
		ListView list = (ListView) currencies.findViewById(R.id.listViewChangeCurrency);
		TestSupport.layout(list);
		// Row 1 of the currency list is EUR.
		assertEquals("EUR - Euro", text(list.getChildAt(1).findViewById(android.R.id.text1)));
		list.performItemClick(list.getChildAt(1), 1, 1);
		TestSupport.returnResult();

		// After the pick, the button shows the new code and the rates are fetched again in EUR.
		assertEquals("EUR", text(details.findViewById(R.id.btnChangeCurrency)));
		ListView rates = openRates(details);
		// price and taxes each converted at 0.92
		String[] totals = { "EUR 85.42", "EUR 92.67", "EUR 101.36" };
		// Price and tax are rounded to cents before conversion and again after it. For example,
		// 82.90 × 0.92 = 76.268, which rounds to 76.27. The tax 9.95 × 0.92 = 9.154, which rounds
		// to 9.15, giving a total of 85.42.
		for (int i = 0; i < 3; i++) {
			assertEquals(totals[i], text(rates.getChildAt(i).findViewById(R.id.txtRate)));
		}
	}
}
