package com.brisatix.hotels.classes;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * CustomAdapterForCityCenter.java is an adapter class that takes care of
 * creating list view for city center page
 */
public class CustomAdapterForCityCenter extends ArrayAdapter<String> {

	/**
	 * locationsList- variable is the class level arraylist of String class
	 * objects
	 */
	private ArrayList<String> locationsList = new ArrayList<String>();

	/**
	 * resource- variable is the class level object
	 */
	private int resource;

	/**
	 * textViewResourceId- variable is the class level object
	 */
	private int textViewResourceId;

	/**
	 * activity- variable is the class level object
	 */
	private Activity activity;

	/**
	 * Parameterized constructor for CustomAdapterForCityCenter.java
	 * 
	 */
	public CustomAdapterForCityCenter(Activity act, int resource,
			int textViewResourceId, ArrayList<String> list) {
		// The same list is passed to the base class and kept here, so getCount and getItem read
		// the caller's list directly. Changes to it need notifyDataSetChanged to appear.
		super(act, resource, textViewResourceId, list);

		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.locationsList = list;
		this.activity = act;
	}

	@Override
	public int getCount() {
		return locationsList.size();
	}

	@Override
	public String getItem(int position) {
		return locationsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String singleLocation = locationsList.get(position);

		if (convertView == null) {
			// Rows are recycled. Inflating with a null parent means the root's layout_ attributes
			// from the XML are ignored.
			convertView = activity.getLayoutInflater().inflate(resource, null);
		}

		TextView location = (TextView) convertView
				.findViewById(textViewResourceId);

		location.setText(singleLocation);
		// The color is set on every bind so a recycled row never keeps another color.
		location.setTextColor(Color.BLACK);

		return convertView;
	}
}
