/*
 * A callback that does nothing by itself; callers subclass it and override onComplete.
 */
package com.midetia.manual.client;

/**
 * Called on the UI thread once every request of a queue has been answered and handled.
 */
public class LKHttpRequestQueueDone {

	public void onComplete() {
	}
}
