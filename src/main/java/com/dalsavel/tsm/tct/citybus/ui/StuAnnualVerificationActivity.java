/*
 * Screen for submitting a student annual check. Commit shows a confirmation dialog and, after a
 * delay, starts MainActivity through a Handler that this activity owns. Back finishes the screen,
 * and onDestroy drops any start that is still pending.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

public class StuAnnualVerificationActivity extends CldBaseActivity implements View.OnClickListener {
    /**
     * Holds only the delayed start of MainActivity, so clearing all of its callbacks cancels
     * exactly that.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_annual_verification);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that a start still pending at teardown is dropped.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }

    private void initUI() {
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
        Button bt_commit = (Button) findViewById(R.id.bt_commit);
        iv_back.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            // 提交年审
            case R.id.bt_commit:
                // No data leaves this screen: commit only shows the dialog and schedules the
                // return.
                DialogUtils.ShowToastDialog("年审提交成功!", "审核通过后,七个工作日内完成审核,请耐心等待");
                // The 3000 ms delay keeps the confirmation visible before MainActivity starts. A
                // pending start is replaced on a repeated press and removed when this activity is
                // destroyed, so it does not run if back is pressed during the delay.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 返回主界面
                        Intent intent = new Intent(StuAnnualVerificationActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
                break;
            default:
                break;
        }
    }
}
