/*
 * Shows hotels as pins on a satellite map. The "iamfrom" extra decides the source. From the hotel
 * list it takes every hotel held by SecondaryTabsActivity and centres on the first one. From a
 * hotel's details it takes one name and coordinate pair passed as extras. Both paths turn string
 * degrees into GeoPoint microdegrees, add the pins to one item overlay and move the camera to a
 * pin.
 */
package com.brisatix.hotels.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.CustomItemizedOverlay;
import com.brisatix.hotels.classes.HotelObject;
import com.brisatix.hotels.classes.Log;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapsActivity extends MapActivity {
	public static final String		TAG	= "GoogleMapsActivity";
	private MapView					mapView;
	private MapController			mapController;
	private ArrayList<HotelObject>	hotelObjectsList	= new ArrayList<HotelObject>();
	private CustomItemizedOverlay	customItemizedOverlay;
	private List<Overlay>			mapOverlays;
	private MapOverlay				mapOverlay	= new MapOverlay();
	private String					i_am_from;
	private Location				location;
	private LocationListener		locationListener;
	private CountDownTimer			locationtimer;
	private double					lat;
	private double					lng;
	private LocationManager			locationManager;
	private Button					btnBack;

	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.googlemap);
		initComponents();
		// The intent must carry the extras and an "iamfrom" string. A value matching neither
		// screen name leaves the map without pins at zoom 12.
		i_am_from = getIntent().getExtras().getString("iamfrom");
		Log.v(TAG, "i am from : " + i_am_from);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(true);
		mapController = mapView.getController();
		mapController.setZoom(12);
		if (i_am_from.equalsIgnoreCase("SecondaryTabsActivity")) {
			// The list comes from a static getter on SecondaryTabsActivity, so this map shows
			// whatever list that screen holds.
			hotelObjectsList = SecondaryTabsActivity.getHotelObjectsList();
			Log.v(TAG, "hotelObjects List : " + hotelObjectsList.toString());
			showHotelsOnMap(hotelObjectsList);
		}
		if (i_am_from.equalsIgnoreCase("HotelDetailsActivity")) {
			String hotelName = getIntent().getExtras().getString("hotelName");
			String latitude = getIntent().getExtras().getString("Latitude");
			String longitude = getIntent().getExtras().getString("Longitude");
			showHotelOnMap(latitude, longitude, hotelName);
		}
	}

	private void initComponents() {
		mapView = (MapView) findViewById(R.id.googleMapview);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});

	}

	private void showHotelsOnMap(ArrayList<HotelObject> hotelObjectsList) {
		mapOverlays = mapView.getOverlays();
		customItemizedOverlay = new CustomItemizedOverlay(this);
		/* Add pins of all the hotels on the Map */
		if (hotelObjectsList != null && hotelObjectsList.size() > 0) {
			for (HotelObject hotelObject : hotelObjectsList) {
				Log.v(TAG, "hotelObject : " + hotelObject);
				if (hotelObject != null) {
					// GeoPoint takes integer millionths of a degree. A latitude string "12.9716"
					// becomes 12.9716 × 1E6 = 12971600.
					GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(hotelObject.getLatitude()) * 1E6), (int) (Double.parseDouble(hotelObject.getLongitude()) * 1E6));
					// The pin's snippet is the hotel's rating and its title is the hotel name.
					OverlayItem overlayItem = new OverlayItem(geoPoint, hotelObject.getHotelName(), hotelObject.getRating());
					customItemizedOverlay.addOverlay(overlayItem);
				}
			}
			// The overlay is added once, after all pins are in it.
			mapOverlays.add(customItemizedOverlay);
			if (hotelObjectsList.size() > 0) {
				// The camera centres on the first hotel in the list, not on the middle of all the
				// pins.
				HotelObject temp = hotelObjectsList.get(0);
				if (temp != null) {
					GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(temp.getLatitude()) * 1E6), (int) (Double.parseDouble(temp.getLongitude()) * 1E6));
					mapController.animateTo(geoPoint, new Message());
				}
			}
		}
	}

	private void showHotelOnMap(String latitude, String longitude, String hotelName) {
		mapOverlays = mapView.getOverlays();
		customItemizedOverlay = new CustomItemizedOverlay(this);
		// Both coordinates are parsed from the extras, so a missing or non-numeric value throws
		// during onCreate.
		GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));
		// A single pin with an empty snippet, centred at once.
		OverlayItem overlayItem = new OverlayItem(geoPoint, hotelName, "");
		customItemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(customItemizedOverlay);
		mapController.animateTo(geoPoint);
	}

	public MapView getMapView() {
		return mapView;
	}

	class MapOverlay extends Overlay {
		private GeoPoint	pointToDraw;

		public void setPointToDraw(GeoPoint point) {
			pointToDraw = point;
		}

		public GeoPoint getPointToDraw() {
			return pointToDraw;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			Point screenPts = new Point();
			mapView.getProjection().toPixels(pointToDraw, screenPts);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.google_marker);
			canvas.drawBitmap(bmp, screenPts.x, screenPts.y - 24, null);
			return true;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public ArrayList<HotelObject> getHotelObjects() {
		// Gives callers an empty list instead of null.
		if (hotelObjectsList != null) {
			return hotelObjectsList;
		} else {
			return new ArrayList<HotelObject>();
		}
	}
}
