/*
 * Holds one priced offer: a currency, a price and taxes, the same two amounts after conversion,
 * and a name, description, provider and key. Amounts are doubles with no sign check, and the
 * converted pair is stored as given rather than computed here.
 */
package com.brisatix.hotels.classes;

public class Rate {
	public static final String TAG = "Rate : ";

	private String Currency ;
	/**
	 * Price and taxes are kept apart; nothing here adds them, so a total must be summed by the
	 * caller.
	 */
	private double Price ;
	private double Taxes ;
	private double ConvertedPrice ;
	private double ConvertedTaxes ;
	private String Name ;
	private String Description ;
	private String Provider ;
	private String Key ;
	
	public Rate() {}
	/**
	 * The four amounts are all doubles, so swapping two of them still compiles and stores them in
	 * the wrong fields.
	 */
	public Rate(String currency, double price, double taxes,
			double convertedPrice, double convertedTaxes, String name,
			String description, String provider, String key) {
		Currency = currency;
		Price = price;
		Taxes = taxes;
		ConvertedPrice = convertedPrice;
		ConvertedTaxes = convertedTaxes;
		Name = name;
		Description = description;
		Provider = provider;
		Key = key;
	}
	public String getCurrency() {
		return Currency;
	}
	/**
	 * Fields start with capitals and parameters with lowercase, which is why these setters need no
	 * "this."; a parameter with the field's exact name would turn the assignment into a
	 * self-assignment.
	 */
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getTaxes() {
		return Taxes;
	}
	public void setTaxes(double taxes) {
		Taxes = taxes;
	}
	public double getConvertedPrice() {
		return ConvertedPrice;
	}
	public void setConvertedPrice(double convertedPrice) {
		ConvertedPrice = convertedPrice;
	}
	public double getConvertedTaxes() {
		return ConvertedTaxes;
	}
	public void setConvertedTaxes(double convertedTaxes) {
		ConvertedTaxes = convertedTaxes;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getProvider() {
		return Provider;
	}
	public void setProvider(String provider) {
		Provider = provider;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	@Override
	public String toString() {
		// Amounts print through Double.toString, so 120 shows as "120.0" and 10000000 as "1.0E7".
		return "Rate [Currency=" + Currency + ", Price=" + Price + ", Taxes="
				+ Taxes + ", ConvertedPrice=" + ConvertedPrice
				+ ", ConvertedTaxes=" + ConvertedTaxes + ", Name=" + Name
				+ ", Description=" + Description + ", Provider=" + Provider
				+ ", Key=" + Key + "]";
	}
		
	
	
}
