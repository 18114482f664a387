// Stand-in for the qibu loan SDK's LoanThirdpart, not the real library: no loan service behind it.
package com.qibu.sdk.thirdpart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class LoanThirdpart {
    private static Context sContext;

    public static void attachBaseContext(Application application, String env) {
        sContext = application;
    }

    public static int init(Context context) {
        sContext = context;
        return 0;
    }

    public static void setRes(int appLogo, int navBackgroundResId, int navBackButtonResId, int navTitleTextColor) {
    }

    public static void onCreate() {
    }

    /** 201 when the SDK was never set up, else 202: the service can't be reached. */
    public static int startLoan(Activity activity, String phone, String options, String subChannel) {
        return sContext == null ? 201 : 202;
    }

    public static void onLowMemory() {
    }

    public static void onTrimMemory(int level) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }
}
