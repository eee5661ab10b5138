/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a map service not served here). It hands a
 * reverse geocoding on to Android's Geocoder, off the main thread, and gives the address to the
 * listener on the main thread (error RESULT_NOT_FOUND when Android's Geocoder finds none).
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.midetia.manual.client.ApplicationEnvironment;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread() {
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					List<Address> addresses = new Geocoder(ApplicationEnvironment.getInstance().getApplication())
							.getFromLocation(option.location.latitude, option.location.longitude, 1);
					if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
						result.setAddress(addresses.get(0).getAddressLine(0));
						result.error = SearchResult.ERRORNO.NO_ERROR;
					}
				} catch (Exception e) {
					// no address: the result stays RESULT_NOT_FOUND
				}
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		// Always true in this stub, even before the lookup has run; in the Baidu SDK this value
		// tells whether the request could be sent.
		return true;
	}
}
