/*
 * Holds one hotel record as a flat set of text values covering location, identifiers, ratings,
 * rates, description and image references, with a getter and setter for each value and a toString
 * for logging. Every value, including coordinates, counts, ratings and rates, is kept as a String,
 * so any parsing or numeric check happens in the code that reads them. Nothing is validated or
 * defaulted: an instance built with the no-argument constructor holds null in every field until
 * its setters run.
 */
package com.brisatix.hotels.classes;

public class HotelObject {
	
	  /**
	   * Fields are stored exactly as given; null and empty strings pass through unchanged, and
	   * toString prints a null field as the word "null".
	   */
	  private String address; 	  
	  private String chainID; 
	  private String cityFileName;
	  private String cityId; 
	  private String cityName; 
	  private String cleanlinessRating; 
	  private String consumerRating; 
	  private String countryCode; 
	  private String countryFileName; 
	  private String countryName; 
	  private String currencyCode; 
	  private String description; 
	  private String description_name; 
	  private String diningRating; 
	  private String facilities;
	  private String facilitiesRating; 
	  private String hotelFileName; 	  
	  private String hotelId;
	  private String hotelName;
	  /**
	   * hotelId and id are separate fields with no link in this class, so setting one leaves the
	   * other unchanged.
	   */
	  private String id; 
	  private String imageId; 
	  /**
	   * Coordinates are text, so comparing or sorting them as strings does not follow numeric
	   * order; for example "10.5" sorts before "9.2" because '1' comes before '9'.
	   */
	  private String latitude; 
	  private String locationRating; 
	  private String longitude; 
	  /**
	   * lowRate and minRate are independent values; nothing here keeps one at or below the other.
	   */
	  private String lowRate; 
	  private String minRate; 
	  private String numberOfReviews; 
	  /**
	   * Rating values carry no range or format check, so "4.5", "" or null are all stored as is.
	   */
	  private String overallRating;  
	  private String popularity; 
	  private String propertyType;
	  private String rating; 
	  private String roomsRating;
	  private String serviceRating; 
	  private String starRating; 
	  private String stateFileName; 
	  private String stateId;
	  private String stateName; 
	  /**
	   * xmlImageIds and imageId are independent; neither is derived from the other here.
	   */
	  private String xmlImageIds; 
	  /**
	   * createdDate is text too, with no date format imposed by this class.
	   */
	  private String createdDate;
	  
	/**
	 * Leaves every field null; callers fill the object one setter at a time.
	 */
	public HotelObject() {
	}
	
	/**
	 * Takes all 39 values in the same order as the field declarations; because every parameter is
	 * a String, swapping two arguments, such as latitude and longitude, still compiles and
	 * silently stores each in the other's field.
	 */
	public HotelObject(String address, String chainID, String cityFileName,
			String cityId, String cityName, String cleanlinessRating,
			String consumerRating, String countryCode,
			String countryFileName, String countryName, String currencyCode,
			String description, String description_name, String diningRating,
			String facilities, String facilitiesRating, String hotelFileName,
			String hotelId, String hotelName, String id, String imageId,
			String latitude, String locationRating, String longitude,
			String lowRate, String minRate, String numberOfReviews,
			String overallRating, String popularity, String propertyType,
			String rating, String roomsRating, String serviceRating,
			String starRating, String stateFileName, String stateId,
			String stateName, String xmlImageIds,String createdDate) 
	{
		// Calls Object's constructor, which Java would insert here anyway.
		super();
		// Each field keeps the reference passed in; Strings are immutable, so nothing the caller
		// does afterwards can change the stored text.
		this.address = address;
		this.chainID = chainID;
		this.cityFileName = cityFileName;
		this.cityId = cityId;
		this.cityName = cityName;
		this.cleanlinessRating = cleanlinessRating;
		this.consumerRating = consumerRating;
		this.countryCode = countryCode;
		this.countryFileName = countryFileName;
		this.countryName = countryName;
		this.currencyCode = currencyCode;
		this.description = description;
		this.description_name = description_name;
		this.diningRating = diningRating;
		this.facilities = facilities;
		this.facilitiesRating = facilitiesRating;
		this.hotelFileName = hotelFileName;
		this.hotelId = hotelId;
		this.hotelName = hotelName;
		this.id = id;
		this.imageId = imageId;
		this.latitude = latitude;
		this.locationRating = locationRating;
		this.longitude = longitude;
		this.lowRate = lowRate;
		this.minRate = minRate;
		this.numberOfReviews = numberOfReviews;
		this.overallRating = overallRating;
		this.popularity = popularity;
		this.propertyType = propertyType;
		this.rating = rating;
		this.roomsRating = roomsRating;
		this.serviceRating = serviceRating;
		this.starRating = starRating;
		this.stateFileName = stateFileName;
		this.stateId = stateId;
		this.stateName = stateName;
		this.xmlImageIds = xmlImageIds;
		this.createdDate = createdDate;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Setters overwrite without any check, so passing null clears a value and passing "" stores an
	 * empty one.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getChainID() {
		return chainID;
	}

	public void setChainID(String chainID) {
		this.chainID = chainID;
	}

	public String getCityFileName() {
		return cityFileName;
	}

	public void setCityFileName(String cityFileName) {
		this.cityFileName = cityFileName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCleanlinessRating() {
		return cleanlinessRating;
	}

	public void setCleanlinessRating(String cleanlinessRating) {
		this.cleanlinessRating = cleanlinessRating;
	}

	public String getConsumerRating() {
		return consumerRating;
	}

	public void setConsumerRating(String consumerRating) {
		this.consumerRating = consumerRating;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryFileName() {
		return countryFileName;
	}

	public void setCountryFileName(String countryFileName) {
		this.countryFileName = countryFileName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * These accessors keep the underscore, so code that finds the property by accessor name must
	 * use getDescription_name and setDescription_name rather than a camel-case form.
	 */
	public String getDescription_name() {
		return description_name;
	}

	public void setDescription_name(String description_name) {
		this.description_name = description_name;
	}

	public String getDiningRating() {
		return diningRating;
	}

	public void setDiningRating(String diningRating) {
		this.diningRating = diningRating;
	}

	public String getFacilities() {
		return facilities;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	public String getFacilitiesRating() {
		return facilitiesRating;
	}

	public void setFacilitiesRating(String facilitiesRating) {
		this.facilitiesRating = facilitiesRating;
	}

	public String getHotelFileName() {
		return hotelFileName;
	}

	public void setHotelFileName(String hotelFileName) {
		this.hotelFileName = hotelFileName;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLocationRating() {
		return locationRating;
	}

	public void setLocationRating(String locationRating) {
		this.locationRating = locationRating;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLowRate() {
		return lowRate;
	}

	public void setLowRate(String lowRate) {
		this.lowRate = lowRate;
	}

	public String getMinRate() {
		return minRate;
	}

	public void setMinRate(String minRate) {
		this.minRate = minRate;
	}

	public String getNumberOfReviews() {
		return numberOfReviews;
	}

	public void setNumberOfReviews(String numberOfReviews) {
		this.numberOfReviews = numberOfReviews;
	}

	public String getOverallRating() {
		return overallRating;
	}

	public void setOverallRating(String overallRating) {
		this.overallRating = overallRating;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRoomsRating() {
		return roomsRating;
	}

	public void setRoomsRating(String roomsRating) {
		this.roomsRating = roomsRating;
	}

	public String getServiceRating() {
		return serviceRating;
	}

	public void setServiceRating(String serviceRating) {
		this.serviceRating = serviceRating;
	}

	public String getStarRating() {
		return starRating;
	}

	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}

	public String getStateFileName() {
		return stateFileName;
	}

	public void setStateFileName(String stateFileName) {
		this.stateFileName = stateFileName;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getXmlImageIds() {
		return xmlImageIds;
	}

	public void setXmlImageIds(String xmlImageIds) {
		this.xmlImageIds = xmlImageIds;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Lists every field as name=value in declaration order inside "HotelObject [...]"; the
	 * latitude entry is labelled "Latitude" with a capital L, so a log search for "latitude=" will
	 * not find it.
	 */
	@Override
	public String toString() {
		// Description and facilities text are included in full, so one record can produce a very
		// long log line.
		return "HotelObject [address=" + address + ", chainID=" + chainID
				+ ", cityFileName=" + cityFileName + ", cityId=" + cityId
				+ ", cityName=" + cityName + ", cleanlinessRating="
				+ cleanlinessRating + ", consumerRating=" + consumerRating
				+ ", countryCode=" + countryCode + ", countryFileName="
				+ countryFileName + ", countryName=" + countryName
				+ ", currencyCode=" + currencyCode + ", description="
				+ description + ", description_name=" + description_name
				+ ", diningRating=" + diningRating + ", facilities="
				+ facilities + ", facilitiesRating=" + facilitiesRating
				+ ", hotelFileName=" + hotelFileName + ", hotelId=" + hotelId
				+ ", hotelName=" + hotelName + ", id=" + id + ", imageId="
				+ imageId + ", Latitude=" + latitude + ", locationRating="
				+ locationRating + ", longitude=" + longitude + ", lowRate="
				+ lowRate + ", minRate=" + minRate + ", numberOfReviews="
				+ numberOfReviews + ", overallRating=" + overallRating
				+ ", popularity=" + popularity + ", propertyType="
				+ propertyType + ", rating=" + rating + ", roomsRating="
				+ roomsRating + ", serviceRating=" + serviceRating
				+ ", starRating=" + starRating + ", stateFileName="
				+ stateFileName + ", stateId=" + stateId + ", stateName="
				+ stateName + ", xmlImageIds=" + xmlImageIds + ", createdDate="
				+ createdDate + "]";
	}

}
