/*
 * Shows the currencies stored in the database as a list and records the one the user taps.
 * onCreate lays out the screen, wires the cancel button and the row-click handler, then loads the
 * currency rows into an adapter. A tap compares the chosen code with the one saved under
 * "CurrencyCode" and writes the preferences only when they differ, returning result 2. Cancel
 * returns result 1.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.Currency;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;

import java.util.ArrayList;

public class ChangeCurrencyActivity extends Activity {
	private ListView				listView;
	private CustomAdapter			customAdapter;
	/**
	 * The row-click handler indexes this list by row position, so it must be the same list the
	 * adapter was given in onCreate.
	 */
	private ArrayList<Currency>		currencyObjects	= new ArrayList<Currency>();
	private Button					btnCancel;
	private SharedPreferences		prefs;
	private String					previousCurrency;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changecurrency);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		initComponents();
		setListenersForComponents();
		BrisaTixDatabaseHelper helper = new BrisaTixDatabaseHelper(getApplicationContext());
		// The database result replaces the empty list built at field initialisation.
		currencyObjects = helper.getAllCurrencyNames();
		// The adapter is attached only when rows exist. With a null or empty result the list view
		// has no adapter and shows no rows.
		if (currencyObjects != null && currencyObjects.size() > 0) {
			customAdapter = new CustomAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1, currencyObjects);
			listView.setAdapter(customAdapter);
		}

	}

	private void setListenersForComponents() {
		btnCancel.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String currency = currencyObjects.get(position).getCurrencyCode();
				// When nothing has been saved yet, the current currency counts as "USD".
				previousCurrency = prefs.getString("CurrencyCode", "USD");
				// The match ignores case, so "usd" equals "USD". Picking the currency already in
				// use finishes without calling setResult, so the caller gets the default result
				// rather than 1 or 2.
				if (currency.equalsIgnoreCase(previousCurrency)) {
					finish();
				} else {
					// The new code and a "changed" flag are written in two separate commits.
					// Result 2 then tells the caller the currency really changed, unlike cancel's
					// 1.
					prefs.edit().putString("CurrencyCode", currency).commit();
					prefs.edit().putBoolean("changed", true).commit();
					setResult(2);
					finish();
				}
			}
		});

	}

	private void initComponents() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		listView = (ListView) findViewById(R.id.listViewChangeCurrency);

	}

	/**
	 * Builds each row from the currency list passed in, inflating the stored resource layout when
	 * no recycled view is supplied.
	 */
	private class CustomAdapter extends ArrayAdapter<Currency> {
		private int						resource;
		private int						textViewResourceId;
		private ArrayList<Currency>		currencyObjects	= new ArrayList<Currency>();

		public CustomAdapter(Context context, int resource, int textViewResourceId, ArrayList<Currency> currencyObjects) {
			super(context, textViewResourceId, currencyObjects);
			this.resource = resource;
			this.textViewResourceId = textViewResourceId;
			this.currencyObjects = currencyObjects;
		}

		@Override
		public int getCount() {
			return currencyObjects.size();
		}

		@Override
		public Currency getItem(int position) {
			return currencyObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Currency currency = currencyObjects.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resource, null);
			}

			TextView text = (TextView) convertView.findViewById(textViewResourceId);
			// A row reads code, dash, name; for example code "EUR" and name "Euro" become "EUR -
			// Euro".
			text.setText(currency.getCurrencyCode() + " - " + currency.getCurrencyName());
			text.setTextColor(Color.BLACK);
			return convertView;
		}

	}

}
