package com.brisatix.hotels.classes;

/** 
 * CitySearch.java is a bean class that takes care of getter and
 * setter methods of object which is having city search request
 * params information
 *  */
public class CitySearch {

	/**
	 * ApiKey - variable is the class level object
	 */
	private String ApiKey;

	/**
	 * AvailableOnly- variable is the class level object
	 */
	private boolean AvailableOnly;

	/**
	 * ChainIDFilter- variable is the class level object
	 */
	private String ChainIDFilter;

	/**
	 * Checkin- variable is the class level object
	 */
	private String Checkin;

	/**
	 * Checkout- variable is the class level object
	 */
	private String Checkout;

	/**
	 * CityID- variable is the class level object
	 */
	private int CityID;

	/**
	 * Detail- variable is the class level object
	 */
	private String Detail;
	/**
	 * DisplayCurrency- variable is the class level object
	 */
	private String DisplayCurrency;
	/**
	 * Distance- variable is the class level object
	 */
	private int Distance;
	/**
	 * FacilityFilter- variable is the class level object
	 */
	private String FacilityFilter;
	/**
	 * Guests- variable is the class level object
	 */
	private int Guests;
	/**
	 * HotelIDFilter- variable is the class level object
	 */
	private String HotelIDFilter;
	/**
	 * HotelNameContains- variable is the class level object
	 */
	private String HotelNameContains;
	/**
	 * IncludeTaxInPrice- variable is the class level object
	 */
	private boolean IncludeTaxInPrice;

	/**
	 * LanguageCode- variable is the class level object
	 */
	private String LanguageCode;
	/**
	 * Latitude- variable is the class level object
	 */
	private double Latitude;
	/**
	 * LocationID- variable is the class level object
	 */
	private int LocationID;
	/**
	 * Longitude- variable is the class level object
	 */
	private double Longitude;
	/**
	 * MaxPrice- variable is the class level object
	 */
	private int MaxPrice;
	/**
	 * MinPrice- variable is the class level object
	 */
	private int MinPrice;
	/**
	 * PageIndex- variable is the class level object
	 */
	private int PageIndex;
	/**
	 * PageSize- variable is the class level object
	 */
	private int PageSize;
	/**
	 * PropertyTypeFilter- variable is the class level object
	 */
	private String PropertyTypeFilter;
	/**
	 * Rooms- variable is the class level object
	 */
	private int Rooms;
	/**
	 * SortAscending- variable is the class level object
	 */
	private boolean SortAscending;
	/**
	 * SortField- variable is the class level object
	 */
	private String SortField;
	/**
	 * StarRatingFilter- variable is the class level object
	 */
	private String StarRatingFilter;
	/**
	 * TimeOutInSeconds- variable is the class level object
	 */
	private int TimeOutInSeconds;
	/**
	 * UserAgent- variable is the class level object
	 */
	private String UserAgent;
	/**
	 * UserID- variable is the class level object
	 */
	private int UserID;
	/**
	 * UserIPAddress- variable is the class level object
	 */
	private String UserIPAddress;

	/**
	 * Default constructor for CitySearch class
	 * 
	 */
	public CitySearch(){

	}

	/**
	 * Parameterized Constructor for CitySearch class
	 * 
	 */
	public CitySearch(String apiKey, boolean availableOnly,
			String chainIDFilter, String checkin, String checkout, int cityID,
			String detail, String displayCurrency, int distance,
			String facilityFilter, int guests, String hotelIDFilter,
			String hotelNameContains, boolean includeTaxInPrice,
			String languageCode, double latitude, int locationID,
			double longitude, int maxPrice, int minPrice, int pageIndex,
			int pageSize, String propertyTypeFilter, int rooms,
			boolean sortAscending, String sortField, String starRatingFilter,
			int timeOutInSeconds, String userAgent, int userID,
			String userIPAddress) {
		// Arguments are positional and many share a type. Swapping checkin and checkout, minPrice
		// and maxPrice, pageIndex and pageSize, or latitude and longitude compiles and runs
		// without error, and nothing here compares or validates them.
		super();
		ApiKey = apiKey;
		AvailableOnly = availableOnly;
		ChainIDFilter = chainIDFilter;
		Checkin = checkin;
		Checkout = checkout;
		CityID = cityID;
		Detail = detail;
		DisplayCurrency = displayCurrency;
		Distance = distance;
		FacilityFilter = facilityFilter;
		Guests = guests;
		HotelIDFilter = hotelIDFilter;
		HotelNameContains = hotelNameContains;
		IncludeTaxInPrice = includeTaxInPrice;
		LanguageCode = languageCode;
		Latitude = latitude;
		LocationID = locationID;
		Longitude = longitude;
		MaxPrice = maxPrice;
		MinPrice = minPrice;
		PageIndex = pageIndex;
		PageSize = pageSize;
		PropertyTypeFilter = propertyTypeFilter;
		Rooms = rooms;
		SortAscending = sortAscending;
		SortField = sortField;
		StarRatingFilter = starRatingFilter;
		TimeOutInSeconds = timeOutInSeconds;
		UserAgent = userAgent;
		UserID = userID;
		UserIPAddress = userIPAddress;
	}

	/**
	 * @return ApiKey
	 */
	public String getApiKey() {
		return ApiKey;
	}

	/**
	 * @param apiKey
	 */
	public void setApiKey(String apiKey) {
		ApiKey = apiKey;
	}

	/**
	 * @return AvailableOnly
	 */
	public boolean isAvailableOnly() {
		return AvailableOnly;
	}

	/**
	 * @param availableOnly
	 */
	public void setAvailableOnly(boolean availableOnly) {
		AvailableOnly = availableOnly;
	}

	/**
	 * @return ChainIDFilter
	 */
	public String getChainIDFilter() {
		return ChainIDFilter;
	}

	/**
	 * @param chainIDFilter
	 */
	public void setChainIDFilter(String chainIDFilter) {
		ChainIDFilter = chainIDFilter;
	}

	/**
	 * @return Checkin
	 */
	public String getCheckin() {
		return Checkin;
	}

	/**
	 * @param checkin
	 */
	public void setCheckin(String checkin) {
		// Checkin and Checkout are free text. No date format or ordering is enforced, so the
		// caller must keep checkout after checkin.
		Checkin = checkin;
	}

	/**
	 * @return Checkout
	 */
	public String getCheckout() {
		return Checkout;
	}

	/**
	 * @param checkout
	 */
	public void setCheckout(String checkout) {
		Checkout = checkout;
	}

	/**
	 * @return CityID
	 */
	public int getCityID() {
		// Numeric fields are primitives, so after the default constructor they read 0 and booleans
		// read false. A zero cannot be told apart from a value that was never set.
		return CityID;
	}

	/**
	 * @param cityID
	 */
	public void setCityID(int cityID) {
		// CityID and LocationID are ints here but Strings in CityLocation, so copying from a
		// location needs Integer.parseInt, which throws on non-numeric text.
		CityID = cityID;
	}

	/**
	 * @return Detail
	 */
	public String getDetail() {
		return Detail;
	}

	/**
	 * @param detail
	 */
	public void setDetail(String detail) {
		Detail = detail;
	}

	/**
	 * @return DisplayCurrency
	 */
	public String getDisplayCurrency() {
		return DisplayCurrency;
	}

	/**
	 * @param displayCurrency
	 */
	public void setDisplayCurrency(String displayCurrency) {
		DisplayCurrency = displayCurrency;
	}

	/**
	 * @return Distance
	 */
	public int getDistance() {
		return Distance;
	}

	/**
	 * @param distance
	 */
	public void setDistance(int distance) {
		Distance = distance;
	}

	/**
	 * @return FacilityFilter
	 */
	public String getFacilityFilter() {
		return FacilityFilter;
	}

	/**
	 * @param facilityFilter
	 */
	public void setFacilityFilter(String facilityFilter) {
		FacilityFilter = facilityFilter;
	}

	/**
	 * @return Guests
	 */
	public int getGuests() {
		return Guests;
	}

	/**
	 * @param guests
	 */
	public void setGuests(int guests) {
		Guests = guests;
	}

	/**
	 * @return HotelIDFilter
	 */
	public String getHotelIDFilter() {
		return HotelIDFilter;
	}

	/**
	 * @param hotelIDFilter
	 */
	public void setHotelIDFilter(String hotelIDFilter) {
		HotelIDFilter = hotelIDFilter;
	}

	/**
	 * @return HotelNameContains
	 */
	public String getHotelNameContains() {
		return HotelNameContains;
	}

	/**
	 * @param hotelNameContains
	 */
	public void setHotelNameContains(String hotelNameContains) {
		HotelNameContains = hotelNameContains;
	}

	/**
	 * @return IncludeTaxInPrice
	 */
	public boolean getIncludeTaxInPrice() {
		// This getter is named get rather than is, unlike isAvailableOnly and isSortAscending.
		// Both forms are valid bean getters for a boolean, so renaming it changes what name-based
		// callers find.
		return IncludeTaxInPrice;
	}

	/**
	 * @param includeTaxInPrice
	 */
	public void setIncludeTaxInPrice(boolean includeTaxInPrice) {
		IncludeTaxInPrice = includeTaxInPrice;
	}

	/**
	 * @return LanguageCode
	 */
	public String getLanguageCode() {
		return LanguageCode;
	}

	/**
	 * @param languageCode
	 */
	public void setLanguageCode(String languageCode) {
		LanguageCode = languageCode;
	}

	/**
	 * @return Latitude
	 */
	public double getLatitude() {
		return Latitude;
	}

	/**
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		// 0.0 is both the unset value and a real coordinate.
		Latitude = latitude;
	}

	/**
	 * @return LocationID
	 */
	public int getLocationID() {
		return LocationID;
	}

	/**
	 * @param locationID
	 */
	public void setLocationID(int locationID) {
		LocationID = locationID;
	}

	/**
	 * @return Longitude
	 */
	public double getLongitude() {
		return Longitude;
	}

	/**
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	/**
	 * @return MaxPrice
	 */
	public int getMaxPrice() {
		return MaxPrice;
	}

	/**
	 * @param maxPrice
	 */
	public void setMaxPrice(int maxPrice) {
		// No check against MinPrice is made, so a maximum below the minimum is stored as given.
		MaxPrice = maxPrice;
	}

	/**
	 * @return MinPrice
	 */
	public int getMinPrice() {
		return MinPrice;
	}

	/**
	 * @param minPrice
	 */
	public void setMinPrice(int minPrice) {
		MinPrice = minPrice;
	}

	/**
	 * @return PageIndex
	 */
	public int getPageIndex() {
		return PageIndex;
	}

	/**
	 * @param pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		// PageIndex and PageSize accept any int, including zero and negatives. Whether paging
		// starts at 0 or 1 is not fixed here.
		PageIndex = pageIndex;
	}

	/**
	 * @return PageSize
	 */
	public int getPageSize() {
		return PageSize;
	}

	/**
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	/**
	 * @return PropertyTypeFilter
	 */
	public String getPropertyTypeFilter() {
		return PropertyTypeFilter;
	}

	/**
	 * @param propertyTypeFilter
	 */
	public void setPropertyTypeFilter(String propertyTypeFilter) {
		PropertyTypeFilter = propertyTypeFilter;
	}

	/**
	 * @return Rooms
	 */
	public int getRooms() {
		return Rooms;
	}

	/**
	 * @param rooms
	 */
	public void setRooms(int rooms) {
		Rooms = rooms;
	}

	/**
	 * @return SortAscending
	 */
	public boolean isSortAscending() {
		return SortAscending;
	}

	/**
	 * @param sortAscending
	 */
	public void setSortAscending(boolean sortAscending) {
		SortAscending = sortAscending;
	}

	/**
	 * @return SortField
	 */
	public String getSortField() {
		return SortField;
	}

	/**
	 * @param sortField
	 */
	public void setSortField(String sortField) {
		SortField = sortField;
	}

	/**
	 * @return StarRatingFilter
	 */
	public String getStarRatingFilter() {
		return StarRatingFilter;
	}

	/**
	 * @param starRatingFilter
	 */
	public void setStarRatingFilter(String starRatingFilter) {
		StarRatingFilter = starRatingFilter;
	}

	/**
	 * @return TimeOutInSeconds
	 */
	public int getTimeOutInSeconds() {
		return TimeOutInSeconds;
	}

	/**
	 * @param timeOutInSeconds
	 */
	public void setTimeOutInSeconds(int timeOutInSeconds) {
		// The value is stored with no unit conversion. The name says seconds, so a caller working
		// in milliseconds must divide before setting it.
		TimeOutInSeconds = timeOutInSeconds;
	}

	/**
	 * @return UserAgent
	 */
	public String getUserAgent() {
		return UserAgent;
	}

	/**
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent) {
		UserAgent = userAgent;
	}

	/**
	 * @return UserID
	 */
	public int getUserID() {
		return UserID;
	}

	/**
	 * @param userID
	 */
	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * @return UserIPAddress
	 */
	public String getUserIPAddress() {
		return UserIPAddress;
	}

	/**
	 * @param userIPAddress
	 */
	public void setUserIPAddress(String userIPAddress) {
		UserIPAddress = userIPAddress;
	}

	@Override
	public String toString() {
		// The output includes ApiKey, UserID and UserIPAddress as stored, so any log or display of
		// this string carries those values.
		return "CitySearch [ApiKey=" + ApiKey + ", AvailableOnly="
				+ AvailableOnly + ", ChainIDFilter=" + ChainIDFilter
				+ ", Checkin=" + Checkin + ", Checkout=" + Checkout
				+ ", CityID=" + CityID + ", Detail=" + Detail
				+ ", DisplayCurrency=" + DisplayCurrency + ", Distance="
				+ Distance + ", FacilityFilter=" + FacilityFilter + ", Guests="
				+ Guests + ", HotelIDFilter=" + HotelIDFilter
				+ ", HotelNameContains=" + HotelNameContains
				+ ", IncludeTaxInPrice=" + IncludeTaxInPrice
				+ ", LanguageCode=" + LanguageCode + ", Latitude=" + Latitude
				+ ", LocationID=" + LocationID + ", Longitude=" + Longitude
				+ ", MaxPrice=" + MaxPrice + ", MinPrice=" + MinPrice
				+ ", PageIndex=" + PageIndex + ", PageSize=" + PageSize
				+ ", PropertyTypeFilter=" + PropertyTypeFilter + ", Rooms="
				+ Rooms + ", SortAscending=" + SortAscending + ", SortField="
				+ SortField + ", StarRatingFilter=" + StarRatingFilter
				+ ", TimeOutInSeconds=" + TimeOutInSeconds + ", UserAgent="
				+ UserAgent + ", UserID=" + UserID + ", UserIPAddress="
				+ UserIPAddress + "]";
	}
}
