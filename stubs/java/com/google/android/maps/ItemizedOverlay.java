/*
 * Stand-in (stubs/) for the Google Maps add-on for Android, which no registry serves: a plain map
 * that places pins and popups at projected points and reports taps on pins. No tiles are drawn.
 * Members called by the app only.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** Pins drawn with one marker; a tap on a pin reaches onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre lies on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Only the non-shadow pass draws, always with the default marker and in index order, while
		// the add-on also draws marker shadows, uses a marker set on an item and draws pins from
		// north to south.
		if (!shadow) {
			Point p = new Point();
			for (Item item : items) {
				mapView.getProjection().toPixels(item.getPoint(), p);
				canvas.save();
				canvas.translate(p.x, p.y);
				defaultMarker.draw(canvas);
				canvas.restore();
			}
		}
		return false;
	}

	/** Hands a tap on a pin to onTap(index); the last pin drawn is on top and wins. */
	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		Point t = mapView.getProjection().toPixels(tapped, null);
		Point p = new Point();
		Rect bounds = defaultMarker.getBounds();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			if (bounds.contains(t.x - p.x, t.y - p.y)) {
				lastFocusedIndex = i;
				return onTap(i);
			}
		}
		return false;
	}
}
