package com.fenvator.cardnfc;

import android.util.Log;

/**
 * Log of the NFC card engine, under one tag.
 */
public class NfcLog {

	private static final String TAG = "cardnfc";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void trace(String msg) {
		Log.v(TAG, msg);
	}
}
