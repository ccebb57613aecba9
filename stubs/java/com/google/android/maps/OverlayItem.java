/*
 * Stand-in (stubs/) for the Google Maps add-on for Android, which no registry serves: a plain map
 * that places pins and popups at projected points and reports taps on pins. No tiles are drawn.
 * Members called by the app only.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
