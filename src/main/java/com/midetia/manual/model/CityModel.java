/*
 * Mutable holder of three strings; only the name has a getter, so id and attribution can be set
 * but not read back.
 */
package com.midetia.manual.model;

/** A city of the city list. */
public class CityModel {
	private String city_attribution;
	private String city_id;
	private String city_name;

	public void setCity_attribution(String city_attribution) {
		this.city_attribution = city_attribution;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
