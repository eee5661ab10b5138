/*
 * Stand-in for the Umeng push SDK (com.umeng.message, a push service not served here): one agent
 * per application; enabling it registers nothing, as there is no push service to register with.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}
}
