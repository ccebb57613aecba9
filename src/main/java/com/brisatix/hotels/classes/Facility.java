/*
 * Plain bean holding three string fields behind getters and setters. Nothing parses or validates
 * them, so the created date keeps whatever text it was given, and unset fields read as null.
 */
package com.brisatix.hotels.classes;

/**
 * One hotel facility: its id, name and creation date, all kept as strings.
 */
public class Facility {

	private String FacilityId;

	private String FacilityName;

	private String CreatedDate;

	public String getFacilityId() {
		return FacilityId;
	}

	public void setFacilityId(String facilityId) {
		this.FacilityId = facilityId;
	}

	public String getFacilityName() {
		return FacilityName;
	}

	public void setFacilityName(String facilityName) {
		this.FacilityName = facilityName;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}
}
