/*
 * Collects requests; executeQueue then runs them in order on one new thread, each call blocking
 * until its answer. Every outcome is posted to the main looper as soon as it arrives. A last post
 * dismisses the progress dialog and calls done, so the UI sees every handler call before
 * onComplete.
 */
package com.midetia.manual.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.midetia.manual.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs its requests one after another off the UI thread. The progress text, when given, shows
 * while they run; then, on the UI thread, each answer goes to its handler in the order the
 * requests were added; the progress goes and done.onComplete() is called last.
 */
public class LKHttpRequestQueue {
	/**
	 * Read by the worker after executeQueue. The list is kept afterwards, so running the same
	 * queue again sends every request again.
	 */
	private final ArrayList<LKHttpRequest> requests = new ArrayList<LKHttpRequest>();

	public LKHttpRequestQueue addHttpRequest(LKHttpRequest... request) {
		Collections.addAll(requests, request);
		return this;
	}

	public void executeQueue(String progressMessage, final LKHttpRequestQueueDone done) {
		// The dialog is created on the calling thread, so with a message executeQueue has to be
		// called from the UI thread.
		final ProgressDialog dialog = progressMessage == null ? null : showProgress(progressMessage);
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		new Thread("LKHttpRequestQueue") {
			@Override
			public void run() {
				for (final LKHttpRequest request : requests) {
					String body = null;
					Exception error = null;
					try {
						body = request.execute();
					} catch (Exception e) {
						// A failure is passed on to the handler instead of ending the loop, so
						// later requests still run.
						error = e;
					}
					final String answer = body;
					final Exception failure = error;
					// Posts to one Handler run in the order they were made, so handlers are called
					// in the order of the requests.
					uiHandler.post(new Runnable() {
						public void run() {
							if (failure == null) {
								request.getHandler().successAction(answer);
							} else {
								request.getHandler().failureAction(failure, failure.getMessage());
							}
						}
					});
				}
				uiHandler.post(new Runnable() {
					public void run() {
						dismiss(dialog);
						if (done != null) {
							done.onComplete();
						}
					}
				});
			}
		}.start();
	}

	private static ProgressDialog showProgress(String message) {
		Activity activity = BaseActivity.getTopActivity();
		// Walks up getParent to the outermost activity and shows the dialog there.
		while (activity != null && activity.getParent() != null) {
			activity = activity.getParent();
		}
		// With no live activity the queue runs without a dialog; dismiss accepts null.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	private static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
