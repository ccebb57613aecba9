package com.brisatix.hotels.classes;

import java.util.ArrayList;

/** 
 * CitySearchResponse.java is a bean class that takes care of getter and
 * setter methods of object which is having city search response information
 *  */
public class CitySearchResponse {
	public final static String TAG="CitySearchResponse : ";

	/**
	 * Currency- variable is the class level object
	 */
	private String Currency;
	
	/**
	 * hotelsList- variable is the class level arraylist of Hotel class objects
	 */
	private ArrayList<Hotel> hotelsList;
	
	/**
	 * statisticsList-variable is the class level arraylist of Statistics class objects
	 */
	private ArrayList<Statistics> statisticsList;
	
	/**
	 * Currency and both lists stay null until the setters run.
	 */
	public CitySearchResponse(){
		
	}
	/**
	 * Parameterized constructor for CitySearchResponse.java
	 * 
	 */
	public CitySearchResponse(String currency, ArrayList<Hotel> hotellist,
			ArrayList<Statistics> statisticsList) {
		super();
		Currency = currency;
		// The lists are stored by reference, not copied, so later changes made by the caller show
		// up here and the reverse.
		this.hotelsList = hotellist;
		this.statisticsList = statisticsList;
	}
	
	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	/**
	 * The bean property is named hotellist while the field is hotelsList, so code that maps by
	 * property name sees hotellist.
	 */
	public ArrayList<Hotel> getHotellist() {
		return hotelsList;
	}

	public void setHotellist(ArrayList<Hotel> hotellist) {
		this.hotelsList = hotellist;
	}

	public ArrayList<Statistics> getStatisticsList() {
		return statisticsList;
	}

	public void setStatisticsList(ArrayList<Statistics> statisticsList) {
		this.statisticsList = statisticsList;
	}

	@Override
	public String toString() {
		return "CitySearchResponse [Currency=" + Currency + ", hotellist="
				+ hotelsList + ", statisticsList=" + statisticsList + "]";
	}
}
