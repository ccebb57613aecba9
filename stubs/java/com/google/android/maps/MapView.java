/*
 * Stand-in (stubs/) for the Google Maps add-on for Android, which no registry serves: a plain map
 * that places pins and popups at projected points and reports taps on pins. No tiles are drawn.
 * Members called by the app only.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A Mercator map of 256 << zoom pixels around, centred on one point. Children with
 * MapView.LayoutParams sit at their point; a tap goes to the overlays, topmost first.
 */
public class MapView extends ViewGroup {

	/** A child placed at a point of the map, shifted by x and y, aligned by Gravity flags. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	int zoom = 1;
	GeoPoint center = new GeoPoint(0, 0);
	private boolean builtInZoomControls;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private float downX, downY;

	private final Projection projection = new Projection() {
		private double worldSize() {
			return 256.0 * (1L << zoom);
		}

		private double x(GeoPoint p) {
			return (p.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
		}

		private double y(GeoPoint p) {
			double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
			return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
		}

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.set((int) Math.round(x(in) - x(center) + getWidth() / 2.0),
					(int) Math.round(y(in) - y(center) + getHeight() / 2.0));
			return out;
		}

		@Override
		public GeoPoint fromPixels(int px, int py) {
			double wx = x(center) + px - getWidth() / 2.0;
			double wy = y(center) + py - getHeight() / 2.0;
			double lon = wx / worldSize() * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		// The setting is only stored and no zoom controls are ever shown, where the add-on
		// displays its built-in zoom buttons when this is on.
		builtInZoomControls = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Satellite mode changes nothing but this flat background colour, where the add-on
		// switches to satellite imagery.
		canvas.drawColor(satellite ? Color.rgb(46, 74, 56) : Color.rgb(238, 232, 213));
		long when = getDrawingTime();
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, when);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps are handled: a drag never pans the map and there is no fling or pinch zoom,
		// unlike the add-on's MapView, which scrolls with the finger.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			p.set(0, 0);
			if (lp.point != null) {
				projection.toPixels(lp.point, p);
			}
			int left = p.x + lp.x;
			int top = p.y + lp.y;
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= w;
			}
			if (vertical == Gravity.BOTTOM) {
				top -= h;
			} else if (vertical == Gravity.CENTER_VERTICAL) {
				top -= h / 2;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
				Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}
}
