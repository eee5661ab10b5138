/*
 * A singleton, created on first use, that keeps the Application given at startup and answers from
 * it: the private preferences file, whether a network is connected, the rewriting of fixed server
 * addresses, and a device id. setApplication must run before any other instance method, because
 * each of them reads the application.
 */
package com.midetia.manual.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * One instance over the application: its preferences ("LZG4ANDROID", the file PhoneService opens
 * by that name) and the state of the device. DemoApplication hands the application in at start.
 */
public class ApplicationEnvironment {
	public static final String PREFERENCES_NAME = "LZG4ANDROID";
	private static ApplicationEnvironment instance = null;
	private Application application;

	public static ApplicationEnvironment getInstance() {
		if (instance == null) {
			instance = new ApplicationEnvironment();
		}
		return instance;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	public SharedPreferences getPreferences() {
		return application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public boolean checkNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and no active network count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A fixed address of the app's own servers, sent to the hostName preference's host (keeping
	 * its path) when that preference is set, so that no run calls the written address.
	 */
	public String resolveUrl(String url) {
		String host = getPreferences().getString(Constants.kHOSTNAME, null);
		if (host == null) {
			return url;
		}
		// Finds the first slash after the scheme's "//". For an address whose part after the
		// server is /dir/f.apk, path is that slash and the result is the host value followed by
		// dir/f.apk, joined with no slash added. An address with nothing after the server yields
		// the host value alone.
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return host + (path < 0 ? "" : url.substring(path + 1));
	}

	/**
	 * The device's identifier. Apps may no longer read the IMEI, so this is the id Android gives
	 * the device for this app.
	 */
	public String getIEME() {
		return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
