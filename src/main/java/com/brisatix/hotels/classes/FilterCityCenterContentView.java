/*
 * Builds the content view for a popup that lists the location names stored for one city. The
 * constructor inflates the layout, wires the Cancel button, asks the database helper for the names
 * belonging to the given city id, and attaches an adapter only when that list has entries. The
 * list and the ListView sit in static fields, so the adapter, and any other class, reads whatever
 * the most recent instance stored. The context passed in must be a SecondaryTabsActivity, since it
 * is cast to that type for the database helper, the adapter and the Cancel handler.
 */
package com.brisatix.hotels.classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.activities.SecondaryTabsActivity;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterCityCenterContentView 
{
	private Button btnCancel;
	private Context context;
	private View contentView;	
	private CustomAdapter customAdapter;
	
	/**
	 * Static, so each new instance overwrites it; code elsewhere that reads it sees the list of
	 * the most recently built view.
	 */
	public static ListView listView;
	/**
	 * Replaced wholesale in the constructor by the database result. The adapter reads this field
	 * on each call rather than keeping its own reference, so reassigning it changes what the list
	 * reports.
	 */
	public static ArrayList<String> locationsList = new ArrayList<String>();
	
	private static final String TAG = "FilterCityCenterContentView : ";

	public View getContentView()
	{
		return this.contentView;
	}

	//method to initialize all components
	private void initComponents()
	{
		//get the parent view(popup_window) for the components
		//getLayoutInflater() - returns standard LayoutInflator for this context
		//inflate() - //Inflate a new view hierarchy from the specified XML node
		this.contentView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.citycenter,null);
		
		this.btnCancel = (Button)this.contentView.findViewById(R.id.btnCancel);
		
		// Assigned through this but stored in the static field shared by all instances.
		this.listView = (ListView)this.contentView.findViewById(R.id.listViewCityCenter);
		
		// A row tap only logs the position; nothing is selected or stored.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	@Override
        	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
        	{
	        	Log.v(TAG, "CityCenter clicked : " + position);
        	}
		});
	}
	
	//method to define listeners for components
	private void setListenersForComponents()
	{
		// Cancel only clears the activity's lower radio group selection; this class does not
		// dismiss any popup itself.
		this.btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				((SecondaryTabsActivity)context).radioGroupBelow.clearCheck();				
			}
		});
	}
	
	/**
	 * initComponents must run before setListenersForComponents, because the listener setup
	 * dereferences btnCancel, which is only set once the layout is inflated.
	 */
	public FilterCityCenterContentView(Context context, String city_id)
	{
		Log.v(TAG,"Constructor : ");
		
		this.context = context;	
		
		//initialization of components
		this.initComponents();
		
		//set listeneres for components
		this.setListenersForComponents();		
		
		BrisaTixDatabaseHelper brisaTixDatabaseHelper = new BrisaTixDatabaseHelper((SecondaryTabsActivity)this.context);
		
		locationsList = brisaTixDatabaseHelper.getAllLocationNames(city_id);
		
		Log.v(TAG,"locationList : " + locationsList);
		
		// On a null or empty result no adapter is set, so the ListView shows no rows.
		if((locationsList != null) && (locationsList.size() > 0))
		{
			// simple_list_item_1 is a layout whose root is a TextView with id text1, which getView
			// relies on to find the text view.
			this.customAdapter = new CustomAdapter((SecondaryTabsActivity)this.context,android.R.layout.simple_list_item_1,android.R.id.text1, locationsList);
	        this.listView.setAdapter(this.customAdapter);
		}
	}
	
	/**
	 * ArrayAdapter subclass that answers count, items and row views from the static locationsList
	 * instead of from the list it was handed.
	 */
	private class CustomAdapter extends ArrayAdapter<String> 
    {	
		/**
		 * Kept here so getView can inflate the row layout and look up the text view by id.
		 */
		private int resource;
		private int textViewResourceId;
		
        public CustomAdapter(Context context, int resource, int textViewResourceId, List<String> items) 
        {            
            super(context, resource, textViewResourceId, items);
            this.resource = resource;
            this.textViewResourceId = textViewResourceId;
        }
		
		@Override
		public int getCount() 
		{		
			// At construction this is the same list object passed to super, so both agree until
			// the static field is reassigned.
			return locationsList.size();
		}

		@Override
		public String getItem(int index) 
		{		
			return locationsList.get(index);
		}

		@Override
		public long getItemId(int position) 
		{		
			// Ids are simply positions, for example row 3 gets id 3.
			return position;
		}
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	View view;
			String locationName = locationsList.get(position);
		
			// Reuses a recycled row when the ListView offers one, inflating a new row only when
			// convertView is null.
			if(convertView == null)
			{
				view = ((SecondaryTabsActivity)context).getLayoutInflater().inflate(this.resource, null);
			} 
			else
			{
				view = convertView;
			}
			
			//set locationName as tag to view
			view.setTag(locationName);
			
			TextView textView = (TextView)view.findViewById(this.textViewResourceId);
			
			if (textView != null) 
			{
				textView.setText(locationName);
				textView.setTextColor(Color.BLACK);
			}
			
            // With simple_list_item_1, findViewById on the root returns the root itself, so
            // textView and view are the same object and either branch returns the row.
            return (textView == null) ? view : textView;
        }
    }
}
