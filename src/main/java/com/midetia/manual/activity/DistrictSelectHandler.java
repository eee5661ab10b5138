/*
 * Receives a chosen district and starts one request for that district's trade areas, whose reply
 * getHandlerD loads into LZGCommitAddressInfo's shared static lists and adapters. Only message CAR
 * is acted on; any other what value is ignored.
 */
package com.midetia.manual.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;

import java.util.HashMap;

class DistrictSelectHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The bundle's description and parent_id become the chosen district, and its trade areas
		// are fetched.
		switch (msg.what) {
		case LZGCommitAddressInfo.CAR:

			Bundle bundle1 = msg.getData();
			LZGCommitAddressInfo.description = bundle1
					.getString("shengshiquxian_description");
			LZGCommitAddressInfo.parent_id = bundle1.getString("parent_id");
			LZGCommitAddressInfo.shengshiquxian.setText(LZGCommitAddressInfo.description);
			// Cleared before the request because getHandlerD only appends, so areas from an
			// earlier district would otherwise remain.
			LZGCommitAddressInfo.shanquanList.clear();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("act", "address_bus");
			// district_id carries the parent_id just read from the bundle, which CommitAddress
			// later sends as district.
			map.put("district_id", LZGCommitAddressInfo.parent_id);
			HashMap<String, Object> mapend2 = new HashMap<String, Object>();
			mapend2.put("methodName", "app_user.php");
			mapend2.put("paramName", map);
			LKHttpRequest req1 = new LKHttpRequest(mapend2,
					LZGCommitAddressInfo.getHandlerD());
			LKHttpRequestQueue q = new LKHttpRequestQueue();
			LKHttpRequestQueueDone done = new DistrictQueueDone(
					this);
			q.addHttpRequest(req1).executeQueue(null, done);
			break;
		default:
			break;
		}
	}
}
