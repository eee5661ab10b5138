/*
 * Opens ShowAdActivity each time the call state changes to off-hook, which happens when a call is
 * answered or dialled. Every other callback is left empty, and other states do nothing.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

class MyPhoneStateListener extends PhoneStateListener {

	Context context;

	public MyPhoneStateListener(Context con) {
		context = con;
	}

	@Override
	public void onCallForwardingIndicatorChanged(boolean cfi) {
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK: {
			  Log.i("启动否", "启动了");
				Intent intent = new Intent(context, ShowAdActivity.class);
				// The context passed in may not be an activity, and starting an activity from such
				// a context needs the new-task flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
		}

		default:
			break;
		}

	}

	@Override
	public void onDataActivity(int direction) {
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
	}

	@Override
	public void onMessageWaitingIndicatorChanged(boolean mwi) {
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
	}

}
