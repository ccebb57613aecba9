package com.brisatix.hotels.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.common.Common;
import com.brisatix.lazyloading.ImageLoader;

import java.util.ArrayList;

/**
 * CustomAdapterForHotels.java is an adapter class that takes care of creating
 * list view for hotels page
 */
public class CustomAdapterForHotels extends ArrayAdapter<HotelObject> {

	/**
	 * objects- variable is the class level arraylist of HotelObject class
	 * objects
	 */
	private ArrayList<HotelObject> objects = new ArrayList<HotelObject>();

	/**
	 * hotelsList- variable is the class level arraylist of Hotel class objects
	 */
	private ArrayList<Hotel> hotelsList = new ArrayList<Hotel>();

	/**
	 * resource- variable is the class level object
	 */
	private int resource;

	/**
	 * activity- variable is the class level object
	 */
	private Activity activity;

	/**
	 * imageloader- variable is the class level object
	 */
	private ImageLoader imageLoader;

	/**
	 * Tag- variable is the class level object
	 */
	private String TAG = "CustomAdapterForHotels :";

	/**
	 * Parammeterised constructor for CustomAdapaterForHotels.java
	 * 
	 * @param activity
	 * @param resource
	 * @param hotelObjectsList
	 * @param hotelsList
	 * @param imageLoader
	 * @param stayDays
	 */
	public CustomAdapterForHotels(Activity activity, int resource,
			ArrayList<HotelObject> hotelObjectsList,
			ArrayList<Hotel> hotelsList, ImageLoader imageLoader, int stayDays) {
		super(activity, resource, hotelObjectsList);
		this.resource = resource;
		this.objects = hotelObjectsList;
		this.hotelsList = hotelsList;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.prefs = activity.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		this.stay = stayDays;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	/**
	 * prefs- variable is the class level object
	 */
	private SharedPreferences prefs;

	/**
	 * stay- variable is the class level object
	 */
	private int stay;

	@Override
	public HotelObject getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotelObject hotelObject = objects.get(position);

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(resource, null);
		}

		// The row's tag carries the hotel id so click handling can find the hotel without using
		// the position.
		convertView.setTag(hotelObject.getHotelId());

		ImageView hotelImage = (ImageView) convertView
				.findViewById(R.id.imgHotelImage);
		TextView hotelName = (TextView) convertView
				.findViewById(R.id.txtHotelName);
		RatingBar hotelRating = (RatingBar) convertView
				.findViewById(R.id.rtbProductRating);
		TextView hotelDistance = (TextView) convertView
				.findViewById(R.id.txtHotelDistance);
		TextView hotelMinRate = (TextView) convertView
				.findViewById(R.id.txtMinimumRate);
		TextView hotelTaxIncluded = (TextView) convertView
				.findViewById(R.id.txtHotelInclusiveTax);

		if (hotelObject != null) {
			// The image URL is the fixed prefix, then the image id, then .jpg.
			String imageUrl = "http://media.hotelscombined.com/HT"
					+ hotelObject.getImageId() + ".jpg";

			imageLoader.displayImage(imageUrl, activity, hotelImage);

			String rating = hotelObject.getStarRating();

			String price = "";
			String distance = "";
			String taxes = "";
			String hotelID = "";
			double priceWithTax = 0.0;

			// Every row scans all of hotelsList, comparing IDs as strings with case ignored. With
			// no break, the last matching Hotel wins. The text views are set only on a match, so
			// with no match a recycled row keeps its earlier text.
			for (Hotel hotel : hotelsList) {
				hotelID = hotel.getID() + "";
				if (hotelID.equalsIgnoreCase(hotelObject.getHotelId())) {
					distance = hotel.getDistance() + "";
					// Only the first rate is used, so every matched Hotel needs a non-empty rate
					// list.
					price = hotel.getRates().get(0).getConvertedPrice() + "";
					taxes = hotel.getRates().get(0).getConvertedTaxes() + "";
					// The incl-tax figure is price plus taxes, e.g. 120.50 + 14.46 = 134.96.
					priceWithTax = Double.parseDouble(price)
							+ Double.parseDouble(taxes);

					String currencyCode = prefs.getString("CurrencyCode", "USD");

					// Only USD becomes "$"; any other code is shown as its text before the amount.
					if (currencyCode.equalsIgnoreCase("USD")) {
						currencyCode = "$";
					}

					hotelName.setText(hotelObject.getHotelName());
					// The star rating string must parse as a float; other text throws
					// NumberFormatException.
					hotelRating.setRating(Float.parseFloat(rating));
					hotelDistance.setText(Common.round(
							Double.parseDouble(distance), 2)
							+ " Miles");
					hotelMinRate.setText(currencyCode
							+ " "
							+ Common.doubleFormatter.format(Common.round(
									Double.parseDouble(price), 2)));
					hotelTaxIncluded.setText("incl tax "
							+ currencyCode
							+ " "
							+ Common.doubleFormatter.format(Common.round(
									priceWithTax, 2)));
				}

			}
		}

		return convertView;
	}
}
