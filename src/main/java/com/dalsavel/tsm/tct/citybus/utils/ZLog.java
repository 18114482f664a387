package com.dalsavel.tsm.tct.citybus.utils;

import android.util.Log;

public class ZLog {
    private static final String TAG = "citybus";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
