/*
 * Keeps a prebuilt SQLite database that ships as a raw resource, copies it into the app's database
 * folder on first use, and serves lookups and writes against its Geography, CityLocations, Hotels,
 * Facilities, History and lookup tables. createDataBase must run before any query: it copies the
 * resource only when no openable file sits at DATABASE_PATH + DATABASE_NAME, and the helper's own
 * onCreate and onUpgrade add nothing, so the schema comes wholly from the copied file. Query
 * methods return open Cursors from getReadableDatabase that the caller must close. Write methods
 * compile a statement, bind values, execute it and close the database. The addOrUpdate methods
 * query by key first and then pick a private insert or update.
 */
package com.brisatix.hotels.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.CityLocation;
import com.brisatix.hotels.classes.Facility;
import com.brisatix.hotels.classes.Geography;
import com.brisatix.hotels.classes.History;
import com.brisatix.hotels.classes.HotelObject;
import com.brisatix.hotels.classes.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SQLiteOpenHelper over the copied file; the file is placed by hand in createDataBase, and the
 * helper then opens that same file by name.
 */
public class BrisaTixDatabaseAdapter extends SQLiteOpenHelper
{
    /**
     * Prefix for every Log.v message here, so a log filter on it shows each query text this class
     * runs.
     */
    private static final String TAG = "BrisaTixDatabaseAdapter : ";

    public static int RECIPEAPP_DATABASE = 0;

    /**
     * Starting value only; the constructor replaces it before any copy or open uses it.
     */
    private static String DATABASE_PATH = "/data/data/com.brisatix.hotels/databases/";

    /**
     * One name serves both the helper and the copy target, so the file copied from the raw
     * resource is the one getReadableDatabase later opens.
     */
    private static final String DATABASE_NAME = "data.mp3";

    /**
     * Set only by openDataBase and released in close; the query methods do not read it and go
     * through the helper's own database instead.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Used to delete files, create the empty database and open the raw resource, so it must
     * outlive this adapter.
     */
    private Context myContext;

    /**
     * Version 1 with no cursor factory; nothing is opened here, only when a get*Database call or
     * createDataBase runs.
     */
    public BrisaTixDatabaseAdapter(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
        // DATABASE_PATH is static, so each construction rewrites it for every instance. It is the
        // folder the context gives DATABASE_NAME, the same folder the helper uses for it.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.myContext = context;
    }

    /**
     * Deletes the databse from the system
     */
    public void deleteDataBase()
    {
        // Context.deleteDatabase resolves the bare name inside the app's database folder.
        myContext.deleteDatabase(DATABASE_NAME);
        // The second call names the same file by full path, so removal does not hinge only on how
        // the bare name resolves.
        myContext.deleteDatabase(DATABASE_PATH + DATABASE_NAME);
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * 
     * @throws java.io.IOException
     *             This exception is thrown if there is any file related problem
     */
    public void createDataBase() throws IOException
    {
        boolean dbExist = checkDataBase();
        if (!dbExist)
        {
            try
            {
                copyDataBase();
            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
                // A failed read, write or close of the copy surfaces as an unchecked Error, not the
                // declared IOException; copyDataBase has removed the partial file by then.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * 
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
            checkDB.close();
        }
        catch (SQLiteException e)
        {
            if (checkDB != null)
            {
                checkDB.close();
            }
        }
        // The handle is already closed here; only whether openDatabase returned one is tested.
        return checkDB != null ? true : false;
    }

    /**
     * Copies database from the raw resource to the just created empty
     * database in the system folder, from where it can be accessed and handled.
     */
    private void copyDataBase() throws IOException
    {
        FileOutputStream myOutput = null;
        InputStream myInput = null;

        SQLiteDatabase myDB = myContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
                null);

        if (myDB != null)
        {
            myDB.close();
        }

        try
        {
            File dbFile = new File(DATABASE_PATH, DATABASE_NAME);
            dbFile.mkdirs();
            dbFile.createNewFile();

            // FileOutputStream without append truncates the file, so the empty database made above
            // is replaced wholly by the resource bytes.
            myOutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
            // Example: a 2500-byte resource is written as 1024, 1024 and 452 bytes, then read
            // returns -1 and the loop ends.
            byte[] buffer = new byte[1024];

            myInput = myContext.getResources().openRawResource(R.raw.data);
            int length;
            // read may fill less than the buffer, so only the first length bytes are written;
            // writing the whole buffer would repeat stale bytes from the previous chunk.
            while ((length = myInput.read(buffer)) != -1)
            {
                myOutput.write(buffer, 0, length);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // No partial copy is left behind to pass as the database at the next start
            deleteDataBase();
            // Rethrowing the caught Exception compiles under the IOException clause because the
            // try body throws only IOException and unchecked exceptions; createDataBase turns it
            // into an Error.
            throw e;
        }
        finally
        {
            // Runs on success and failure alike, so both streams are released even when the copy
            // is aborted.
            if (myInput != null)
        	myInput.close();
            if (myOutput != null)
            {
                myOutput.close();
                myOutput.close();
            }
        }
    }

    /**
     * Opens the database for reading and writing.
     */
    public void openDataBase() throws SQLException
    {
        try
        {
            myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Releases the openDataBase handle first and then the helper's cached database; synchronized
     * like the method it overrides.
     */
    @Override
    public synchronized void close()
    {

        if (myDataBase != null) myDataBase.close();
        super.close();
    }

    /**
     * Left empty because the tables come from the copied resource; if the helper ever creates the
     * file itself, it stays without tables and the queries fail with missing-table errors.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        
    }

    /**
     * The version is fixed at 1 in the constructor, and nothing here migrates the copied tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
    }
    
    /**
     * Bound parameter lookup returning every Geography column; an unknown id gives an empty
     * cursor, and a null id binds the text "null" through String.valueOf.
     */
    public Cursor getCity(String cityId) 
    {
	String query = "SELECT * FROM Geography WHERE CityID=?";
	
	Log.v(TAG,"getCity : ");
	Log.v(TAG,"getCity : query : "+query);
	
	SQLiteDatabase db = this.getReadableDatabase();
	
	Cursor cur = db.rawQuery(query, new String[] {String.valueOf(cityId)});
	
	return cur;
    }
    /**
     * limit is an int joined into the SQL, so only a number enters the text; SQLite treats a
     * negative LIMIT as no limit. Example: 20 gives "... ORDER BY CityName LIMIT 20".
     */
    public Cursor getCities(int limit) 
    {
	String query = "SELECT * FROM Geography ORDER BY CityName LIMIT "+ limit;
	
	Log.v(TAG,"getCities : ");
	Log.v(TAG,"getCities : query : "+query);
	
	SQLiteDatabase db = this.getReadableDatabase();
	
	Cursor cur = db.rawQuery(query, new String[] {});
	
	return cur;
    }
    
    /**
     * Prefix search returning at most 50 rows: "Par" is bound as "Par%", and any % or _ typed by
     * the user also acts as a wildcard.
     */
    public Cursor getCitiesLike(String name) 
    {
	String query = "SELECT * FROM Geography WHERE CityName LIKE ? ORDER BY CityName LIMIT 50 COLLATE NOCASE ";
	
	Log.v(TAG,"getCitiesLike : ");
	Log.v(TAG,"getCitiesLike : query : "+query);
	
	SQLiteDatabase db = this.getReadableDatabase();
	
	Cursor cur = db.rawQuery(query, new String[] {name + "%"});
	
	return cur;
    }

    /**
     * DISTINCT yields one single-column row per country name, sorted without regard to case.
     */
    public Cursor getAllCountries()
    {
        String query = "SELECT DISTINCT CountryName FROM Geography ORDER BY CountryName COLLATE NOCASE";

        Log.v(TAG,"getAllCountries : ");
        Log.v(TAG,"getAllCountries : query : "+query);
        
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{});

        return cur;
    }

    /**
     * No ORDER BY, so rows come in whatever order SQLite returns them; column 0 is the code and
     * column 1 the name.
     */
    public Cursor getAllCurrencyNames()
    {
        String query = "SELECT CurrencyCode,CurrencyName FROM CurrencyCodes";

        Log.v(TAG,"getAllCurrencyNames : ");
        Log.v(TAG,"getAllCurrencyNames : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{});

        return cur;
    }

    /**
     * Only location names for one city, sorted without regard to case; the cursor has a single
     * column.
     */
    public Cursor getAllLocationNames(String cityId)
    {
        String query = "SELECT LocationName FROM CityLocations WHERE CityID = ?"
                + " ORDER BY LocationName COLLATE NOCASE ";

        Log.v(TAG,"getAllLocationNames : ");
        Log.v(TAG,"getAllLocationNames : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(cityId)});

        return cur;
    }

    /**
     * Whole Hotels row for one hotelId; an empty cursor means the hotel is not stored.
     */
    public Cursor getHotelDetails(String hotelId)
    {
        String query = "SELECT * FROM Hotels WHERE hotelId = ?";

        Log.v(TAG,"getHotelDetails : ");
        Log.v(TAG,"getHotelDetails : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(hotelId)});

        return cur;

    }

    /**
     * Matches by name alone, not by city, so a name shared by two cities returns a row for each;
     * columns come in the order id, latitude, longitude.
     */
    public Cursor getLocationDetails(String locationName)
    {

        String query = "SELECT LocationID,Latitude,Longitude"
                + " FROM CityLocations WHERE LocationName = ?";

        Log.v(TAG,"getLocationDetails : ");
        Log.v(TAG,"getLocationDetails : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(locationName)});

        return cur;
    }

    /**
     * Exact name match, so several hotels with the same name all come back.
     */
    public Cursor getHotelInfo(String hotelName)
    {
        String query = "SELECT * FROM Hotels WHERE hotelName = ?";

        Log.v(TAG,"getHotelInfo : ");
        Log.v(TAG,"getHotelInfo : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(hotelName)});

        return cur;
    }

    /**
     * Single-column lookup; the caller reads column 0 after moveToFirst succeeds, and an unknown
     * id gives an empty cursor.
     */
    public Cursor getFacilityName(String facilityId)
    {
        String query = "SELECT FacilityName FROM Facilities WHERE FacilityID = ?";

        Log.v(TAG,"getFacilityName : ");
        Log.v(TAG,"getFacilityName : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(facilityId)});

        return cur;
    }

    /**
     * Single-column lookup of the provider's display name; an unknown code gives an empty cursor.
     */
    public Cursor getProviderName(String providerCode)
    {
        String query = "SELECT ProviderName FROM ProvidersUrl WHERE ProviderCode = ?";

        Log.v(TAG,"getProviderName : ");
        Log.v(TAG,"getProviderName : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(providerCode)});

        return cur;
    }

    /**
     * Reverse of getAllCurrencyNames: maps a stored currency name back to its code, matched
     * exactly.
     */
    public Cursor getCurrencyCode(String currencyName)
    {
        String query = "SELECT CurrencyCode FROM CurrencyCodes WHERE CurrencyName = ?";

        Log.v(TAG,"getCurrencyCode : ");
        Log.v(TAG,"getCurrencyCode : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(currencyName)});

        return cur;
    }

    /**
     * Finds cities whose center lies in a box one degree each way around the point, sorted by name
     * rather than by distance. Example: "48.85","2.35" gives latitudes 47.85 to 49.85 and
     * longitudes 1.35 to 3.35. A null or non-numeric argument makes parseDouble throw before any
     * query runs.
     */
    public Cursor findNearestLocations(String lat, String lon)
    {
        double minLat = Double.parseDouble(lat) - 1.0;
        double maxLat = Double.parseDouble(lat) + 1.0;
        double minLong = Double.parseDouble(lon) - 1.0;
        double maxLong = Double.parseDouble(lon) + 1.0;

        String query = "SELECT * FROM Geography WHERE (CityCenterLatitude <= '" + maxLat + "' AND CityCenterLatitude >='" + minLat + "') "
                + "AND (CityCenterLongitude <= '" + maxLong + "' AND CityCenterLongitude >='" + minLong + "')"
                + " ORDER BY CityName";

        Log.v(TAG,"findNearestLocations : ");
        Log.v(TAG,"findNearestLocations : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(query, new String[]{});

        return cur;
    }

    /*
     * Methods to add or update the data
     */
    public void addOrUpdateCityLocation(CityLocation cityLoc)
    {
        String query = "SELECT * FROM CityLocations WHERE LocationID=?";

        Log.v(TAG,"addOrUpdateCityLocation : ");
        Log.v(TAG,"addOrUpdateCityLocation : query : "+query);

        SQLiteDatabase db = this.getReadableDatabase();

        // The row is looked up by LocationID, so a city's other locations stay as they are.
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(cityLoc.getLocationID())});

        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                updateCityLocation(cityLoc);
            }
            else
            {
                addCityLocation(cityLoc);
            }
            // The cursor is closed only after the chosen write has run.
            cur.close();
        }
    }

    /**
     * Positional INSERT with no column list, so the seven values must match the table's column
     * order. bindString rejects null, so each getter must return a value, unlike the update path
     * that passes values through String.valueOf.
     */
    private void addCityLocation(CityLocation cityLoc)
    {
        String query = "INSERT INTO CityLocations " + "VALUES(?,?,?,?,?,?,?)";

        Log.v(TAG,"addCityLocation : ");
        Log.v(TAG,"addCityLocation : query : "+query);

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(query);

        statement.bindString(1, cityLoc.getLocationID());
        statement.bindString(2, cityLoc.getCityID());
        statement.bindString(3, cityLoc.getLocationName());
        statement.bindString(4, cityLoc.getLocationType());
        statement.bindString(5, cityLoc.getLatitude());
        statement.bindString(6, cityLoc.getLongitude());
        statement.bindString(7, cityLoc.getCreatedDate());
        statement.execute();
        // Closes the helper's shared database; the next get*Database call reopens it.
        db.close();
    }

    /**
     * Overwrites every column but LocationID; the key is bound last at 7 because WHERE follows the
     * SET list.
     */
    private void updateCityLocation(CityLocation cityLoc)
    {
        String query = "UPDATE CityLocations SET CityID=?"
                + ",LocationName=?"
                + ",LocationType=?"
                + ",Latitude=?"
                + ",Longitude=?"
                + ",createdate=?"
                + " WHERE LocationID=?";

        Log.v(TAG,"updateCityLocation : ");
        Log.v(TAG,"updateCityLocation : query : "+query);

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(query);

        // String.valueOf binds a missing value as the text "null"
        statement.bindString(1, String.valueOf(cityLoc.getCityID()));
        statement.bindString(2, String.valueOf(cityLoc.getLocationName()));
        statement.bindString(3, String.valueOf(cityLoc.getLocationType()));
        statement.bindString(4, String.valueOf(cityLoc.getLatitude()));
        statement.bindString(5, String.valueOf(cityLoc.getLongitude()));
        statement.bindString(6, String.valueOf(cityLoc.getCreatedDate()));
        statement.bindString(7, String.valueOf(cityLoc.getLocationID()));

        statement.execute();

        db.close();
    }

    /**
     * Same check-then-write flow as for city locations, keyed on CityID.
     */
    public void addOrUpdateGeography(Geography geo)
    {
	String query = "SELECT * FROM Geography WHERE CityID=?";
	
	Log.v(TAG,"addOrUpdateGeography : ");
	Log.v(TAG,"addOrUpdateGeography : query : "+query);

	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cur = db.rawQuery(query, new String[]{String.valueOf(geo.getCityID())});
	
	if (cur != null)
	{
	    if(cur.moveToFirst())
	    {
		updateGeography(geo);
	    }
	    else
	    {
		addGeography(geo);
	    }
	    cur.close();
	}
	db.close();
    }

    /**
     * Twelve positional values in Geography's column order, from CityID first to createdate last;
     * a null getter result makes bindString throw.
     */
    private void addGeography(Geography geo)
    {
	String query = "INSERT INTO Geography " + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

	Log.v(TAG,"addGeography : ");
	Log.v(TAG,"addGeography : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	statement.bindString(1, geo.getCityID());
	statement.bindString(2, geo.getCityFileName());
	statement.bindString(3, geo.getCityName());
	statement.bindString(4, geo.getCityCenterLatitude());
	statement.bindString(5, geo.getCityCenterLongitude());
	statement.bindString(6, geo.getStateID());
	statement.bindString(7, geo.getStateFileName());
	statement.bindString(8, geo.getStateName());
	statement.bindString(9, geo.getCountryCode());
	statement.bindString(10, geo.getCountryFileName());
	statement.bindString(11, geo.getCountryName());
	statement.bindString(12, geo.getCreatedDate());

	statement.execute();

	db.close();
    }

    /**
     * Overwrites every Geography column but CityID, which is bound last at 12 to match the WHERE
     * clause.
     */
    private void updateGeography(Geography geo)
    {
	String query = "UPDATE Geography SET CityFileName=?"
		    + ",CityName=?"
		    + ",CityCenterLatitude=?"
		    + ",CityCenterLongitude=?"
		    + ",StateID=?"
		    + ",StateFileName=?"
		    + ",StateName=?"
		    + ",CountryCode=?"
		    + ",CountryFileName=?"
		    + ",CountryName=?"
		    + ",createdate=?"
		    + " WHERE CityID=?";

	Log.v(TAG,"updateGeography : ");
	Log.v(TAG,"updateGeography : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	// String.valueOf binds a missing value as the text "null"
	statement.bindString(1, String.valueOf(geo.getCityFileName()));
	statement.bindString(2, String.valueOf(geo.getCityName()));
	statement.bindString(3, String.valueOf(geo.getCityCenterLatitude()));
	statement.bindString(4, String.valueOf(geo.getCityCenterLongitude()));
	statement.bindString(5, String.valueOf(geo.getStateID()));
	statement.bindString(6, String.valueOf(geo.getStateFileName()));
	statement.bindString(7, String.valueOf(geo.getStateName()));
	statement.bindString(8, String.valueOf(geo.getCountryCode()));
	statement.bindString(9, String.valueOf(geo.getCountryFileName()));
	statement.bindString(10, String.valueOf(geo.getCountryName()));
	statement.bindString(11, String.valueOf(geo.getCreatedDate()));
	statement.bindString(12, String.valueOf(geo.getCityID()));

	statement.execute();

	db.close();
    }

    /**
     * Same check-then-write flow, keyed on FacilityID.
     */
    public void addOrUpdateFacility(Facility facility)
    {
	String query = "SELECT * FROM Facilities WHERE FacilityID=?";
	
	Log.v(TAG,"addOrUpdateFacility : ");
	Log.v(TAG,"addOrUpdateFacility : query : "+query);

	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cur = db.rawQuery(query, new String[]{String.valueOf(facility.getFacilityId())});
	
	if (cur != null)
	{
	    if(cur.moveToFirst())
	    {
		updateFacility(facility);
	    }
	    else
	    {
		addFacility(facility);
	    }
	    cur.close();
	}
	db.close();
    }

    /**
     * Three positional values: id, name, created date; a null from a getter makes bindString
     * throw.
     */
    private void addFacility(Facility facility)
    {
	String query = "INSERT INTO Facilities " + "VALUES(?,?,?)";

	Log.v(TAG,"addFacility : ");
	Log.v(TAG,"addFacility : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	statement.bindString(1, facility.getFacilityId());
	statement.bindString(2, facility.getFacilityName());
	statement.bindString(3, facility.getCreatedDate());

	statement.execute();

	db.close();
    }

    /**
     * Rewrites the name and createdate for an existing FacilityID, which is bound third for the
     * WHERE clause.
     */
    private void updateFacility(Facility facility)
    {
	String query = "UPDATE Facilities SET FacilityName=?"
		+ ",createdate=?"
		+ " WHERE FacilityID=?";

	Log.v(TAG,"updateFacility : ");
	Log.v(TAG,"updateFacility : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	// String.valueOf binds a missing value as the text "null"
	statement.bindString(1, String.valueOf(facility.getFacilityName()));
	statement.bindString(2, String.valueOf(facility.getCreatedDate()));
	statement.bindString(3, String.valueOf(facility.getFacilityId()));

	statement.execute();

	db.close();
    }

    /**
     * Only the insert branch exists: when a row with this hotelId is already stored, the call
     * leaves it unchanged.
     */
    public void addOrUpdateHotel(HotelObject hotelObject)
    {
	String query = "SELECT * FROM Hotels WHERE hotelId=?";
	
	Log.v(TAG,"addOrUpdateHotel : ");
	Log.v(TAG,"addOrUpdateHotel : query : "+query);

	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cur = db.rawQuery(query, new String[]{String.valueOf(hotelObject.getHotelId())});

	if (cur != null)
	{
	    if ( !cur.moveToFirst())
	    {
		addHotelDetails(hotelObject);
	    }
	    cur.close();
	}
	db.close();
    }

    /**
     * Public, so it can also be called without the existence check; 39 positional values whose
     * order must match the Hotels columns, with address first, hotelId 18th and createdDate 39th.
     */
    public void addHotelDetails(HotelObject hotelObject)
    {
	String query = "INSERT INTO Hotels VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	Log.v(TAG,"addHotelDetails : ");
	Log.v(TAG,"addHotelDetails : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	statement.bindString(1, hotelObject.getAddress());
	statement.bindString(2, hotelObject.getChainID());
	statement.bindString(3, hotelObject.getCityFileName());
	statement.bindString(4, hotelObject.getCityId());
	statement.bindString(5, hotelObject.getCityName());
	statement.bindString(6, hotelObject.getCleanlinessRating());
	statement.bindString(7, hotelObject.getConsumerRating());
	statement.bindString(8, hotelObject.getCountryCode());
	statement.bindString(9, hotelObject.getCountryFileName());
	statement.bindString(10, hotelObject.getCountryName());
	statement.bindString(11, hotelObject.getCurrencyCode());
	statement.bindString(12, hotelObject.getDescription());
	statement.bindString(13, hotelObject.getDescription_name());
	statement.bindString(14, hotelObject.getDiningRating());
	statement.bindString(15, hotelObject.getFacilities());
	statement.bindString(16, hotelObject.getFacilitiesRating());
	statement.bindString(17, hotelObject.getHotelFileName());
	statement.bindString(18, hotelObject.getHotelId());		    
	statement.bindString(19, hotelObject.getHotelName());
	statement.bindString(20, hotelObject.getId());
	statement.bindString(21, hotelObject.getImageId());
	statement.bindString(22, hotelObject.getLatitude());
	statement.bindString(23, hotelObject.getLocationRating());
	statement.bindString(24, hotelObject.getLongitude());
	statement.bindString(25, hotelObject.getLowRate());
	statement.bindString(26, hotelObject.getMinRate());
	statement.bindString(27, hotelObject.getNumberOfReviews());
	statement.bindString(28, hotelObject.getOverallRating());
	statement.bindString(29, hotelObject.getPopularity());
	statement.bindString(30, hotelObject.getPropertyType());
	statement.bindString(31, hotelObject.getRating());
	statement.bindString(32, hotelObject.getRoomsRating());
	statement.bindString(33, hotelObject.getServiceRating());
	statement.bindString(34, hotelObject.getStarRating());
	statement.bindString(35, hotelObject.getStateFileName());
	statement.bindString(36, hotelObject.getStateId());
	statement.bindString(37, hotelObject.getStateName());
	statement.bindString(38, hotelObject.getXmlImageIds());
	statement.bindString(39, hotelObject.getCreatedDate());

	statement.execute();

	db.close();
    }

    /**
     * Sets 22 columns in one statement, picked by hotelId, and leaves the rest, including the
     * descriptions, most rating columns and createdDate, as stored.
     */
    private void updateHotelDetails(HotelObject hotelObject)
    {
	String query = "UPDATE Hotels SET address='" + hotelObject.getAddress()
		+ "',chainID='" + hotelObject.getChainID()
		+ "',cityFileName='" + hotelObject.getCityFileName()
		+ "',cityId='" + hotelObject.getCityId()
		+ "',consumerRating='" + hotelObject.getConsumerRating()
		+ "',countryCode='" + hotelObject.getCountryCode()
		+ "',countryFileName='" + hotelObject.getCountryFileName()
		+ "',countryName='" + hotelObject.getCountryName()
		+ "',currencyCode='" + hotelObject.getCurrencyCode()
		+ "',facilities='" + hotelObject.getFacilities()
		+ "',hotelFileName='" + hotelObject.getHotelFileName()
		+ "',hotelName='" + hotelObject.getHotelName()
		+ "',imageId='" + hotelObject.getImageId()
		+ "',latitude='" + hotelObject.getLatitude()
		+ "',longitude='" + hotelObject.getLongitude()
		+ "',minRate='" + hotelObject.getMinRate()
		+ "',numberOfReviews='" + hotelObject.getNumberOfReviews()
		+ "',propertyType='" + hotelObject.getPropertyType()
		+ "',rating='" + hotelObject.getRating()
		+ "',stateFileName='" + hotelObject.getStateFileName()
		+ "',stateId='" + hotelObject.getStateId()
		+ "',stateName='" + hotelObject.getHotelFileName()
		+ "' WHERE hotelId='" + hotelObject.getHotelId() + "'";

	Log.v(TAG,"updateHotelDetails : ");
	Log.v(TAG,"updateHotelDetails : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	statement.execute();

	db.close();
    }

    /**
     * Appends one row per call with no key check, so repeating the same search stores it twice.
     */
    public void addHistory(History history)
    {
	// Logs the object through its toString before the insert.
	Log.v(TAG,"History Object : "+ history);
	String query = "INSERT INTO History VALUES(?,?,?,?,?,?,?)";
	
	Log.v(TAG,"addHistory : ");
	Log.v(TAG,"addHistory : query : "+query);

	// Seven positional values, from city name through country, bound below; a null from a getter
	// makes bindString throw.
	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	statement.bindString(1, history.getCityName());
	statement.bindString(2, history.getCheckIn());
	statement.bindString(3, history.getCheckOut());
	statement.bindString(4, history.getGuests());
	statement.bindString(5, history.getRooms());
	statement.bindString(6, history.getCityId());
	statement.bindString(7, history.getCountry());

	statement.execute();

	db.close();
    }

    /**
     * Returns every stored search with all columns and no ORDER BY; the caller closes the cursor.
     */
    public Cursor getHistories()
    {
	String query = "SELECT * FROM History";

	Log.v(TAG,"getHistories : ");
	Log.v(TAG,"getHistories : query : "+query);

	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cur = db.rawQuery(query, new String[]{});

	return cur;
    }

    /**
     * Removes every History row but keeps the table, so addHistory works again right after.
     */
    public void ClearHistory()
    {
	String query = "DELETE FROM History"; 

	Log.v(TAG,"ClearHistory : ");
	Log.v(TAG,"ClearHistory : query : "+query);

	SQLiteDatabase db = this.getWritableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	statement.execute();

	db.close();

    }

    /**
     * Returns a single-column cursor; callers test it with moveToFirst or getCount and must close
     * it.
     */
    public Cursor checkIfExits(String hotelID)
    {
	String query = "SELECT hotelName FROM Hotels WHERE hotelId=?";

	Log.v(TAG,"checkIfExits : ");
	Log.v(TAG,"checkIfExits : query : "+query);

	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cur = db.rawQuery(query, new String[]{String.valueOf(hotelID)});

	return cur;

    }

    /**
     * Deletes each Hotels row whose createdDate compares at or below the bound value, so old
     * cached hotels drop out while newer ones stay.
     */
    public void deleteHotels(String date)
    {
	String query = "DELETE FROM Hotels WHERE createdDate <= ?";

	Log.v(TAG,"deleteHotels : ");
	Log.v(TAG,"deleteHotels : query : "+query);

	SQLiteDatabase db = this.getReadableDatabase();

	SQLiteStatement statement = db.compileStatement(query);

	// A null argument binds the text "null" through String.valueOf instead of making bindString
	// throw.
	statement.bindString(1, String.valueOf(date));

	statement.execute();
	
	db.close();

    }
}
