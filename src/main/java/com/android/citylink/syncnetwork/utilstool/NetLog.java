package com.android.citylink.syncnetwork.utilstool;

import android.util.Log;

public class NetLog {
	/** Logging is on only while this is set. */
	public static boolean isInput = false;

	public static void logI(String msg) {
		if (isInput) {
			Log.i("NetLog", msg);
		}
	}
}
