/*
 * Stand-in for the city picker library com.city.list (not served by any registry): a region of a
 * city, as the region spinners list it.
 */
package com.city.list.main;

public class CityModel {
	private int region_id;
	private String region_name;

	public int getRegion_id() {
		return region_id;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
