/*
 * Plain bean for a group, name and value triple. The value stays text, so a reader must parse
 * numeric statistics, and toString prints all three fields for logging.
 */
package com.brisatix.hotels.classes;

/**
 * One statistic of a search response, such as group "Counts", name "TotalResults" and its value as
 * text.
 */
public class Statistics {

	private String Group;

	private String Name;

	private String Value;

	public String getGroup() {
		return Group;
	}

	public void setGroup(String group) {
		this.Group = group;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		this.Value = value;
	}

	@Override
	public String toString() {
		return "Statistics [Group=" + Group + ", Name=" + Name + ", Value=" + Value + "]";
	}
}
