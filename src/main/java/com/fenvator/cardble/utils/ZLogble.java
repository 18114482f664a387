package com.fenvator.cardble.utils;

import android.util.Log;

/**
 * Log of the Bluetooth card engine, under one tag.
 */
public class ZLogble {

	private static final String TAG = "cardble";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
