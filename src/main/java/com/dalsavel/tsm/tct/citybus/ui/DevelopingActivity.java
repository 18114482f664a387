/*
 * Placeholder screen that shows only the activity_developing layout, ignores presenter messages
 * and overrides getStatusColors so the base class tints the status bar with the transparent
 * colour.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;

import com.dalsavel.tsm.tct.citybus.R;

/**
 * 功能开发中界面
 *
 */

public class DevelopingActivity extends CldBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developing);

    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }
}
