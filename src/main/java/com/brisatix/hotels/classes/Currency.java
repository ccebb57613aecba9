/*
 * Plain bean with a getter and setter per field. Nothing checks the code's format, and both fields
 * stay null until set.
 */
package com.brisatix.hotels.classes;

/**
 * One row of the currency table: its code, such as "USD", and its name.
 */
public class Currency {

	private String CurrencyCode;

	private String CurrencyName;

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.CurrencyCode = currencyCode;
	}

	public String getCurrencyName() {
		return CurrencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.CurrencyName = currencyName;
	}
}
