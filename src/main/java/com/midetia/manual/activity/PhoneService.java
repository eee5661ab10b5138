/*
 * A service that, when the stored "getMoneyFlag" preference is non-empty, listens for call-state
 * changes and opens ShowAdActivity whenever a call goes off-hook. The flag is read only in
 * onCreate, so a later change takes effect only once the service is created again. onDestroy
 * unregisters the listener, and no binding is offered.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneService extends Service {

	private boolean is_pick_up = false;
	private String isopen = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences preferences = getApplication().getSharedPreferences(
				"LZG4ANDROID", Activity.MODE_PRIVATE);
		isopen = preferences.getString("getMoneyFlag", "");
		// An empty or missing flag leaves the service running without a listener.
		if (isopen.length() != 0) {
			Log.i("TAG", "服务启动了");
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			is_pick_up = true;
			telManager
					.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}    

	}
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		Log.i("服务暂停了","暂停了");
	}

	// 实例化一个PhoneStateListener对象
	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				if (is_pick_up) {
					if (isopen.length() != 0) {
						Log.i("启动否", "启动了");
						Intent intent = new Intent(getApplicationContext(),
								ShowAdActivity.class);
						// Started from a service context, which has no task of its own, so the
						// new-task flag is required.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}

				} else {
					Intent intent = new Intent(getApplicationContext(),
							MainActivityGroup.class);
					startActivity(intent);

				}
				break;
			}

			default:
				break;
			}

		}

	};

}
