/*
 * Checks the local database. The first launch creates data.mp3, which holds 65 cities. Hotels
 * parsed by Common.JSonParserForHotelDetails are stored with a createdDate. The test backdates
 * them with raw SQL, and a later launch drops those more than 30 days old. A second test checks
 * that a hotel's facility ids are stored pipe-joined and map to names in the same order.
 */
package com.brisatix.hotels.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.common.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void firstStartCopiesDatabaseAndLaterStartsDeleteHotelsOlderThan30Days() {
		File file = app.getDatabasePath("data.mp3");
		// Before the first launch the file must not exist, so the launch is what creates it.
		assertFalse(file.exists());
		TestSupport.launch();
		BrisaTixDatabaseHelper helper = new BrisaTixDatabaseHelper(app);
		assertEquals(65, helper.getCities(-1).size());

		Common.JSonParserForHotelDetails(new ArrayList<String>(Arrays.asList("100016", "100040")), app);
		assertTrue(helper.checkIfExits("100016"));
		assertTrue(helper.checkIfExits("100040"));
		// A separate connection rewrites createdDate directly; it is closed before the next launch
		// so the app sees the change. With 29 days kept and 31 removed, the cut-off lies between
		// them.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE Hotels SET createdDate = ? WHERE hotelId = ?", new Object[] { daysAgo(29), "100016" });
		db.execSQL("UPDATE Hotels SET createdDate = ? WHERE hotelId = ?", new Object[] { daysAgo(31), "100040" });
		db.close();

		TestSupport.launch();
		assertTrue(helper.checkIfExits("100016"));
		assertFalse(helper.checkIfExits("100040"));
	}

	@Test
	public void facilityNamesOfAStoredHotelKeepEveryIdInOrder() {
		TestSupport.launch();
		BrisaTixDatabaseHelper helper = new BrisaTixDatabaseHelper(app);
		Common.JSonParserForHotelDetails(new ArrayList<String>(Arrays.asList("100046")), app);

		String facilities = helper.getHotelDetails("100046").getFacilities();
		// Ids are joined with "|" in their original order, and getFacilitiesNames returns one name
		// per id in that order.
		assertEquals("1|2|3|5|8", facilities);
		assertEquals(Arrays.asList("Restaurant", "Swimming Pool", "Fitness Center", "Wireless Internet", "Airport Shuttle"),
				helper.getFacilitiesNames(facilities));
	}

	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		// Counts back in local time and formats with the app's own date format: 31 days before 2
		// March 2027 is 30 January.
		return Common.df_yyyy_MM_dd.format(day.getTime());
	}
}
