package com.brisatix.hotels.classes;

/** 
 * CityLocation.java is a bean class that takes care of getter and
 * setter methods of object which is having city location details information
 *  */
public class CityLocation {

	/**
	 * LocationID - variable is the class level object
	 */
	private String  LocationID;

	/**
	 * CityID- variable is the class level object
	 */
	private String  CityID;

	/**
	 * LocationName- variable is the class level object
	 */
	private String  LocationName;

	/**
	 * LocationType- variable is the class level object
	 */
	private String  LocationType;

	/**
	 * Latitude- variable is the class level object
	 */
	private String  Latitude;

	/**
	 * Longitude- variable is the class level object
	 */
	private String  Longitude;
	/**
	 * CreatedDate- variable is the class level object
	 */
	private String  CreatedDate;


	/**
	 * Default constructor for CityLocation.java
	 */
	public CityLocation(){

	}

	/**
	 * Parameterized constructor for CityLocation.java
	 * 
	 */
	public CityLocation(String locationID, String cityID, String locationName,
			String locationType, String latitude, String longitude,String CreatedDate) {
		// Every value, including the coordinates and the creation date, is kept as a String
		// exactly as passed. Nothing is parsed or checked, so null or malformed input is stored
		// unchanged.
		super();
		LocationID = locationID;
		CityID = cityID;
		LocationName = locationName;
		LocationType = locationType;
		Latitude = latitude;
		Longitude = longitude;
		this.CreatedDate=CreatedDate;
	}


	public String getLocationID() {
		return LocationID;
	}

	public void setLocationID(String locationID) {
		LocationID = locationID;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	public String getLocationType() {
		return LocationType;
	}

	public void setLocationType(String locationType) {
		LocationType = locationType;
	}

	/**
	 * Latitude and Longitude are Strings here but doubles in CitySearch, so moving a location into
	 * a search needs a parse that throws on non-numeric text.
	 */
	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}



	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order, and null fields print as "null".
		return "CityLocation [LocationID=" + LocationID + ", CityID=" + CityID
				+ ", LocationName=" + LocationName + ", LocationType="
				+ LocationType + ", Latitude=" + Latitude + ", Longitude="
				+ Longitude + ",CreatedDate=" + CreatedDate
				+ "]";
	}
}
