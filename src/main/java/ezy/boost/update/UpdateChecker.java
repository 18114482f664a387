package ezy.boost.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 取更新信息, 有新版本时提示更新
 */
class UpdateChecker {
    private final Context context;
    private final String jsonSource;
    private final boolean showDialog;
    private DownloadListener downloadListener;
    private UpdateListener updateListener;
    private ErrorListener errorListener;
    private CancelListener cancelListener;
    private InstallListener installListener;
    private InstallListener installFinishListener;
    private ProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    UpdateChecker(Context context, String jsonSource, boolean autoInstall, boolean showDialog, int notifyType) {
        this.context = context;
        this.jsonSource = jsonSource;
        this.showDialog = showDialog;
    }

    void setInstallListener(InstallListener l) { installListener = l; }
    void setInstallFinishListener(InstallListener l) { installFinishListener = l; }
    void setCancelListener(CancelListener l) { cancelListener = l; }
    void setDownloadListener(DownloadListener l) { downloadListener = l; }
    void setByteBodyProvider(ByteBodyProvider p) { downloadListener = p; }
    void setUpdateListener(UpdateListener l) { updateListener = l; }
    void setErrorListener(ErrorListener l) { errorListener = l; }
    void setProgressListener(ProgressListener l) { progressListener = l; }

    void check(final boolean showUpdateDialog) {
        if (UpdateUtils.wifiOnly && !onWifi()) return;
        new Thread() {
            @Override
            public void run() {
                try {
                    final AppUpdateInfo info = AppUpdateInfo.parse(new String(downloadListener.download(jsonSource), "UTF-8"), showDialog);
                    final boolean hasUpdate = !TextUtils.isEmpty(info.versionCode)
                            && Integer.parseInt(info.versionCode.trim()) > UpdateUtils.versionCode;
                    UpdateUtils.log("update " + info.versionName + " " + hasUpdate);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(info, hasUpdate, showUpdateDialog);
                        }
                    });
                } catch (final Exception e) {
                    UpdateUtils.log(e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) errorListener.onError(e);
                            if (showUpdateDialog) Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    private void onChecked(final AppUpdateInfo info, boolean hasUpdate, boolean showUpdateDialog) {
        if (updateListener != null) updateListener.onUpdate(info, hasUpdate);
        if (!hasUpdate) {
            if (showUpdateDialog) Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!info.showDialog) return;
        StringBuilder text = new StringBuilder();
        for (AppUpdateInfo.UpdateItem item : info.updateItems) text.append(item.content).append('\n');
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(text.toString().trim())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (installListener != null) installListener.onInstall(info.appPath);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.appPath)));
                    }
                });
        if (info.isNotForce) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) cancelListener.onCancel();
                }
            });
        }
        builder.setCancelable(info.isNotForce).show();
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
