/*
 * Adds rows dated today to StubServer's tab-separated data, launches the app, and checks that the
 * rows reach the local database and that today is recorded under "lastmodified". A second launch
 * on the same day must not store a newly added row. tearDown reloads the base data so later tests
 * see it unchanged.
 */
package com.brisatix.hotels.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;
import com.brisatix.hotels.host.StubServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatesSyncTest {

	private static final String DATA = "stubs/hotels-data.tsv";

	/**
	 * Uses the same yyyy-MM-dd form as each row's last column and the stored "lastmodified" value.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@After
	public void tearDown() {
		StubServer.load(DATA);
	}

	@Test
	public void startStoresTheRowsDatedTodayOnceADay() throws IOException {
		// Columns are tab-separated with the date last; the Batavia row points at city 9429, which
		// the asserts show already has four locations.
		serve("facility", "11\tSauna\t" + today,
				"geography", "9999\tLe_Roy\tLe Roy\t42.9787\t-77.9878\t1000\tNew_York\tNew York\tUS\tUnited_States\tUnited States\t" + today,
				"location", "601\t9999\tLe Roy Village Hall\tLandmark\t42.9784\t-77.9881\t" + today,
				"location", "505\t9429\tBatavia City Hall\tLandmark\t42.9985\t-78.1875\t" + today);
		TestSupport.launch();

		BrisaTixDatabaseHelper db = new BrisaTixDatabaseHelper(RuntimeEnvironment.getApplication());
		assertEquals("Sauna", db.getFacilityName("11"));
		assertEquals("Le Roy United States", db.getCitiesLike("Le R").get(0).getCityName() + " " + db.getCitiesLike("Le R").get(0).getCountryName());
		assertEquals(Arrays.asList("Le Roy Village Hall"), db.getAllLocationNames("9999"));
		// a new location joins its city's others
		assertEquals(Arrays.asList("Batavia City Hall", "Batavia Downs", "Darien Lake", "Downtown Batavia", "Genesee County Airport"),
				db.getAllLocationNames("9429"));
		assertEquals(today, RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).getString("lastmodified", ""));

		// The day is already recorded as synced, so this same-day launch leaves Laundry out.
		serve("facility", "12\tLaundry\t" + today);
		TestSupport.launch();
		assertNull(db.getFacilityName("12"));
	}

	/** Serves the stand-in's data with each given row added to its table (pairs: table, row). */
	private static void serve(String... tableRows) throws IOException {
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(DATA)));
		for (int i = 0; i < tableRows.length; i += 2) {
			// Each row goes two lines below its "[table]" line. With the header at index 5, the
			// row goes in at 7. Rows for one table all go in at the same index, so later ones end
			// above earlier ones. A missing header gives indexOf -1, and the row goes in at 1.
			lines.add(lines.indexOf("[" + tableRows[i] + "]") + 2, tableRows[i + 1]);
		}
		Path data = Files.createTempFile("hotels-data", ".tsv");
		data.toFile().deleteOnExit();
		// Files.write returns the temp path, whose string is what StubServer loads; the file is
		// removed when the JVM exits.
		StubServer.load(Files.write(data, lines).toString());
	}
}
