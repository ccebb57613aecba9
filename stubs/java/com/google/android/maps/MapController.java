/*
 * Stand-in (stubs/) for the Google Maps add-on for Android, which no registry serves: a plain map
 * that places pins and popups at projected points and reports taps on pins. No tiles are drawn.
 * Members called by the app only.
 */
package com.google.android.maps;

import android.os.Message;

/** Moves and zooms its map at once, without animation. */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/** The message is sent when the move is done, if it has a target. */
	public void animateTo(GeoPoint point, Message message) {
		animateTo(point);
		if (message != null && message.getTarget() != null) {
			message.sendToTarget();
		}
	}
}
