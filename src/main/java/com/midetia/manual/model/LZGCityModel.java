/*
 * Mutable name-and-id pair; the id is a string, so lookups by id compare text rather than numbers.
 */
package com.midetia.manual.model;

/** A region (province, city or district) of the region tree. */
public class LZGCityModel {
	private String region_name;
	private String region_id;

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
}
