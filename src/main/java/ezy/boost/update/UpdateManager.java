/*
 * Static entry point that holds global update settings and creates one builder per check. The
 * setters keep the key and secret here and write debug, wifi-only, url and channel into static
 * fields of UpdateUtils. builder prepares UpdateUtils with the context and seeds the builder's
 * showDialog from isEnabled. UpdateBuilder collects a JSON source, flags and listeners. Its check
 * throttles repeat calls, fills in a default source, wires an UpdateChecker and hands off to it.
 * The key and secret are read only when check runs, so they must be set before that call.
 */
package ezy.boost.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * 更新管理类
 * <p>
 */
public class UpdateManager {

    /**
     * Gates nothing by itself. It only sets the initial showDialog of each new builder, and a
     * caller can still override that.
     */
    private static boolean isEnabled = true;
    private static String appKey;
    private static String appSecret;

    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public static void setAppKeys(String appKey, String appSecret) {
        UpdateManager.appKey = appKey;
        UpdateManager.appSecret = appSecret;
    }

    public static void setDebugMode(boolean debug) {
        UpdateUtils.debug = debug;
    }

    public static void setDebuggable(boolean debug) {
        setDebugMode(debug);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        UpdateUtils.wifiOnly = wifiOnly;
    }

    public static void setUrl(String url, String channel) {
        UpdateUtils.url = url;
        UpdateUtils.channel = channel;
    }

    /**
     * The showUpdateDialog argument reaches UpdateChecker.check on its own. It is separate from
     * the builder's showDialog, which comes from isEnabled.
     */
    public static void check(Context context, boolean showUpdateDialog) {
        checkUpdateSilently(context, showUpdateDialog);
    }

    /**
     * Takes a separate path straight into UpdateUtils.setup. It skips the builder, its throttle
     * and any listeners.
     */
    public static void checkUpdate(Context context) {
        UpdateUtils.setup(context, true);
    }

    public static void checkUpdateSilently(Context context, boolean showUpdateDialog) {
        builder(context).check(showUpdateDialog);
    }

    public static UpdateBuilder builder(Context context) {
        UpdateUtils.prepare(context);
        return new UpdateBuilder(context).setShowDialog(isEnabled);
    }

    public static class UpdateBuilder {

        private String jsonSource;
        private byte[] jsonBytes;
        /**
         * The builder defaults autoInstall to false unless setAutoInstall is called, unlike
         * AppUpdateInfo, whose isAutoInstall starts out true.
         */
        private boolean autoInstall;
        private boolean showDialog;
        private int notifyType = 0;
        private Context context;
        private CancelListener cancelListener;
        private UpdateListener updateListener;
        private ErrorListener errorListener;
        private DownloadListener downloadListener;
        private InstallListener installListener;
        private InstallListener installFinishListener;
        private ProgressListener progressListener;
        /**
         * Static, so the throttle is shared across all builders. For example, a check at 10000 ms
         * and another builder's check at 12500 ms differ by 2500, which is under 3000, so the
         * second returns without doing anything.
         */
        private static long lastCheckTime;

        public UpdateBuilder(Context context) {
            this.context = context;
        }

        public UpdateBuilder setJsonSource(String jsonSource) {
            this.jsonSource = jsonSource;
            return this;
        }

        public UpdateBuilder setJsonBytes(@NonNull byte[] jsonBytes) {
            this.jsonBytes = jsonBytes;
            return this;
        }

        public UpdateBuilder setJsonString(@NonNull String jsonString) {
            // Writes the same field as setJsonBytes, so whichever of the two is called last wins.
            this.jsonBytes = jsonString.getBytes(Charset.forName("UTF-8"));
            return this;
        }

        public UpdateBuilder setNotifyType(int notifyType) {
            this.notifyType = notifyType;
            return this;
        }

        public UpdateBuilder setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public UpdateBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public UpdateBuilder setUpdateListener(@NonNull UpdateListener listener) {
            this.updateListener = listener;
            return this;
        }

        public UpdateBuilder setDownloadListener(@NonNull DownloadListener listener) {
            this.downloadListener = listener;
            return this;
        }

        public UpdateBuilder setErrorListener(@NonNull ErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public UpdateBuilder setProgressListener(@NonNull ProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public UpdateBuilder setInstallListener(@NonNull InstallListener listener) {
            this.installListener = listener;
            return this;
        }

        public UpdateBuilder setInstallFinishListener(@NonNull InstallListener listener) {
            this.installFinishListener = listener;
            return this;
        }

        public UpdateBuilder setCancelListener(@NonNull CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public void check(boolean showUpdateDialog) {
            // Ignore checks repeated within 3 seconds
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastCheckTime < 3000) return;
            // The timestamp is recorded before the checker is built, so a failing check still
            // blocks retries for three seconds.
            lastCheckTime = nowTime;

            // A null or empty source is built from the static key and secret and stored in the
            // field. A later check on the same builder then reuses that stored source.
            if (TextUtils.isEmpty(jsonSource))
                jsonSource = UpdateUtils.buildJsonSource(context, appKey, appSecret);

            UpdateChecker checker =
                    new UpdateChecker(context, jsonSource, autoInstall, showDialog, notifyType);

            if (installListener != null)
                checker.setInstallListener(installListener);
            if (installFinishListener != null)
                checker.setInstallFinishListener(installFinishListener);
            if (cancelListener != null)
                checker.setCancelListener(cancelListener);
            // A body provider is attached only when there is no download listener. It wraps
            // jsonBytes, which stays null if neither setJsonBytes nor setJsonString was called.
            if (downloadListener != null)
                checker.setDownloadListener(downloadListener);
            else
                checker.setByteBodyProvider(new ByteBodyProvider(jsonBytes));
            if (updateListener != null)
                checker.setUpdateListener(updateListener);
            if (errorListener != null)
                checker.setErrorListener(errorListener);
            if (progressListener != null)
                checker.setProgressListener(progressListener);

            // Runs only after every listener has been attached, so callbacks are in place before
            // the check starts.
            checker.check(showUpdateDialog);
        }
    }
}
