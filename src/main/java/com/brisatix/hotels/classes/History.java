/*
 * Plain bean for one past search, with a getter and setter per field and no validation. Guest and
 * room counts stay strings, so a caller that needs numbers must parse them and handle null or
 * malformed text itself.
 */
package com.brisatix.hotels.classes;

/**
 * One saved search: city, dates in yyyy-MM-dd form, guest and room counts and country, all kept as
 * strings.
 */
public class History {

	private String CityName;

	private String CityId;

	private String CheckIn;

	private String CheckOut;

	private String Guests;

	private String Rooms;

	private String Country;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		this.CityId = cityId;
	}

	public String getCheckIn() {
		return CheckIn;
	}

	public void setCheckIn(String checkIn) {
		this.CheckIn = checkIn;
	}

	public String getCheckOut() {
		return CheckOut;
	}

	public void setCheckOut(String checkOut) {
		this.CheckOut = checkOut;
	}

	public String getGuests() {
		return Guests;
	}

	public void setGuests(String guests) {
		this.Guests = guests;
	}

	public String getRooms() {
		return Rooms;
	}

	public void setRooms(String rooms) {
		this.Rooms = rooms;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}

	@Override
	public String toString() {
		// Prints every field by name for logging. Null fields appear as the word null instead of
		// failing, because string concatenation converts them.
		return "History [CityName=" + CityName + ", CityId=" + CityId
				+ ", CheckIn=" + CheckIn + ", CheckOut=" + CheckOut
				+ ", Guests=" + Guests + ", Rooms=" + Rooms + ", Country="
				+ Country + "]";
	}
}
