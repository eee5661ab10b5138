/*
 * Stand-in for the log of the Umeng push SDK (com.umeng.common.message, a push service not served
 * here): writes to Android's log.
 */
package com.umeng.common.message;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
