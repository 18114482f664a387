package com.dalsavel.tsm.tct.citybus.commom;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(res));
        }
    }
}
