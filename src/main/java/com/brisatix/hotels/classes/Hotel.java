/*
 * Holds one hotel's numeric id, its distance and its list of rates. The constructor, setter and
 * getter pass the rates list by reference, so changes made by a caller to that list show up in
 * this object.
 */
package com.brisatix.hotels.classes;

import java.util.ArrayList;

public class Hotel 
{		

	private double Distance;
	private int ID;
	private ArrayList<Rate> Rates;	
	
	public final static String TAG = "Hotel : ";
	
	public Hotel()
	{		
	}
	
	public Hotel(double distance, int iD, ArrayList<Rate> rates) 
	{	
		super();
		Distance = distance;
		ID = iD;
		Rates = rates;
	}
	
	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public ArrayList<Rate> getRates() {
		return Rates;
	}

	public void setRates(ArrayList<Rate> rates) {
		Rates = rates;
	}

	@Override
	public String toString() 
	{
		// Rates are formatted by ArrayList.toString, which prints each Rate's own toString, or
		// null when no list is set.
		return "Hotel ["+"Distance=" + Distance
				+ ", ID=" + ID + ", Rates=" + Rates + "]";
	}
}
