/*
 * Two static lookups on the TelephonyManager system service: the line-1 phone number and the
 * device ID, each returned just as the service gives it, with no caching or null checks.
 */
package com.pelnonex.android.gs.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GSPhone {
	public static final String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	/* 	<uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
	 *	일 경우만 값이 넘어온다. */
	public static final String getPhoneId(Context context) {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}
}
