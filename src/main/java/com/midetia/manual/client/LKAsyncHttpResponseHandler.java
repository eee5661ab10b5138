/*
 * Subclasses must implement successAction; by default, failureAction only logs the content and the
 * throwable under the LKHttpRequest tag.
 */
package com.midetia.manual.client;

import android.util.Log;

/**
 * Receives the answer to one LKHttpRequest on the UI thread: the body as a String, or the error
 * when the request could not be made.
 */
public abstract class LKAsyncHttpResponseHandler {

	public abstract void successAction(Object responseString);

	public void failureAction(Throwable error, String content) {
		Log.e("LKHttpRequest", "request failed: " + content, error);
	}
}
