/*
 * Covers the results screen opened from a search. It checks saving the search to history, the
 * hotel list with stay prices, paging by 20 and the sort buttons. It also checks the star, price,
 * name and location filters, Refresh, a currency change, and a lost network or unreachable
 * service. Expected results are worked out independently: sorted reads the hotels and their lowest
 * nightly rates from the tab-separated data file. The tests then filter and order those Stay
 * records as the screen should, and compare names, star counts or price strings. The tap helpers
 * idle the main looper after each click so posted searches finish before anything is read.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.classes.CityLocation;
import com.brisatix.hotels.classes.Currency;
import com.brisatix.hotels.classes.CustomItemizedOverlay;
import com.brisatix.hotels.classes.History;
import com.brisatix.hotels.common.Common;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondaryTabsActivityTest {

	/**
	 * City id of Batavia, the city every search here picks with the prefix Bat.
	 */
	private static final String BATAVIA = "9429";

	/**
	 * One hotel as read from the data file. night is its lowest nightly rate over all its rate
	 * rows, and stays null if it has none.
	 */
	private static final class Stay {
		String id, name;
		int stars, popularity;
		double lat, lon;
		BigDecimal night;
	}

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void searchSavesHistoryAndListsCityHotelsByPopularityWithStayPricesInPages() throws IOException {
		SearchActivity search = TestSupport.searchTab();
		tap(search, R.id.btnSearch);
		// Searching without a city only shows a toast; no activity is started.
		assertEquals("Please Select City", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		TestSupport.chooseCity(search, "Bat");
		tap(search, R.id.btnGuestsPlus);
		tap(search, R.id.btnRoomsPlus);
		tap(search, R.id.btnSearch);
		SecondaryTabsActivity results = TestSupport.open(SecondaryTabsActivity.class);

		List<History> histories = new BrisaTixDatabaseHelper(results).getHistories();
		assertEquals(1, histories.size());
		// The fields are joined into one string so a mismatch shows every stored field at once.
		// Guests and rooms are 2 each after one tap on each plus button.
		assertEquals("Batavia 9429 2 2 " + day(1) + " " + day(2), histories.get(0).getCityName() + " " + histories.get(0).getCityId()
				+ " " + histories.get(0).getGuests() + " " + histories.get(0).getRooms() + " " + histories.get(0).getCheckIn() + " " + histories.get(0).getCheckOut());
		assertEquals("1 Night", text(results, R.id.txtDuration));
		assertEquals("Rooms: 2", text(results, R.id.txtRooms));

		List<Stay> expected = sorted(BATAVIA, (a, b) -> b.popularity - a.popularity);
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		assertEquals(names(expected.subList(0, 20)), names(hotels));
		for (int i = 0; i < 20; i++) {
			// Two rooms double the nightly rate, and 12% tax on that total is rounded to cents and
			// added. For a night of 82.90: 165.80, tax 19.896 rounds to 19.90, shown incl tax
			// 185.70.
			BigDecimal price = money(expected.get(i).night.multiply(BigDecimal.valueOf(2)));
			assertEquals("$ " + price, text(hotels.getChildAt(i), R.id.txtMinimumRate));
			assertEquals("incl tax $ " + price.add(money(price.multiply(new BigDecimal("0.12")))), text(hotels.getChildAt(i), R.id.txtHotelInclusiveTax));
		}
		ImageView photo = (ImageView) hotels.getChildAt(19).findViewById(R.id.imgHotelImage);
		// Idling after fetching the row lets the image load for the last row of the page finish.
		TestSupport.idle();
		assertNotNull(photo.getDrawable());

		BrisaTixDatabaseHelper db = new BrisaTixDatabaseHelper(results);
		assertEquals(expected.get(0).name, db.getHotelDetails(expected.get(0).id).getHotelName());
		// Details are stored only for hotels on pages shown so far, so the 45th hotel has none
		// until the third page loads.
		assertNull(db.getHotelDetails(expected.get(44).id));

		// 45 hotels give pages 1–20, 21–40 and 41–45. Previous is GONE on the first page and Next
		// is GONE on the last.
		assertPage(results, "1 to 20 of 45", View.GONE, View.VISIBLE);
		tap(results.btnNext);
		assertPage(results, "21 to 40 of 45", View.VISIBLE, View.VISIBLE);
		assertEquals(names(expected.subList(20, 40)), names(hotels));
		tap(results.btnNext);
		assertPage(results, "41 to 45 of 45", View.VISIBLE, View.GONE);
		assertEquals(names(expected.subList(40, 45)), names(hotels));
		assertEquals(expected.get(44).name, db.getHotelDetails(expected.get(44).id).getHotelName());
		tap(results.btnPrevious);
		assertPage(results, "21 to 40 of 45", View.VISIBLE, View.VISIBLE);
		assertEquals(names(expected.subList(20, 40)), names(hotels));
		tap(results.btnPrevious);
		assertPage(results, "1 to 20 of 45", View.GONE, View.VISIBLE);
		assertEquals(names(expected.subList(0, 20)), names(hotels));
	}

	@Test
	public void aResultOfExactlyTwoPagesOffersNoNextOnItsSecondPageAndRefreshGoesBackToTheFirst() throws IOException {
		SecondaryTabsActivity results = searchCity("Bat");
		List<Stay> twoStarsAndUp = sorted(BATAVIA, (a, b) -> b.popularity - a.popularity);
		// Dropping one-star hotels leaves exactly 40, two full pages, which tests the edge case of
		// a last page that is exactly full.
		twoStarsAndUp.removeIf(s -> s.stars < 2);
		assertEquals(40, twoStarsAndUp.size());
		tap(results, R.id.rbtnStarRating);
		View stars = results.getStarRatingPopupWindow().getContentView();
		// All selects every rating, then tapping One Star clears that one.
		tap(stars, R.id.btnAll);
		tap(stars, R.id.btnOneStar);
		tap(stars, R.id.btnDone);

		assertPage(results, "1 to 20 of 40", View.GONE, View.VISIBLE);
		tap(results.btnNext);
		assertPage(results, "21 to 40 of 40", View.VISIBLE, View.GONE);
		assertEquals(names(twoStarsAndUp.subList(20, 40)), names((ListView) results.findViewById(R.id.listViewHotels)));

		// Refresh item 0 reloads the list and must go back to the first page.
		tap(results, R.id.btnRefresh);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.idle();
		assertPage(results, "1 to 20 of 40", View.GONE, View.VISIBLE);
		assertEquals(names(twoStarsAndUp.subList(0, 20)), names((ListView) results.findViewById(R.id.listViewHotels)));
	}

	@Test
	public void aSearchThatGetsNoResponseShowsNoHotelsNotThePreviousOnes() {
		SecondaryTabsActivity results = searchCity("Bat");
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		// Common.API_URL is static, so it is restored in finally to keep later tests on the
		// working service.
		String service = Common.API_URL;
		try {
			// the service's host cannot be reached
			Common.API_URL = "http://unreachable.invalid/api/SearchSoap.svc";
			// The price button runs a new search, which now fails. The old list must be cleared
			// and the empty text shown.
			tap(results, R.id.btnPrice);
			assertEquals(0, names(hotels).size());
			assertEquals(View.VISIBLE, results.findViewById(R.id.txtEmpty).getVisibility());
		} finally {
			Common.API_URL = service;
		}
	}

	@Test
	public void sortButtonsSortDescendingThenAscendingAndTheListFollows() throws IOException {
		SecondaryTabsActivity results = searchCity("Bat");
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		// These are ascending lists for each key. Each button's first tap must give the reverse
		// order and its second tap the ascending one.
		List<Stay> byPrice = sorted(BATAVIA, (a, b) -> a.night.compareTo(b.night));
		List<Stay> byPopularity = sorted(BATAVIA, (a, b) -> a.popularity - b.popularity);
		List<Stay> byStars = sorted(BATAVIA, (a, b) -> a.stars - b.stars);

		tap(results, R.id.btnPrice);
		assertEquals(names(reversed(byPrice).subList(0, 20)), names(hotels));
		tap(results, R.id.btnPrice);
		assertEquals(names(byPrice.subList(0, 20)), names(hotels));
		tap(results, R.id.btnPopular);
		assertEquals(names(reversed(byPopularity).subList(0, 20)), names(hotels));
		tap(results, R.id.btnPopular);
		assertEquals(names(byPopularity.subList(0, 20)), names(hotels));
		tap(results, R.id.btnStar);
		// Only star counts are compared for the star sort, so hotels tied on stars may come in
		// either order.
		assertEquals(stars(reversed(byStars).subList(0, 20)), stars(hotels));
		tap(results, R.id.btnStar);
		assertEquals(stars(byStars.subList(0, 20)), stars(hotels));
	}

	@Test
	public void starAndPricePopupsFilterTheNextSearch() throws IOException {
		SecondaryTabsActivity results = searchCity("Bat");
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		List<Stay> byPopularity = sorted(BATAVIA, (a, b) -> b.popularity - a.popularity);

		tap(results, R.id.rbtnStarRating);
		View stars = results.getStarRatingPopupWindow().getContentView();
		assertTrue(results.getStarRatingPopupWindow().isShowing());
		// None clears all ratings so only Four and Five stay selected.
		tap(stars, R.id.btnNone);
		tap(stars, R.id.btnFourStar);
		tap(stars, R.id.btnFiveStar);
		tap(stars, R.id.btnDone);
		List<Stay> fourAndFive = new ArrayList<Stay>();
		for (Stay s : byPopularity) {
			if (s.stars >= 4) {
				fourAndFive.add(s);
			}
		}
		assertEquals("1 to 20 of " + fourAndFive.size(), results.btnLoadMore.getText().toString());
		assertEquals(names(fourAndFive.subList(0, 20)), names(hotels));

		tap(results, R.id.rbtnStarRating);
		tap(stars, R.id.btnAll);
		tap(stars, R.id.btnDone);
		assertEquals(names(byPopularity.subList(0, 20)), names(hotels));

		tap(results, R.id.rbtnPriceFilter);
		assertTrue(results.getPriceFilterPopupWindow().isShowing());
		View price = results.getPriceFilterPopupWindow().getContentView();
		SeekBar min = (SeekBar) price.findViewById(R.id.seekBarMinimum);
		SeekBar max = (SeekBar) price.findViewById(R.id.seekBarMaximum);
		// The sliders count whole units up from the lowest taxed night total, so progress 120 −
		// lowest means 120. With a lowest total of 95, min goes to 25 and max to 55.
		int lowest = withTax(byPopularity.stream().map(st -> st.night).min(BigDecimal::compareTo).get()).intValue();
		min.setProgress(120 - lowest);
		max.setProgress(150 - lowest);
		tap(price, R.id.btnDone);
		List<String> inRange = new ArrayList<String>();
		for (Stay s : byPopularity) {
			// Both ends of the range are inclusive, and each price is the night rate plus its
			// rounded tax.
			if (withTax(s.night).compareTo(BigDecimal.valueOf(120)) >= 0 && withTax(s.night).compareTo(BigDecimal.valueOf(150)) <= 0) {
				inRange.add(s.name);
			}
		}
		assertEquals(inRange, names(hotels));

		tap(results, R.id.rbtnPriceFilter);
		// An equal minimum and maximum is rejected: a toast shows, the popup stays open and the
		// list keeps the last filtered hotels.
		min.setProgress(max.getProgress());
		tap(price, R.id.btnDone);
		assertEquals("Please Select Valid Range", ShadowToast.getTextOfLatestToast());
		assertTrue(results.getPriceFilterPopupWindow().isShowing());
		assertEquals(inRange, names(hotels));
	}

	@Test
	public void hotelNameAndLocationTabsFilterAndSortByDistanceFromTheLocation() throws IOException {
		SecondaryTabsActivity results = searchCity("Bat");
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);

		tap(results, R.id.rbtnHotelName);
		((EditText) results.findViewById(R.id.edtSearch)).setText("motel");
		tap(results, R.id.btnFindNearest);
		List<Stay> motels = sorted(BATAVIA, (a, b) -> a.popularity - b.popularity);
		// The name match ignores case, and name results come in ascending popularity.
		motels.removeIf(s -> !s.name.toLowerCase(Locale.US).contains("motel"));
		assertEquals(names(motels), names(hotels));

		tap(results, R.id.rbtnLocation);
		ListView locations = (ListView) results.findViewById(R.id.listViewCityCenter);
		TestSupport.layout(locations);
		List<String> shown = texts(locations);
		// The expected order has City Center first and the named places after it in alphabetical
		// order.
		assertEquals(Arrays.asList("City Center", "Batavia Downs", "Darien Lake", "Downtown Batavia", "Genesee County Airport"), shown);
		tap(results, R.id.helper_button);
		// Item 2 of the distance dialog sets a 5 mile radius.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("5 mi", text(results, R.id.distance_button));
		int airport = shown.indexOf("Genesee County Airport");
		locations.performItemClick(locations.getChildAt(airport), airport, airport);
		TestSupport.idle();
		CityLocation at = new BrisaTixDatabaseHelper(results).getLocationDetails("Genesee County Airport");
		double lat = Double.parseDouble(at.getLatitude());
		double lon = Double.parseDouble(at.getLongitude());
		int named = motels.size();
		// Picking a place keeps the name filter, drops hotels more than 5 miles away and orders
		// the rest nearest first. The size check makes sure the radius removed some motels but
		// left more than one.
		motels.removeIf(s -> miles(s, lat, lon) > 5);
		motels.sort((a, b) -> Double.compare(miles(a, lat, lon), miles(b, lat, lon)));
		assertTrue(motels.size() > 1 && motels.size() < named);
		assertEquals(names(motels), names(hotels));
	}

	@Test
	public void refreshDropsNameAndPriceFiltersAndMapPinsEveryListedHotel() throws IOException {
		SecondaryTabsActivity results = searchCity("Bat");
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		List<Stay> fiveStars = sorted(BATAVIA, (a, b) -> a.popularity - b.popularity);
		fiveStars.removeIf(s -> s.stars != 5);
		tap(results, R.id.rbtnStarRating);
		View stars = results.getStarRatingPopupWindow().getContentView();
		tap(stars, R.id.btnNone);
		tap(stars, R.id.btnFiveStar);
		tap(stars, R.id.btnDone);
		tap(results, R.id.rbtnPriceFilter);
		View price = results.getPriceFilterPopupWindow().getContentView();
		SeekBar max = (SeekBar) price.findViewById(R.id.seekBarMaximum);
		// Moves the maximum slider down by the gap between the dearest five-star taxed total and
		// 180. This puts the cap at 180 when the slider's top is that total; for a dearest total
		// of 215 it moves down 35.
		max.setProgress(max.getProgress() - (withTax(fiveStars.stream().map(s -> s.night).max(BigDecimal::compareTo).get()).intValue() - 180));
		tap(price, R.id.btnDone);
		tap(results, R.id.rbtnHotelName);
		((EditText) results.findViewById(R.id.edtSearch)).setText("Inn");
		tap(results, R.id.btnFindNearest);
		List<Stay> shown = new ArrayList<Stay>(fiveStars);
		shown.removeIf(s -> !s.name.contains("Inn") || withTax(s.night).compareTo(BigDecimal.valueOf(180)) > 0);
		assertEquals(names(shown), names(hotels));

		// Refresh item 0 clears the name and price filters but keeps the star filter, so every
		// five-star hotel comes back.
		tap(results, R.id.btnRefresh);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.idle();
		assertEquals(names(fiveStars), names(hotels));

		tap(results, R.id.btnRefresh);
		// Item 1 opens the map with one pin per hotel in the current list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		GoogleMapsActivity map = TestSupport.open(GoogleMapsActivity.class);
		assertEquals(fiveStars.size(), ((CustomItemizedOverlay) map.getMapView().getOverlays().get(0)).size());
	}

	@Test
	public void currencyPickSearchesAgainWithConvertedPrices() throws IOException {
		SecondaryTabsActivity results = searchCity("Bat");
		ListView hotels = (ListView) results.findViewById(R.id.listViewHotels);
		tap(results, R.id.btnChangeCurrency);
		ChangeCurrencyActivity currencies = TestSupport.open(ChangeCurrencyActivity.class);
		ListView list = (ListView) currencies.findViewById(R.id.listViewChangeCurrency);
		int eur = 0;
		// The EUR row is found by scanning the adapter's Currency items, so the test does not
		// depend on the list order.
		while (!((Currency) list.getAdapter().getItem(eur)).getCurrencyCode().equals("EUR")) {
			eur++;
		}
		// The click goes by position, so no row view is passed.
		list.performItemClick(null, eur, eur);
		TestSupport.returnResult();

		assertEquals("EUR", ((Button) results.findViewById(R.id.btnChangeCurrency)).getText().toString());
		List<Stay> expected = sorted(BATAVIA, (a, b) -> b.popularity - a.popularity);
		assertEquals(names(expected.subList(0, 20)), names(hotels));
		BigDecimal rate = new BigDecimal("0.92");
		for (int i = 0; i < 20; i++) {
			// Each part is rounded to cents, converted at 0.92 and rounded again. For example,
			// 82.90 → 76.268 → 76.27, and tax 9.948 → 9.95 → 9.154 → 9.15, giving incl tax 85.42.
			BigDecimal price = money(expected.get(i).night).multiply(rate);
			BigDecimal taxes = money(money(expected.get(i).night.multiply(new BigDecimal("0.12"))).multiply(rate));
			assertEquals("EUR " + money(price), text(hotels.getChildAt(i), R.id.txtMinimumRate));
			assertEquals("incl tax EUR " + money(price).add(taxes), text(hotels.getChildAt(i), R.id.txtHotelInclusiveTax));
		}
	}

	@Test
	public void withoutNetworkTheResultsScreenToastsAndDoesNotSearch() {
		SearchActivity search = TestSupport.searchTab();
		TestSupport.chooseCity(search, "Bat");
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(search, R.id.btnSearch);
		SecondaryTabsActivity results = TestSupport.open(SecondaryTabsActivity.class);
		assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
		// The results screen shows its toast and skips the search, so its list never gets an
		// adapter.
		assertNull(((ListView) results.findViewById(R.id.listViewHotels)).getAdapter());
	}

	private static SecondaryTabsActivity searchCity(String prefix) {
		SearchActivity search = TestSupport.searchTab();
		TestSupport.chooseCity(search, prefix);
		tap(search, R.id.btnSearch);
		return TestSupport.open(SecondaryTabsActivity.class);
	}

	/**
	 * Checks that the paging view is shown, its range label, and the visibility of Previous and
	 * Next.
	 */
	private static void assertPage(SecondaryTabsActivity results, String range, int previous, int next) {
		assertEquals(View.VISIBLE, results.view.getVisibility());
		assertEquals(range, results.btnLoadMore.getText().toString());
		assertEquals(previous, results.btnPrevious.getVisibility());
		assertEquals(next, results.btnNext.getVisibility());
	}

	private static List<String> names(ListView list) {
		// The list is laid out first so every row has a child view. Footer rows are left out so
		// only hotel rows are read.
		TestSupport.layout(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.txtHotelName));
		}
		return names;
	}

	private static List<String> names(List<Stay> stays) {
		List<String> names = new ArrayList<String>();
		for (Stay s : stays) {
			names.add(s.name);
		}
		return names;
	}

	private static List<Integer> stars(ListView list) {
		TestSupport.layout(list);
		List<Integer> stars = new ArrayList<Integer>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			stars.add((int) ((RatingBar) list.getChildAt(i).findViewById(R.id.rtbProductRating)).getRating());
		}
		return stars;
	}

	private static List<Integer> stars(List<Stay> stays) {
		List<Integer> stars = new ArrayList<Integer>();
		for (Stay s : stays) {
			stars.add(s.stars);
		}
		return stars;
	}

	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Reads without layout, so the caller must have laid the list out already.
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static List<Stay> reversed(List<Stay> stays) {
		List<Stay> copy = new ArrayList<Stay>(stays);
		Collections.reverse(copy);
		return copy;
	}

	private static BigDecimal withTax(BigDecimal night) {
		// The night rate and its 12% tax are rounded to cents separately before adding: 82.90 +
		// 9.948 → 9.95 = 92.85.
		return money(night).add(money(night.multiply(new BigDecimal("0.12"))));
	}

	private static double miles(Stay s, double lat, double lon) {
		// Haversine great-circle distance in miles, with 3958.8 as the Earth's mean radius; it is
		// compared against the 5 mile radius.
		double dLat = Math.toRadians(s.lat - lat);
		double dLon = Math.toRadians(s.lon - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 3958.8 * Math.asin(Math.sqrt(a));
	}

	private static View find(Object parent, int id) {
		// Accepts either a View or an Activity, so popup content views and screens share the same
		// helpers.
		return parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
	}

	private static String text(Object parent, int id) {
		return ((TextView) find(parent, id)).getText().toString();
	}

	private static void tap(Object parent, int id) {
		tap(find(parent, id));
	}

	private static void tap(View view) {
		// Idling after the click lets posted work such as a search finish before any assertion.
		view.performClick();
		TestSupport.idle();
	}

	private static BigDecimal money(BigDecimal amount) {
		// Rounds half up to two decimals, so 9.948 becomes 9.95 and 9.154 becomes 9.15.
		return amount.setScale(2, RoundingMode.HALF_UP);
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		// Formats in the US locale to match the yyyy-MM-dd dates stored in history.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** The city's hotels from the stand-in's data, each with its lowest rate per night, in the given order. */
	private static List<Stay> sorted(String cityId, Comparator<Stay> order) throws IOException {
		// LinkedHashMap keeps file order, and List.sort is stable, so hotels tied under the
		// comparator stay in file order.
		Map<String, Stay> stays = new LinkedHashMap<String, Stay>();
		String table = "";
		for (String line : Files.readAllLines(Paths.get("stubs/hotels-data.tsv"))) {
			String[] c = line.split("\t");
			// Lines starting with [ name the section that the following rows belong to.
			if (line.startsWith("[")) {
				table = line;
			} else if (table.equals("[hotel]") && c[1].equals(cityId)) {
				Stay s = new Stay();
				s.id = c[0];
				s.name = c[2];
				s.stars = Integer.parseInt(c[3]);
				s.popularity = Integer.parseInt(c[4]);
				s.lat = Double.parseDouble(c[5]);
				s.lon = Double.parseDouble(c[6]);
				stays.put(s.id, s);
			} else if (table.equals("[rate]") && stays.containsKey(c[0])) {
				Stay s = stays.get(c[0]);
				BigDecimal night = new BigDecimal(c[3]);
				s.night = s.night == null || night.compareTo(s.night) < 0 ? night : s.night;
			}
		}
		List<Stay> list = new ArrayList<Stay>(stays.values());
		list.sort(order);
		return list;
	}

}
