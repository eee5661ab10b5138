/*
 * Static device-identity lookups, made through the telephony service and ApplicationEnvironment.
 */
package com.midetia.manual.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.midetia.manual.client.ApplicationEnvironment;

public class PhoneUtil {

	/** The SIM's own number where the device gives it, else "". */
	public static String getPhoneNum() {
		TelephonyManager manager = (TelephonyManager) ApplicationEnvironment.getInstance().getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try {
			// Without permission this throws; it can also return null. Both cases end in "", so
			// callers never receive null.
			number = manager.getLine1Number();
		} catch (SecurityException e) {
			// the number may only be read with the phone permissions
		}
		return number == null ? "" : number;
	}

	/** The device's identifier (see ApplicationEnvironment.getIEME). */
	public static String getIMEI() {
		return ApplicationEnvironment.getInstance().getIEME();
	}
}
