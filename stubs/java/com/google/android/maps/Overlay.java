/*
 * Stand-in (stubs/) for the Google Maps add-on for Android, which no registry serves: a plain map
 * that places pins and popups at projected points and reports taps on pins. No tiles are drawn.
 * Members called by the app only.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map, in a shadow pass and then a normal pass. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true to be drawn again at once. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** A tap on the map at p; true when this overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
