/*
 * Stand-in for the Baidu location SDK (a device location service that is not served here). It
 * hands on to Android's LocationManager for the fix and to its Geocoder for the city, and gives
 * each fix to the registered listeners on the main thread, again every scanSpan ms when one is set.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			final BDLocation location = currentLocation();
			// When no fix is found, no listener is called here, whereas the Baidu SDK hands
			// listeners a location whose type code marks the failure.
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	private BDLocation currentLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
					continue;
				}
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		String city = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (Exception e) {
				city = null;
			}
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), city);
	}
}
