package com.brisatix.hotels.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brisatix.hotels.R;
import com.brisatix.hotels.activities.GoogleMapsActivity;
import com.brisatix.hotels.common.Common;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * CustomItemizedOverlay.java is responsible for handling taps on a group of
 * locations
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem>
		implements View.OnKeyListener {

	/**
	 * overLayItems- creates a dynamic array(ArrayList)
	 * of overlayitem objects
	 */
	private final ArrayList<OverlayItem> overLayItems = new ArrayList<OverlayItem>();

	/**
	 * viewFlipper- variable is the class level object
	 */
	private ViewFlipper viewFlipper;

	/**
	 * googleMapsActivity- variable is the class level object
	 */
	private final GoogleMapsActivity googleMapsActivity;

	/**
	 * selectedIndex- variable is the class level object
	 */
	public int selectedIndex = -1;

	/**
	 * bitMap- variable is the class level object
	 */
	private final Bitmap bitMap;

	/**
	 * view- variable is the class level object
	 */
	private View view = null;

	/**
	 * Parameterized constructor for CustomItemizedOverlay.java Create a marker
	 * for the location on map.
	 * 
	 * 
	 */
	public CustomItemizedOverlay(final GoogleMapsActivity ga) {
		super(boundCenterBottom(ga.getResources().getDrawable(
				R.drawable.google_marker)));
		googleMapsActivity = ga;
		bitMap = BitmapFactory.decodeResource(googleMapsActivity.getResources(),
				R.drawable.google_marker);
		// The base class reads size() and createItem() only when populate() runs. It is called
		// here with no items, and again after each addOverlay.
		populate();
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		if (overLayItems == null || overLayItems.isEmpty())
			return false;

		// Passing false on both the shadow pass and the normal pass means no shadow is drawn, and
		// markers are drawn in both passes.
		return super.draw(canvas, mapView, false, when);
	}

	/**
	 * addOverlay- adds an item to the overlay and repopulates it
	 * 
	 * @param overlay
	 */
	public void addOverlay(OverlayItem overlay) {
		overLayItems.add(overlay);
		populate();
	}

	/**
	 * createItem- returns the <code> OverlayItem</code> object at position
	 * index.
	 * 
	 * @param index
	 * @return
	 */
	@Override
	protected OverlayItem createItem(int index) {
		return overLayItems.get(index);
	}

	/**
	 * size- returns arraylist(dynamic array) size
	 */
	@Override
	public int size() {
		return overLayItems.size();
	}

	/**
	 * refresh- It populates the list of Overlays displayed
	 */
	public void refresh() {
		populate();
	}

	/**
	 * clear- This is used if we want to reset everything b4 redrawing
	 */
	public void clear() {
		// Only the list and focus are reset. refresh() must follow so the base class stops using
		// the old items.
		overLayItems.clear();
		resetLastFocuesIndex();
	}

	/**
	 * onTap- Method for handling taps on marker's and loading popups
	 */
	@Override
	protected boolean onTap(int index) {

		// Each tap replaces the map's touch listener, and any later touch hides the popup.
		// Returning false lets the map still handle panning and zooming.
		googleMapsActivity.getMapView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (!overLayItems.isEmpty() && view != null) {
							view.setVisibility(View.GONE);
						}
						googleMapsActivity.getMapView().invalidate();

						return false;
					}
				});

		// Only one popup is kept: the previous one is removed before a new one is inflated.
		if (view != null) {
			view.setVisibility(View.GONE);
			googleMapsActivity.getMapView().removeView(view);
			googleMapsActivity.getMapView().invalidate();
			view = null;
		}

		view = googleMapsActivity.getLayoutInflater().inflate(
				R.layout.popupwindow, null);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		view.setBackgroundResource(R.drawable.popupwindow);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.imageview);
		TextView textView = (TextView) view.findViewById(R.id.text);

		textView.setText(overLayItems.get(index).getTitle());
		// A null title or the title "Me" keeps the layout's default image; any other title shows
		// the marker icon.
		if (overLayItems.get(index).getTitle() != null
				&& !overLayItems.get(index).getTitle().equals("Me")) {
			imageView.setImageResource(R.drawable.google_marker);
		}

		Projection projection = googleMapsActivity.getMapView().getProjection();
		Point point = new Point();
		projection.toPixels(overLayItems.get(index).getPoint(), point);

		// A freshly inflated view has not been laid out and reports width 0, so offset is 0 here.
		// Horizontal centering comes from CENTER_HORIZONTAL.
		int offset = (int) ((view.getWidth()) / 2.0f);

		// place the popup just above the marker
		int yOffset = -(bitMap.getHeight()) - 3;

		// The popup is bottom-anchored at the item's point and shifted up by the marker height
		// plus 3 pixels, e.g. a 40-pixel marker gives -43.
		MapView.LayoutParams mapParams = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				overLayItems.get(index).getPoint(), offset, yOffset,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		googleMapsActivity.getMapView().removeView(view);
		googleMapsActivity.getMapView().invalidate();
		googleMapsActivity.getMapView().addView(view, mapParams);
		googleMapsActivity.getMapView().invalidate();

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is removed on click only when a network connection is present;
				// otherwise it stays.
				if (Common
						.haveNetworkConnection(googleMapsActivity)) {
					googleMapsActivity.getMapView().removeView(v);
					googleMapsActivity.getMapView().invalidate();
				}
			}
		});

		selectedIndex = index;

		return true;
	}

	/**
	 * resetLastFocuesIndex- resets the last focused index of the
	 * ItemizedOverlay and the selected index.
	 * 
	 */
	public void resetLastFocuesIndex() {
		setLastFocusedIndex(-1);
		selectedIndex = -1;
	}

	/**
	 * onKey- shows the previous view of the viewflipper on the back button
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// The map screen holds no view flipper, so there is none to step back on it
		if (keyCode == KeyEvent.KEYCODE_BACK && viewFlipper != null) {
			viewFlipper.showPrevious();
		}
		// Every key is reported as handled, not only back.
		return true;
	}
}
