/*
 * Completion callback for the trade-area request started by DistrictSelectHandler; it only runs
 * the base onComplete.
 */
package com.midetia.manual.activity;

import com.midetia.manual.client.LKHttpRequestQueueDone;

class DistrictQueueDone extends LKHttpRequestQueueDone {

	final DistrictSelectHandler handler;

	DistrictQueueDone(DistrictSelectHandler o) {
		handler = o;
	}

	@Override
	public void onComplete() {
		super.onComplete();
	}
}
