/*
 * Checks that the night count between two yyyy-MM-dd dates stays 2 across New York's spring clock
 * change, where the span is 47 hours; truncating 47 hours by 24 would give 1.
 */
package com.brisatix.hotels.common;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class CommonTest {

	@Test
	public void aStayAcrossTheSpringClockChangeKeepsItsNights() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone newYork = TimeZone.getTimeZone("America/New_York");
		// a phone in New York: its calendar and the app's date format both take the phone's zone
		TimeZone.setDefault(newYork);
		Common.df_yyyy_MM_dd.setTimeZone(newYork);
		try {
			// clocks go forward on 2027-03-14, so the two nights last 47 hours
			assertEquals(2, Common.CalculateDifferenceBetweenDates("2027-03-13", "2027-03-15"));
		} finally {
			TimeZone.setDefault(zone);
			Common.df_yyyy_MM_dd.setTimeZone(zone);
		}
	}
}
