/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a map service not served here): the result of
 * a reverse geocoding, the address of a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}
}
