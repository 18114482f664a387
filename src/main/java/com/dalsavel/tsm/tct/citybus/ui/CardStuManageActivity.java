/*
 * Shows a card application screen whose only actions are going back and committing. Commit calls
 * DialogUtils.ShowToastDialog and then opens MainActivity 3000 ms later through mHandler, which
 * onDestroy clears.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

public class CardStuManageActivity extends CldBaseActivity implements View.OnClickListener{
    /**
     * Created on the main thread when the activity is constructed. onClick clears it before
     * posting, so at most one delayed start of MainActivity is pending at a time.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_stu_manage);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending runnable keeps a destroyed activity from still launching
        // MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initUI() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_commit:
                DialogUtils.ShowToastDialog("办卡成功", "审核通过后,卡片7个工作日内\n为您寄出,请注意查收");
                // Waits 3000 ms so the success dialog stays visible before opening the main
                // screen. A pending start is replaced on a repeated press and removed when this
                // activity is destroyed.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CardStuManageActivity.this,MainActivity.class));
                    }
                }, 3000);
                break;
        }
    }
}
