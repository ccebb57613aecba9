/*
 * Drives a Batavia search into the map screen and checks two things: the result list becomes map
 * pins, and a tap near a pin shows that hotel's name. The search comes from
 * HotelDetailsActivityTest.searchBatavia, and the second item of the refresh dialog opens the map.
 * The first overlay of the MapView holds the pins, one per listed hotel in list order. Pressing
 * Back must finish the map with result code 1 for the caller.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;
import com.brisatix.hotels.classes.CustomItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapsActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void pinsTheResultsAndATapShowsTheHotelName() {
		HotelDetailsActivityTest.searchBatavia().findViewById(R.id.btnRefresh).performClick();
		// Item 1 of the refresh dialog opens the map; item 0 would reload the list instead.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		GoogleMapsActivity map = TestSupport.open(GoogleMapsActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.googleMapview);
		CustomItemizedOverlay pins = (CustomItemizedOverlay) mapView.getOverlays().get(0);
		assertEquals(20, pins.size());
		assertEquals("Maple Motel", pins.getItem(0).getTitle());
		assertEquals("Genesee Hotel", pins.getItem(19).getTitle());
		assertEquals(0, mapView.getChildCount());

		// The pin's geo point is projected to screen pixels. The touch lands 10 pixels above it,
		// so the y > 10 check keeps that touch inside the view.
		Point pin = mapView.getProjection().toPixels(pins.getItem(19).getPoint(), null);
		assertTrue(pin.x > 0 && pin.x < mapView.getWidth() && pin.y > 10 && pin.y < mapView.getHeight());
		long down = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pin.x, pin.y - 10, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, pin.x, pin.y - 10, 0));
		// A tap on a pin adds one balloon child view to the map, which had none before.
		assertEquals(1, mapView.getChildCount());
		assertEquals("Genesee Hotel", ((TextView) mapView.getChildAt(0).findViewById(R.id.text)).getText().toString());

		map.findViewById(R.id.btnBack).performClick();
		assertTrue(map.isFinishing());
		assertEquals(1, shadowOf(map).getResultCode());
	}
}
