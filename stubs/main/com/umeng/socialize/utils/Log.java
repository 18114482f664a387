// Stand-in for Umeng share's Log, not the real library: writes to the Android log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
