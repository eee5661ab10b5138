/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a map service not served here): the result of
 * a geocoding (address to point). The stand-in does not geocode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
