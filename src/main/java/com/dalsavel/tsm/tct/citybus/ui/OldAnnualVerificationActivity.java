/*
 * Shows the card application form for existing users, with a back control and a submit button.
 * Submit shows a success dialog through DialogUtils and schedules MainActivity on a Handler owned
 * by this activity, and onDestroy clears that Handler.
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

/**
 * @Title: OldAnnualVerificationActivity <br>
 * @Description: 老用户办卡 <br>
 */

public class OldAnnualVerificationActivity extends CldBaseActivity implements View.OnClickListener {
    /**
     * Made during construction on the main thread, so the delayed Runnable runs on the UI thread;
     * the only work it holds is this screen's pending start.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_annual_verification);
        initUI();

    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy drops a pending start, so closing the screen within 3
        // seconds of submit keeps MainActivity from opening.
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
        // No default branch: clicks from any other view pass through with no effect.
        switch (v.getId()){
            case R.id.iv_back:
                finish();break;
            case R.id.bt_commit:
                // After 3000 ms MainActivity is started. This activity is not finished, so it
                // stays in the back stack. A pending delayed start is replaced on a repeated press
                // and removed when this activity is destroyed.
                DialogUtils.ShowToastDialog("办卡成功","审核通过后,卡片7个工作日内\n为您寄出,请注意查收");
                //提交申请，延迟跳转首页
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(OldAnnualVerificationActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                },3000);
                break;
        }
    }
}
