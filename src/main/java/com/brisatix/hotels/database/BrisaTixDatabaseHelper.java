/*
 * Wraps BrisaTixDatabaseAdapter so callers get model objects instead of cursors: each method opens
 * a new adapter, runs one adapter query or write, copies cursor rows into Geography, Currency,
 * CityLocation, HotelObject or History objects (or plain strings), closes the cursor and then the
 * adapter, and returns. Each call opens and closes its own adapter, so no connection stays open
 * between calls. copyDatabaseIfNotCopied uses a SharedPreferences flag so the database is deleted
 * only once before createDataBase runs. findNearestLocations adds an in-memory sort by
 * straight-line distance from a given point, computed with android.location.Location.
 */
package com.brisatix.hotels.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;

import com.brisatix.hotels.classes.CityLocation;
import com.brisatix.hotels.classes.Currency;
import com.brisatix.hotels.classes.Facility;
import com.brisatix.hotels.classes.Geography;
import com.brisatix.hotels.classes.History;
import com.brisatix.hotels.classes.HotelObject;
import com.brisatix.hotels.classes.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BrisaTixDatabaseHelper 
{
	/**
	 * Prefix prepended to every Log.v message below, so each log line names this class and then
	 * the method.
	 */
	public static final String TAG = "BrisaTixDatabaseHelper : ";
	
	/**
	 * Kept from construction and used to build every BrisaTixDatabaseAdapter and to open the
	 * "prefs" SharedPreferences file.
	 */
	private Context context;
	
	/**
	 * Shared instance created lazily by getInstance; stays null until the first getInstance call.
	 */
	private static BrisaTixDatabaseHelper dbHelper = null;

	/**
	 * Builds the instance on the first call and afterwards returns the same one, ignoring the ctx
	 * argument, so the helper keeps the context passed on that first call for as long as the
	 * process lives.
	 */
	public static BrisaTixDatabaseHelper getInstance(Context ctx) 
	{
		if (dbHelper == null) 
		{
			dbHelper = new BrisaTixDatabaseHelper(ctx);
		}
		return dbHelper;
	}

	/**
	 * Public, so callers may also build their own instances beside the shared one; it only stores
	 * the context and opens no database until a method creates an adapter.
	 */
	public BrisaTixDatabaseHelper(Context context) 
	{
		synchronized(this)
		{
			this.context = context;
		}
	}

	/**
	 * Sets the database up for use: on the first run, when the "is_modified" flag in the private
	 * "prefs" file is still false (its default), the existing database is deleted and the flag set
	 * to true; then createDataBase runs on every call, whether or not the delete branch ran. An
	 * IOException from createDataBase is only printed, so the method returns normally and the
	 * caller cannot tell the setup failed.
	 */
	public void copyDatabaseIfNotCopied() 
	{		
		// to copy database if it is not copied before.
		SharedPreferences prefs = context.getSharedPreferences("prefs",Context.MODE_PRIVATE);
		
		// if not yet flagged then delete db if exists and then copy
		if(!prefs.getBoolean("is_modified", false))
		{		
			//delete data base here
			BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
			// The delete runs before the flag is written, so if the process stops between this
			// line and the commit below, the next call finds the flag still false and deletes
			// again.
			databaseAdapter.deleteDataBase();
	
			// Save flag as it is copied now
			SharedPreferences.Editor edit = prefs.edit();
			// commit writes the flag synchronously before the database is created; its boolean
			// result is not checked.
			edit.putBoolean("is_modified", true).commit();
		}
	
		// A separate adapter is used here for createDataBase, reached on both the first run and
		// every later call.
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		try 
		{
			databaseAdapter.createDataBase();
		} 
		catch (IOException e) 
		{
			// Failure is only printed to the stack trace; the adapter is still closed below.
			e.printStackTrace();
		}

		// Closes the adapter used for createDataBase.
		databaseAdapter.close();
	}

	/**
	 * Method to get the cities
	 * 
	 * @param loadCount
	 * @return
	 */
	public ArrayList<Geography> getCities(int loadCount)
	{
		// Log messages carry only the method name, not the argument.
		Log.v(TAG, "getCities : ");
		
		ArrayList<Geography> cityList = new ArrayList<Geography>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// loadCount is passed straight to the adapter query; this method does not use it itself.
		Cursor cur = databaseAdapter.getCities(loadCount);		
		if (cur != null) 
		{
			// A fresh cursor sits before its first row, so moveToNext visits the first row too; an
			// empty cursor leaves the list empty.
			while (cur.moveToNext()) 
			{
				Geography geography = new Geography();

				// getColumnIndexOrThrow throws IllegalArgumentException if the query does not
				// return a column of that name, so every column read in this loop must be selected
				// by the adapter's query.
				geography.setCityID(cur.getString(cur.getColumnIndexOrThrow("CityID")));
				geography.setCityFileName(cur.getString(cur.getColumnIndexOrThrow("CityFileName")));
				geography.setCityName(cur.getString(cur.getColumnIndexOrThrow("CityName")));
				geography.setCityCenterLatitude(cur.getString(cur.getColumnIndexOrThrow("CityCenterLatitude")));
				geography.setCityCenterLongitude(cur.getString(cur.getColumnIndexOrThrow("CityCenterLongitude")));
				geography.setStateID(cur.getString(cur.getColumnIndexOrThrow("StateID")));
				geography.setStateFileName(cur.getString(cur.getColumnIndexOrThrow("StateFileName")));
				geography.setStateName(cur.getString(cur.getColumnIndexOrThrow("StateName")));
				geography.setCountryCode(cur.getString(cur.getColumnIndexOrThrow("CountryCode")));
				geography.setCountryFileName(cur.getString(cur.getColumnIndexOrThrow("CountryFileName")));
				geography.setCountryName(cur.getString(cur.getColumnIndexOrThrow("CountryName")));
				geography.setCreatedDate(cur.getString(cur.getColumnIndexOrThrow("createdate")));

				cityList.add(geography);
			}
			
			// The cursor is closed before its adapter; both closes happen only on the non-null
			// branch.
			cur.close();
			databaseAdapter.close();

			return cityList;
		}
		// Reached only when the adapter returned a null cursor, giving an empty list.
		return cityList;
	}

	/**
	 * Method to get the cities matching the given input
	 * 
	 * @param cityName
	 * @return
	 */
	public ArrayList<Geography> getCitiesLike(String cityName)
	{
		Log.v(TAG, "getCitiesLike : ");
		
		ArrayList<Geography> cityList = new ArrayList<Geography>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// cityName is passed unchanged to the adapter, which does the matching; this method only
		// copies rows.
		Cursor cur = databaseAdapter.getCitiesLike(cityName);		
		// moveToFirst both checks for at least one row and positions the cursor, which the
		// do-while below needs because its body runs before the first moveToNext.
		if ((cur != null) && cur.moveToFirst()) 
		{
			do 
			{
				Geography geography = new Geography();
				
				geography.setCityID(cur.getString(cur.getColumnIndexOrThrow("CityID")));
				geography.setCityFileName(cur.getString(cur.getColumnIndexOrThrow("CityFileName")));
				geography.setCityName(cur.getString(cur.getColumnIndexOrThrow("CityName")));
				geography.setCityCenterLatitude(cur.getString(cur.getColumnIndexOrThrow("CityCenterLatitude")));
				geography.setCityCenterLongitude(cur.getString(cur.getColumnIndexOrThrow("CityCenterLongitude")));
				geography.setStateID(cur.getString(cur.getColumnIndexOrThrow("StateID")));
				geography.setStateFileName(cur.getString(cur.getColumnIndexOrThrow("StateFileName")));
				geography.setStateName(cur.getString(cur.getColumnIndexOrThrow("StateName")));
				geography.setCountryCode(cur.getString(cur.getColumnIndexOrThrow("CountryCode")));
				geography.setCountryFileName(cur.getString(cur.getColumnIndexOrThrow("CountryFileName")));
				geography.setCountryName(cur.getString(cur.getColumnIndexOrThrow("CountryName")));
				geography.setCreatedDate(cur.getString(cur.getColumnIndexOrThrow("createdate")));
				
				cityList.add(geography);
				
			} while (cur.moveToNext());
		}

		// Runs after the loop on every path, closing the cursor and then the adapter.
		cur.close();
		databaseAdapter.close();

		return cityList;
	}

	/**
	 * Method to get the locations sorted by distance from the given point
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public ArrayList<Geography> findNearestLocations(final String latitude,
			final String longitude)
	{
		Log.v(TAG, "getCitiesLike : ");
		
		ArrayList<Geography> nearestLocations = new ArrayList<Geography>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// The adapter query returns candidate rows; the ordering by distance is done in memory
		// below, so the cursor order only matters for ties.
		Cursor cur = databaseAdapter.findNearestLocations(latitude, longitude);		
		if (cur!=null && cur.moveToFirst()) 
		{
			do 
			{
				Geography geography = new Geography();
				
				geography.setCityID(cur.getString(cur.getColumnIndexOrThrow("CityID")));
				geography.setCityFileName(cur.getString(cur.getColumnIndexOrThrow("CityFileName")));
				geography.setCityName(cur.getString(cur.getColumnIndexOrThrow("CityName")));
				geography.setCityCenterLatitude(cur.getString(cur.getColumnIndexOrThrow("CityCenterLatitude")));
				geography.setCityCenterLongitude(cur.getString(cur.getColumnIndexOrThrow("CityCenterLongitude")));
				geography.setStateID(cur.getString(cur.getColumnIndexOrThrow("StateID")));
				geography.setStateFileName(cur.getString(cur.getColumnIndexOrThrow("StateFileName")));
				geography.setStateName(cur.getString(cur.getColumnIndexOrThrow("StateName")));
				geography.setCountryCode(cur.getString(cur.getColumnIndexOrThrow("CountryCode")));
				geography.setCountryFileName(cur.getString(cur.getColumnIndexOrThrow("CountryFileName")));
				geography.setCountryName(cur.getString(cur.getColumnIndexOrThrow("CountryName")));
				geography.setCreatedDate(cur.getString(cur.getColumnIndexOrThrow("createdate")));
				
				nearestLocations.add(geography);				
			} 
			while (cur.moveToNext());
		}

		// Cursor and adapter are closed before sorting, since the sort works only on the copied
		// Geography objects.
		cur.close();		
		databaseAdapter.close();

		// Sort the list by distance of each city center from the given point
		Collections.sort(nearestLocations, new Comparator<Geography>()
		{
			// The three Location objects are created once per sort and reused for every
			// comparison, their coordinates overwritten on each compare call.
			Location myLoc = new Location("");
			Location l1 = new Location("");
			Location l2 = new Location("");

			@Override
			public int compare(Geography lhs, Geography rhs)
			{
				// The reference point is re-parsed from the latitude and longitude strings on
				// every comparison; a non-numeric string makes Double.valueOf throw
				// NumberFormatException and aborts the sort.
				myLoc.setLatitude(Double.valueOf(latitude));
				myLoc.setLongitude(Double.valueOf(longitude));

				// City center coordinates are stored as strings on Geography and parsed here; a
				// null value also makes Double.valueOf throw.
				l1.setLatitude(Double.valueOf(lhs.getCityCenterLatitude()));
				l1.setLongitude(Double.valueOf(lhs.getCityCenterLongitude()));
				l2.setLatitude(Double.valueOf(rhs.getCityCenterLatitude()));
				l2.setLongitude(Double.valueOf(rhs.getCityCenterLongitude()));

				// distanceTo gives meters as a float; nearer cities sort first. With the point at
				// 0,0 and city centers at 0,1 and 0,2, about 111 km against 222 km, the first city
				// comes first; equal distances return 0, and since Collections.sort is stable
				// those cities keep their cursor order.
				return ((myLoc.distanceTo(l1) < myLoc.distanceTo(l2)) ? -1
						: (myLoc.distanceTo(l1) > myLoc.distanceTo(l2)) ? 1 : 0);
			}
		});

		return nearestLocations;
	}

	/**
	 * Method to get the all the countries
	 * 
	 * @return
	 */
	public ArrayList<String> getAllCountries()
	{
		Log.v(TAG, "getAllCountries : ");
		
		ArrayList<String> countryList = new ArrayList<String>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// One string is added per returned row, so duplicates or nulls in CountryName appear in
		// the list exactly as the query returns them.
		Cursor cur = databaseAdapter.getAllCountries();
		if(cur != null)
		{
			while(cur.moveToNext())
			{
				String countryName = cur.getString(cur.getColumnIndexOrThrow("CountryName"));
				countryList.add(countryName);
			}
		}
		
		cur.close();
		databaseAdapter.close();
		
		return countryList;		
	}
	
	/**
	 * Method to get the all the currency names
	 * 
	 * @return
	 */
	public ArrayList<Currency> getAllCurrencyNames()
	{
		Log.v(TAG, "getAllCurrencyNames : ");
		
		ArrayList<Currency> currencyNames = new ArrayList<Currency>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// Each row becomes a Currency holding both the display name and the code, in cursor order.
		Cursor cur = databaseAdapter.getAllCurrencyNames();
		if(cur != null)
		{
			while(cur.moveToNext())
			{
				Currency currency = new Currency();
				currency.setCurrencyName(cur.getString(cur.getColumnIndexOrThrow("CurrencyName")));
				currency.setCurrencyCode(cur.getString(cur.getColumnIndexOrThrow("CurrencyCode")));
				
				currencyNames.add(currency);
			}			
		}
		
		cur.close();
		databaseAdapter.close();
		
		return currencyNames;		
	}

	/**
	 * Method to get all locations in a city
	 * 
	 * @param cityId
	 * @return
	 */
	public ArrayList<String> getAllLocationNames(String cityId)
	{
		Log.v(TAG, "getAllLocationNames : ");
		
		ArrayList<String> locationList = new ArrayList<String>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// Only the LocationName column is read; the list follows the cursor order for the given
		// cityId.
		Cursor cur = databaseAdapter.getAllLocationNames(cityId);		
		if (cur != null) 
		{
			while (cur.moveToNext()) 
			{
				String locationName = cur.getString(cur.getColumnIndexOrThrow("LocationName"));				
				locationList.add(locationName);
			}
		}
		cur.close();
		databaseAdapter.close();

		return locationList;
	}

	/**
	 * Method to get location details
	 * 
	 * @param locationName
	 * @return 
	 */
	public CityLocation getLocationDetails(String locationName)
	{
		Log.v(TAG, "getLocationDetails : ");
		
		// Stays null when the query finds no row, so callers must check for null.
		CityLocation cityLocation = null;
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cur = databaseAdapter.getLocationDetails(locationName);
		
		// Only the first matching row is read; any further rows for the same name are ignored.
		if (cur!=null && cur.moveToFirst()) 
		{			
			cityLocation = new CityLocation();			
			// Latitude, LocationID and Longitude are copied as strings without parsing or
			// checking.
			cityLocation.setLatitude(cur.getString(cur.getColumnIndexOrThrow("Latitude")));
			cityLocation.setLocationID(cur.getString(cur.getColumnIndexOrThrow("LocationID")));
			cityLocation.setLongitude(cur.getString(cur.getColumnIndexOrThrow("Longitude")));
		}
		
		cur.close();
		databaseAdapter.close();

		return cityLocation;
	}
		
	/**
	 * Method to get hotel details by hotel id
	 * 
	 * @param hotelId
	 * @return
	 */
	public HotelObject getHotelDetails(String hotelId)
	{
		Log.v(TAG, "getHotelDetails : ");
		
		// Stays null when no row matches, so null means the hotel is not in the database.
		HotelObject hotelObject = null;
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cur = databaseAdapter.getHotelDetails(hotelId);		
		if(cur != null)
		{
			// A new HotelObject is built for every row, replacing the previous one, so when
			// several rows match, the returned object holds the last row's values.
			while(cur.moveToNext())
			{
				hotelObject = new HotelObject();
		
				hotelObject.setAddress(cur.getString(cur.getColumnIndexOrThrow("address")));
				hotelObject.setChainID(cur.getString(cur.getColumnIndexOrThrow("chainID")));
				hotelObject.setCityFileName(cur.getString(cur.getColumnIndexOrThrow("cityFileName")));
				hotelObject.setCityId(cur.getString(cur.getColumnIndexOrThrow("cityId")));
				hotelObject.setCityName(cur.getString(cur.getColumnIndexOrThrow("cityName")));
				hotelObject.setCleanlinessRating(cur.getString(cur.getColumnIndexOrThrow("cleanlinessRating")));
				hotelObject.setConsumerRating(cur.getString(cur.getColumnIndexOrThrow("consumerRating")));
				hotelObject.setCountryCode(cur.getString(cur.getColumnIndexOrThrow("countryCode")));
				hotelObject.setCountryFileName(cur.getString(cur.getColumnIndexOrThrow("countryFileName")));
				hotelObject.setCountryName(cur.getString(cur.getColumnIndexOrThrow("countryName")));
				hotelObject.setCurrencyCode(cur.getString(cur.getColumnIndexOrThrow("currencyCode")));
				hotelObject.setDescription(cur.getString(cur.getColumnIndexOrThrow("description")));
				hotelObject.setDescription_name(cur.getString(cur.getColumnIndexOrThrow("description_name")));
				hotelObject.setDiningRating(cur.getString(cur.getColumnIndexOrThrow("diningRating")));
				// facilities is copied as one raw string; getFacilitiesNames below splits such a
				// pipe-separated value into names.
				hotelObject.setFacilities(cur.getString(cur.getColumnIndexOrThrow("facilities")));				
				hotelObject.setFacilitiesRating(cur.getString(cur.getColumnIndexOrThrow("facilitiesRating")));
				hotelObject.setHotelFileName(cur.getString(cur.getColumnIndexOrThrow("hotelFileName")));
				hotelObject.setHotelId(cur.getString(cur.getColumnIndexOrThrow("hotelId")));				
				hotelObject.setHotelName(cur.getString(cur.getColumnIndexOrThrow("hotelName")));
				hotelObject.setId(cur.getString(cur.getColumnIndexOrThrow("id")));
				hotelObject.setImageId(cur.getString(cur.getColumnIndexOrThrow("imageId")));
				hotelObject.setLatitude(cur.getString(cur.getColumnIndexOrThrow("latitude")));
				hotelObject.setLocationRating(cur.getString(cur.getColumnIndexOrThrow("locationRating")));				
				hotelObject.setLongitude(cur.getString(cur.getColumnIndexOrThrow("longitude")));
				hotelObject.setLowRate(cur.getString(cur.getColumnIndexOrThrow("lowRate")));
				hotelObject.setMinRate(cur.getString(cur.getColumnIndexOrThrow("minRate")));
				// This lookup spells the column numberOfReviews, while getHotelInfo asks for
				// NumberOfReviews; a change to the adapter's column names must keep both lookups
				// resolving.
				hotelObject.setNumberOfReviews(cur.getString(cur.getColumnIndexOrThrow("numberOfReviews")));
				hotelObject.setOverallRating(cur.getString(cur.getColumnIndexOrThrow("overallRating")));
				hotelObject.setPopularity(cur.getString(cur.getColumnIndexOrThrow("popularity")));
				hotelObject.setPropertyType(cur.getString(cur.getColumnIndexOrThrow("propertyType")));
				
				hotelObject.setRating(cur.getString(cur.getColumnIndexOrThrow("rating")));
				hotelObject.setRoomsRating(cur.getString(cur.getColumnIndexOrThrow("roomsRating")));
				hotelObject.setServiceRating(cur.getString(cur.getColumnIndexOrThrow("serviceRating")));
				hotelObject.setStarRating(cur.getString(cur.getColumnIndexOrThrow("starRating")));
				hotelObject.setStateFileName(cur.getString(cur.getColumnIndexOrThrow("stateFileName")));
				hotelObject.setStateId(cur.getString(cur.getColumnIndexOrThrow("stateId")));
				hotelObject.setStateName(cur.getString(cur.getColumnIndexOrThrow("stateName")));
				// xmlImageIds, like every field here, is stored as the raw column string.
				hotelObject.setXmlImageIds(cur.getString(cur.getColumnIndexOrThrow("xmlImageIds")));
			}
		}
		
		cur.close();
		databaseAdapter.close();
		
		return hotelObject;		
	}

	/**
	 * Method to get current hotel info
	 * 
	 * @param hotelName
	 * @return
	 */
	public HotelObject getHotelInfo(String hotelName)
	{
		Log.v(TAG, "getHotelInfo : ");
		
		// Stays null when the name matches no row.
		HotelObject hotelObject = null;
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cur = databaseAdapter.getHotelInfo(hotelName);		
		// Unlike getHotelDetails, only the first matching row is copied, so duplicate hotel names
		// resolve to whichever row the query returns first.
		if(cur != null && cur.moveToNext())
		{
			hotelObject = new HotelObject();
			
			hotelObject.setAddress(cur.getString(cur.getColumnIndexOrThrow("address")));
			hotelObject.setChainID(cur.getString(cur.getColumnIndexOrThrow("chainID")));
			hotelObject.setCityFileName(cur.getString(cur.getColumnIndexOrThrow("cityFileName")));
			hotelObject.setCityId(cur.getString(cur.getColumnIndexOrThrow("cityId")));
			hotelObject.setCityName(cur.getString(cur.getColumnIndexOrThrow("cityName")));
			hotelObject.setCleanlinessRating(cur.getString(cur.getColumnIndexOrThrow("cleanlinessRating")));
			hotelObject.setConsumerRating(cur.getString(cur.getColumnIndexOrThrow("consumerRating")));
			hotelObject.setCountryCode(cur.getString(cur.getColumnIndexOrThrow("countryCode")));
			hotelObject.setCountryFileName(cur.getString(cur.getColumnIndexOrThrow("countryFileName")));
			hotelObject.setCountryName(cur.getString(cur.getColumnIndexOrThrow("countryName")));
			hotelObject.setCurrencyCode(cur.getString(cur.getColumnIndexOrThrow("currencyCode")));
			hotelObject.setDescription(cur.getString(cur.getColumnIndexOrThrow("description")));
			hotelObject.setDescription_name(cur.getString(cur.getColumnIndexOrThrow("description_name")));
			hotelObject.setDiningRating(cur.getString(cur.getColumnIndexOrThrow("diningRating")));
			hotelObject.setFacilities(cur.getString(cur.getColumnIndexOrThrow("facilities")));				
			hotelObject.setFacilitiesRating(cur.getString(cur.getColumnIndexOrThrow("facilitiesRating")));
			hotelObject.setHotelFileName(cur.getString(cur.getColumnIndexOrThrow("hotelFileName")));
			hotelObject.setHotelId(cur.getString(cur.getColumnIndexOrThrow("hotelId")));				
			hotelObject.setHotelName(cur.getString(cur.getColumnIndexOrThrow("hotelName")));
			hotelObject.setId(cur.getString(cur.getColumnIndexOrThrow("id")));
			hotelObject.setImageId(cur.getString(cur.getColumnIndexOrThrow("imageId")));
			hotelObject.setLatitude(cur.getString(cur.getColumnIndexOrThrow("latitude")));
			hotelObject.setLocationRating(cur.getString(cur.getColumnIndexOrThrow("locationRating")));				
			hotelObject.setLongitude(cur.getString(cur.getColumnIndexOrThrow("longitude")));
			hotelObject.setLowRate(cur.getString(cur.getColumnIndexOrThrow("lowRate")));
			hotelObject.setMinRate(cur.getString(cur.getColumnIndexOrThrow("minRate")));
			// Looked up as NumberOfReviews; the same field is read as numberOfReviews in
			// getHotelDetails.
			hotelObject.setNumberOfReviews(cur.getString(cur.getColumnIndexOrThrow("NumberOfReviews")));
			hotelObject.setOverallRating(cur.getString(cur.getColumnIndexOrThrow("overallRating")));
			hotelObject.setPopularity(cur.getString(cur.getColumnIndexOrThrow("popularity")));
			hotelObject.setPropertyType(cur.getString(cur.getColumnIndexOrThrow("propertyType")));
			
			hotelObject.setRating(cur.getString(cur.getColumnIndexOrThrow("rating")));
			hotelObject.setRoomsRating(cur.getString(cur.getColumnIndexOrThrow("roomsRating")));
			hotelObject.setServiceRating(cur.getString(cur.getColumnIndexOrThrow("serviceRating")));
			hotelObject.setStarRating(cur.getString(cur.getColumnIndexOrThrow("starRating")));
			hotelObject.setStateFileName(cur.getString(cur.getColumnIndexOrThrow("stateFileName")));
			hotelObject.setStateId(cur.getString(cur.getColumnIndexOrThrow("stateId")));
			hotelObject.setStateName(cur.getString(cur.getColumnIndexOrThrow("stateName")));
			hotelObject.setXmlImageIds(cur.getString(cur.getColumnIndexOrThrow("xmlImageIds")));
		}

		cur.close();
		databaseAdapter.close();

		return hotelObject;
		
	}

	/**
	 * Method to get the facility name
	 * 
	 * @param facilityId
	 * @return
	 */
	public String getFacilityName(String facilityId)
	{
		Log.v(TAG, "getFacilityName : ");
		
		String facilityName = null;
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cur = databaseAdapter.getFacilityName(facilityId);
		// Reads the first row only and returns null when the id matches nothing.
		if (cur != null && cur.moveToNext()) 
		{
			facilityName = cur.getString(cur.getColumnIndexOrThrow("FacilityName"));
		} 
		cur.close();
		databaseAdapter.close();

		return facilityName;
	}
	
	/**
	 * Method to get the provider name
	 * 
	 * @param providerCode
	 * @return
	 */
	public String getProviderName(String providerCode)
	{
		Log.v(TAG, "getProviderName : ");
		
		String providerName = null;
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cur = databaseAdapter.getProviderName(providerCode);		
		// Returns the first row's ProviderName, or null when the code matches no row.
		if (cur != null && cur.moveToNext()) 
		{
			providerName = cur.getString(cur.getColumnIndexOrThrow("ProviderName"));
		} 
		cur.close();
		databaseAdapter.close();
		
		return providerName;		
	}

	/**
	 * Method to get the currency code
	 * 
	 * @param currencyName
	 * @return
	 */
	public String getCurrencyCode(String currencyName)
	{
		Log.v(TAG, "getCurrencyCode : ");
		
		String currencyCode = null;
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cur = databaseAdapter.getCurrencyCode(currencyName);		
		// Maps a currency name to its code using the first matching row; null when there is none.
		if (cur != null && cur.moveToNext()) 
		{
			currencyCode = cur.getString(cur.getColumnIndexOrThrow("CurrencyCode"));
		} 
		cur.close();
		databaseAdapter.close();

		return currencyCode;
	}
	
	/**
	 * Method to add or update a hotel
	 */
	public void addOrUpdateHotel(HotelObject hotelObject)
	{
		Log.v(TAG, "addOrUpdateHotel : ");
		
		// Each write below follows the same pattern: a new adapter is opened, the adapter decides
		// between insert and update, and the adapter is closed.
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		databaseAdapter.addOrUpdateHotel(hotelObject);		
		databaseAdapter.close();
	}
	
	/**
	 * Method to add or update a city location
	 * 
	 * @param cityLocation
	 */
	public void addOrUpdateCityLocation(CityLocation cityLocation)
	{
		Log.v(TAG, "addOrUpdateCityLocation : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		databaseAdapter.addOrUpdateCityLocation(cityLocation);
		databaseAdapter.close();
	}
	
	/**
	 * Method to add or update Geography
	 */
	public void addOrUpdateGeography(Geography geography)
	{
		Log.v(TAG, "addOrUpdateGeography : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		databaseAdapter.addOrUpdateGeography(geography);
		databaseAdapter.close();
	}
	
	/**
	 * Method to add or update facility
	 * 
	 * @param facility
	 */
	public void addOrUpdateFacility(Facility facility)
	{
		Log.v(TAG, "addOrUpdateFacility : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		databaseAdapter.addOrUpdateFacility(facility);
		databaseAdapter.close();
	}	

	/**
	 * Method to add the Recent History
	 */
	public void addHistory(History history)
	{
		Log.v(TAG, "addHistory : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		databaseAdapter.addHistory(history);		
		databaseAdapter.close();
	}
	
	/**
	 * Method to delete old hotel records
	 */
	public void deleteHotels(String createdDate)
	{
		Log.v(TAG, "deleteHotels : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// createdDate is passed unchanged; which rows count as old is decided by the adapter's
		// delete.
		databaseAdapter.deleteHotels(createdDate);		
		databaseAdapter.close();
	}
	
	/**
	 * Method to get the Recent Histories
	 */
	public ArrayList<History> getHistories()
	{
		Log.v(TAG, "getHistories : ");
		
		ArrayList<History> historyList = new ArrayList<History>();
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		Cursor cursor = databaseAdapter.getHistories();
		// moveToLast followed by moveToPrevious walks the cursor backwards, so the list is in
		// reverse cursor order; rows A, B, C come back as C, B, A.
		if (cursor != null && cursor.moveToLast()) 
		{
			do 
			{
				History history = new History();
				
				history.setCityId(cursor.getString(cursor.getColumnIndexOrThrow("CityId")));
				history.setCityName(cursor.getString(cursor.getColumnIndexOrThrow("CityName")));
				history.setCheckIn(cursor.getString(cursor.getColumnIndexOrThrow("CheckIn")));
				history.setCheckOut(cursor.getString(cursor.getColumnIndexOrThrow("CheckOut")));
				history.setGuests(cursor.getString(cursor.getColumnIndexOrThrow("Guests")));
				history.setRooms(cursor.getString(cursor.getColumnIndexOrThrow("Rooms")));
				// The CountryName column fills the History country field.
				history.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("CountryName")));
				
				// Logs each History through its toString.
				Log.v(TAG, "History Object Added : " + history);
								
				historyList.add(history);
				
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		databaseAdapter.close();

		return historyList;
	}
	
	/**
	 * Method to clear the Recent History
	 */
	public void ClearHistory()
	{
		Log.v(TAG, "ClearHistory : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// The clearing is done entirely by the adapter; this method returns nothing to confirm it.
		databaseAdapter.ClearHistory();		
		databaseAdapter.close();
	}
	
	/**
	 * Method to check if hotel exists in db
	 */
	public boolean checkIfExits(String hotelId)
	{
		Log.v(TAG, "checkIfExits : ");
		
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		// Stays false when the cursor is null or has no rows; only a cursor with at least one row
		// sets it true.
		boolean exists = false;
		
		Cursor cursor = databaseAdapter.checkIfExits(hotelId);
		if (cursor != null)
		{
			// Both branches close the cursor and the adapter, so the result is decided before
			// anything is released.
			if(cursor.moveToNext())
			{
				cursor.close();
				databaseAdapter.close();
				exists = true;
			}
			else
			{
				cursor.close();
				databaseAdapter.close();
			}
		}
		
		return exists;
	}

	/**
	 * Method to get the facilities names
	 * 
	 * @param facilities
	 * @return
	 */
	public ArrayList<String> getFacilitiesNames(String facilities)
	{
		Log.v(TAG, "getFacilitiesNames : ");
		
		// facilities must not be null, since split is called on it directly.
		ArrayList<String> facilitiesNames = new ArrayList<String>();
		// One adapter serves all the lookups below and is closed once after the loop.
		BrisaTixDatabaseAdapter databaseAdapter = new BrisaTixDatabaseAdapter(context);
		
		// The pipe is escaped because split takes a regular expression, where a bare pipe means
		// alternation. "12|7|30" gives three ids; trailing empty pieces are dropped, so "12|7|"
		// gives two, while an empty input gives one empty id.
		String [] ids = facilities.split("\\|");
		if(ids != null && ids.length > 0)
		{		
			for(int i=0;i<ids.length;i++)
			{
				// One query per id, in input order; ids with no matching row add nothing, so the
				// result can be shorter than the id list.
				Cursor cursor = databaseAdapter.getFacilityName(ids[i]);
				if (cursor != null)
				{
					if(cursor.moveToNext())
					{
						String facilityName = cursor.getString(cursor.getColumnIndexOrThrow("FacilityName"));
						facilitiesNames.add(facilityName);
					}					
					// Each per-id cursor is closed inside the loop, so only one cursor is open at
					// a time.
					cursor.close();
				}
			}			
		}
		databaseAdapter.close();
		
		return facilitiesNames;		
	}
}
