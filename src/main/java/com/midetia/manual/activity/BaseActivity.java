/*
 * Every screen adds itself to one static list on create, moves to the end on each resume and
 * leaves the list on destroy. As a result, the list's last entry is the screen resumed most
 * recently.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The base of the app's screens: it keeps the list of live screens, the last one shown on top,
 * and hands each screen the application's image loader.
 */
public class BaseActivity extends Activity {
	/**
	 * Holds each screen from onCreate to onDestroy; only these lifecycle callbacks change it.
	 */
	private static final ArrayList<BaseActivity> activeActivities = new ArrayList<BaseActivity>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeActivities.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing and then adding moves a resumed screen to the end while keeping one entry per
		// screen.
		activeActivities.remove(this);
		activeActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		activeActivities.remove(this);
		super.onDestroy();
	}

	public static ArrayList<BaseActivity> getAllActiveActivity() {
		// This is a copy, so callers can finish screens while iterating without onDestroy changing
		// the list under them.
		return new ArrayList<BaseActivity>(activeActivities);
	}

	public static BaseActivity getTopActivity() {
		// Returns null when no screen is alive.
		return activeActivities.isEmpty() ? null : activeActivities.get(activeActivities.size() - 1);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Removes the managed dialog of that id, if it is shown. */
	public void hideDialog(int id) {
		removeDialog(id);
	}
}
