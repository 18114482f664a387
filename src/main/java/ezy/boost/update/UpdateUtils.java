package ezy.boost.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

class UpdateUtils {
    static boolean debug;
    static boolean wifiOnly;
    static String url;
    static String channel;
    static int versionCode;

    static void setup(Context context, boolean showUpdateDialog) {
        UpdateManager.builder(context).check(showUpdateDialog);
    }

    static void prepare(Context context) {
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log(e.toString());
        }
    }

    static String buildJsonSource(Context context, String appKey, String appSecret) {
        if (url == null || channel == null) return url;
        return url + (url.contains("?") ? "&" : "?") + "channel=" + channel;
    }

    static void log(String text) {
        if (debug) Log.d("ezy.update", text);
    }
}
