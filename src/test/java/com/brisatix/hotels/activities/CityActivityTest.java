/*
 * Exercises the city picker reached from the Search tab: paging, prefix filtering, picking,
 * nearest-city search by location with its cleanup, and typing before the list has loaded. Each
 * test opens the picker through openCities or the same steps and reads the visible rows with rows.
 * It then checks the prefs a pick writes and the text Search shows afterwards.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

	/**
	 * Kept so a test can read the Search tab again after the picker closes.
	 */
	private SearchActivity search;

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void listsCitiesInNameOrderAndAPickIsSavedAndShownOnSearch() {
		CityActivity city = openCities();
		ListView list = (ListView) city.findViewById(R.id.listViewCityNames);
		List<String> rows = rows(list);
		// The first page holds 50 cities. The footer counted below is not among the rows, because
		// rows skips children without text1.
		assertEquals(50, rows.size());
		assertEquals("Albany, United States", rows.get(0));
		assertEquals("Rochester, United States", rows.get(49));
		for (int i = 1; i < rows.size(); i++) {
			// Compares only the name before the comma, using case-sensitive compareTo. The <= lets
			// equal names, such as the two Niagara Falls, sit in either order.
			assertTrue(rows.get(i), rows.get(i - 1).split(",")[0].compareTo(rows.get(i).split(",")[0]) <= 0);
		}
		assertEquals(1, list.getFooterViewsCount());

		((EditText) city.findViewById(R.id.edtSearch)).setText("Bat");
		assertEquals(Arrays.asList("Batavia, United States"), rows(list));
		list.performItemClick(null, 0, 0);
		assertTrue(city.isFinishing());
		SharedPreferences prefs = city.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		assertEquals("Batavia", prefs.getString("CityName", null));
		assertEquals("9429", prefs.getString("CityID", null));
		assertEquals("United States", prefs.getString("CountryName", null));
		// Latitude and longitude are stored as strings, so they are parsed and compared within
		// 1e-4.
		assertEquals(42.998116, Double.parseDouble(prefs.getString("Latitude", null)), 1e-4);
		assertEquals(-78.187517, Double.parseDouble(prefs.getString("Longitude", null)), 1e-4);

		TestSupport.back();
		assertEquals("Batavia, United States", ((TextView) search.findViewById(R.id.txtCityName)).getText().toString());
	}

	@Test
	public void loadMoreShowsAllCitiesAndTypingFiltersByPrefix() {
		CityActivity city = openCities();
		ListView list = (ListView) city.findViewById(R.id.listViewCityNames);
		View empty = city.findViewById(R.id.txtEmpty);
		// Load more fetches the remaining cities, and idle runs the posted work before the 65 rows
		// are counted.
		city.findViewById(R.id.btnLoadMore).performClick();
		TestSupport.idle();
		List<String> rows = rows(list);
		assertEquals(65, rows.size());
		assertEquals("Zurich, Switzerland", rows.get(64));

		EditText edit = (EditText) city.findViewById(R.id.edtSearch);
		edit.setText("ni");
		rows = rows(list);
		assertEquals(3, rows.size());
		// The two Niagara Falls rows may come in either order, so only their presence is checked.
		assertTrue(rows.containsAll(Arrays.asList("Niagara Falls, United States", "Niagara Falls, Canada")));
		assertEquals("Nice, France", rows.get(2));
		// The footer is removed while a filter is typed and comes back once the text is cleared.
		assertEquals(0, list.getFooterViewsCount());

		edit.setText("zz");
		assertEquals(0, rows(list).size());
		assertEquals(View.VISIBLE, empty.getVisibility());

		edit.setText("");
		assertEquals(65, rows(list).size());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void findNearestListsCitiesWithinOneDegreeNearestFirst() {
		CityActivity city = openCities();
		ListView list = (ListView) city.findViewById(R.id.listViewCityNames);
		city.findViewById(R.id.btnFindNearest).performClick();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		// Example: Batavia lies about 0.002 degrees of latitude and 0.012 of longitude from this
		// point, so it comes first.
		here.setLatitude(43.0);
		here.setLongitude(-78.2);
		shadowOf((LocationManager) city.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		TestSupport.idle();

		assertEquals(Arrays.asList("Batavia, United States", "Rochester, United States", "Buffalo, United States",
				"Niagara Falls, United States", "Niagara Falls, Canada"), rows(list));
		// Position 1 is Rochester in the nearest-first order above.
		list.performItemClick(null, 1, 1);
		SharedPreferences prefs = city.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		assertEquals("Rochester", prefs.getString("CityName", null));
		assertEquals("9701", prefs.getString("CityID", null));
	}

	@Test
	public void typingWhileTheCitiesLoadKeepsTheTypedSearch() {
		search = TestSupport.searchTab();
		List<Runnable> held = new ArrayList<Runnable>();
		// Holds AsyncTask work instead of running it, replacing the inline executor that
		// startServices set, so the text can be typed before the cities arrive.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		search.findViewById(R.id.relativeLayoutCitySelect).performClick();
		CityActivity city = TestSupport.open(CityActivity.class);
		ListView list = (ListView) city.findViewById(R.id.listViewCityNames);
		((EditText) city.findViewById(R.id.edtSearch)).setText("Bat");
		// The held loads run only now, after the search text exists, and the list must still apply
		// that text.
		for (Runnable load : held) {
			load.run();
		}
		TestSupport.idle();

		assertEquals(Arrays.asList("Batavia, United States"), rows(list));
		list.performItemClick(null, 0, 0);
		assertEquals("9429", city.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CityID", null));
	}

	@Test
	public void findNearestStopsListeningWithoutAFixOrOnLeavingAndKeepsTheListWithNoCityNear() {
		CityActivity city = openCities();
		ListView list = (ListView) city.findViewById(R.id.listViewCityNames);
		ShadowLocationManager locations = shadowOf((LocationManager) city.getSystemService(Context.LOCATION_SERVICE));
		city.findViewById(R.id.btnFindNearest).performClick();
		// Advances the main looper 31 seconds without delivering a location. The listener must
		// then be gone and the latest dialog closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		city.findViewById(R.id.btnFindNearest).performClick();
		Location atSea = new Location(LocationManager.NETWORK_PROVIDER);
		// A point in the open Atlantic, more than one degree from every city, so the list keeps
		// its first page.
		atSea.setLatitude(35.0);
		atSea.setLongitude(-40.0);
		locations.simulateLocation(atSea);
		TestSupport.idle();
		List<String> rows = rows(list);
		assertEquals(50, rows.size());
		assertEquals("Albany, United States", rows.get(0));

		city.findViewById(R.id.btnFindNearest).performClick();
		// Leaving while a search is still listening must also remove the listener.
		TestSupport.back();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	private CityActivity openCities() {
		search = TestSupport.searchTab();
		search.findViewById(R.id.relativeLayoutCitySelect).performClick();
		return TestSupport.open(CityActivity.class);
	}

	private static List<String> rows(ListView list) {
		// Lays the list out first, so it creates a child view for every row before the rows are
		// read.
		TestSupport.layout(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(android.R.id.text1);
			// Children without text1, such as the load-more footer, are skipped.
			if (row != null) {
				rows.add(((TextView) row).getText().toString());
			}
		}
		return rows;
	}
}
