/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a map service not served here): the listener
 * a GeoCoder hands its results to.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
