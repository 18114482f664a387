package com.sollanex.tkb.btjar.util;

import android.content.Context;

/**
 * The application context the Bluetooth clients work with.
 */
public class AppContextUtil {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getAppContext() {
		if (context == null) {
			throw new IllegalStateException("AppContextUtil not initialised");
		}
		return context;
	}
}
