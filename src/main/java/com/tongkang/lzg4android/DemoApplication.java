/*
 * Runs once per process before any activity. It registers itself with ApplicationEnvironment, sets
 * up ImageLoader with default settings, and creates the location client with a listener that
 * writes each fix's latitude and longitude into the shared preferences. Nothing here starts the
 * client.
 */
package com.tongkang.lzg4android;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: it sets up the environment and the image loader once, and keeps the location
 * client, whose fixes are kept in the preferences for the screens that send them.
 */
public class DemoApplication extends Application {
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// This comes first because the location listener below reaches the preferences through
		// ApplicationEnvironment.
		ApplicationEnvironment.getInstance().setApplication(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
				// Coordinates are stored as strings, for example "36.65" from String.valueOf, so
				// readers must parse them back, and each fix overwrites the one before.
				editor.putString(Constants.latidue, String.valueOf(location.getLatitude()));
				editor.putString(Constants.longitude, String.valueOf(location.getLongitude()));
				// commit writes synchronously on the callback's thread.
				editor.commit();
			}

			// POI callbacks are ignored.
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
	}
}
