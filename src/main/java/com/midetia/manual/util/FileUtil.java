/*
 * Static helpers for a download folder inside the application's private files directory, plus one
 * that opens a url in the device's browser.
 */
package com.midetia.manual.util;

import android.content.Intent;
import android.net.Uri;

import com.midetia.manual.client.ApplicationEnvironment;

import java.io.File;

/**
 * The download folder (under the app's files) and what is done with the files in it.
 */
public class FileUtil {

	public static String getDownloadPath() {
		File path = new File(ApplicationEnvironment.getInstance().getApplication().getFilesDir(), "download");
		// Creates the folder on first use; the result of mkdirs is ignored, so a failure only
		// shows up when a file is written there.
		path.mkdirs();
		return path.getAbsolutePath();
	}

	/** Whether fileName (a name under the download folder) has been downloaded. */
	public static boolean fileExists(String fileName) {
		return new File(getDownloadPath(), fileName).exists();
	}

	/** Deletes the folder and everything in it. */
	public static void delFolder(String path) {
		File folder = new File(path);
		// listFiles returns null for a plain file or an unreadable folder, so the recursion stops
		// there and just that entry is deleted.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				delFolder(child.getAbsolutePath());
			}
		}
		folder.delete();
	}

	/** Opens the page in the device's browser. */
	public static void openHTML(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from the application context rather than an Activity requires this
		// flag, or Android throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationEnvironment.getInstance().getApplication().startActivity(intent);
	}
}
