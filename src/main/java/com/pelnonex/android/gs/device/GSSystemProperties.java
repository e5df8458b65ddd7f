/*
 * Dumps the device's Build fields, its version values and a handful of version-code constants to
 * the debug log under one tag, framed by start and end marker lines.
 */
package com.pelnonex.android.gs.device;

import android.os.Build;
import android.util.Log;

public class GSSystemProperties {
	public static final void print() {
		String TAG = "GSSystemProperties";
		
		Log.d(TAG, "---------- device info start ----------");
		
		// The labels carry tabs so that the values line up in a column in the log output.
		Log.d(TAG, "\n----- build -----");
		Log.d(TAG, "BOARD \t\t\t: " + Build.BOARD);
		Log.d(TAG, "BRAND \t\t\t: " + Build.BRAND);
		Log.d(TAG, "CPU_ABI \t\t: " + Build.CPU_ABI);
		Log.d(TAG, "DEVICE \t\t: " + Build.DEVICE);
		Log.d(TAG, "DISPLAY \t\t: " + Build.DISPLAY);
		Log.d(TAG, "FINGERPRINT \t: " + Build.FINGERPRINT);
		Log.d(TAG, "HOST \t\t\t: " + Build.HOST);
		Log.d(TAG, "ID \t\t\t: " + Build.ID);
		Log.d(TAG, "MANUFACTURER \t: " + Build.MANUFACTURER);
		Log.d(TAG, "MODEL \t\t\t: " + Build.MODEL);
		Log.d(TAG, "PRODUCT \t\t: " + Build.PRODUCT);
		Log.d(TAG, "TAGS \t\t\t: " + Build.TAGS);
		Log.d(TAG, "TIME \t\t\t: " + Build.TIME);
		Log.d(TAG, "TYPE \t\t\t: " + Build.TYPE);
		Log.d(TAG, "USER \t\t\t: " + Build.USER);
		
		Log.d(TAG, "\n----- build version -----");
		Log.d(TAG, "CODENAME \t\t: " + Build.VERSION.CODENAME);
		Log.d(TAG, "INCREMENTAL \t: " + Build.VERSION.INCREMENTAL);
		Log.d(TAG, "RELEASE \t\t: " + Build.VERSION.RELEASE);
		// SDK holds the same API level as SDK_INT but as a string, so both lines print the same
		// number.
		Log.d(TAG, "SDK \t\t\t: " + Build.VERSION.SDK);
		Log.d(TAG, "SDK_INT \t\t: " + Build.VERSION.SDK_INT);
		
		// VERSION_CODES entries are fixed constants, so this section prints the same numbers on
		// every device instead of describing the one it runs on.
		Log.d(TAG, "\n----- build version codes -----");
		Log.d(TAG, "BASE \t\t\t\t: " + Build.VERSION_CODES.BASE);
		Log.d(TAG, "BASE_1_1 \t\t\t: " + Build.VERSION_CODES.BASE_1_1);
		Log.d(TAG, "CUPCAKE \t\t\t: " + Build.VERSION_CODES.CUPCAKE);
		Log.d(TAG, "CUR_DEVELOPMENT \t: " + Build.VERSION_CODES.CUR_DEVELOPMENT);
		Log.d(TAG, "DONUT \t\t\t\t: " + Build.VERSION_CODES.DONUT);
		
		Log.d(TAG, "\n---------- device info end ----------");
	}
}
