/*
 * Plain data holder for a city together with its state and country, keeping ids, file names,
 * names, the city center coordinates and a creation date, all as strings. It does no parsing or
 * validation: coordinates and the date stay text, so callers must parse them before doing
 * arithmetic or comparisons.
 */
package com.brisatix.hotels.classes;

public class Geography {

	private String CityID;

	private String CityFileName;

	private String CityName;

	/**
	 * Kept as text; convert it to a number before any distance calculation.
	 */
	private String CityCenterLatitude;

	private String CityCenterLongitude;

	private String StateID;

	private String StateFileName;

	private String StateName;

	private String CountryCode;

	private String CountryFileName;

	private String CountryName;

	/**
	 * Stored as given; no date format is checked or enforced.
	 */
	private String CreatedDate;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public Geography() 
	{
	}

	/**
	 * All twelve parameters are Strings, so swapped arguments compile without error; callers must
	 * follow this exact order.
	 */
	public Geography(String cityID, String cityFileName, String cityName,
			String cityCenterLatitude, String cityCenterLongitude,
			String stateID, String stateFileName, String stateName,
			String countryCode, String countryFileName, String countryName, String CreatedDate) 
	{
		super();
		this.CityID = cityID;
		this.CityFileName = cityFileName;
		this.CityName = cityName;
		this.CityCenterLatitude = cityCenterLatitude;
		this.CityCenterLongitude = cityCenterLongitude;
		this.StateID = stateID;
		this.StateFileName = stateFileName;
		this.StateName = stateName;
		this.CountryCode = countryCode;
		this.CountryFileName = countryFileName;
		this.CountryName = countryName;
		// The parameter shares the field's name, so the this prefix is what makes this assignment
		// reach the field.
		this.CreatedDate = CreatedDate;
	}


	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		this.CityID = cityID;
	}

	public String getCityFileName() {
		return CityFileName;
	}

	public void setCityFileName(String cityFileName) {
		this.CityFileName = cityFileName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
	}

	public String getCityCenterLatitude() {
		return CityCenterLatitude;
	}

	public void setCityCenterLatitude(String cityCenterLatitude) {
		this.CityCenterLatitude = cityCenterLatitude;
	}

	public String getCityCenterLongitude() {
		return CityCenterLongitude;
	}

	public void setCityCenterLongitude(String cityCenterLongitude) {
		this.CityCenterLongitude = cityCenterLongitude;
	}

	public String getStateID() {
		return StateID;
	}

	public void setStateID(String stateID) {
		this.StateID = stateID;
	}

	public String getStateFileName() {
		return StateFileName;
	}

	public void setStateFileName(String stateFileName) {
		this.StateFileName = stateFileName;
	}

	public String getStateName() {
		return StateName;
	}

	public void setStateName(String stateName) {
		this.StateName = stateName;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countryCode) {
		this.CountryCode = countryCode;
	}

	public String getCountryFileName() {
		return CountryFileName;
	}

	public void setCountryFileName(String countryFileName) {
		this.CountryFileName = countryFileName;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		this.CountryName = countryName;
	}

	/**
	 * Stores the value without checking its format.
	 */
	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	/**
	 * Lists all twelve fields; any unset field appears as the text null.
	 */
	@Override
	public String toString() {
		return "Geography [CityID=" + CityID + ", CityFileName="
				+ CityFileName + ", CityName=" + CityName
				+ ", CityCenterLatitude=" + CityCenterLatitude
				+ ", CityCenterLongitude=" + CityCenterLongitude + ", StateID="
				+ StateID + ", StateFileName=" + StateFileName + ", StateName="
				+ StateName + ", CountryCode=" + CountryCode
				+ ", CountryFileName=" + CountryFileName + ", CountryName="
				+ CountryName + ",CreatedDate="+CreatedDate+"]";
	}
}
