/*
 * Screen for a mailing request. Back finishes it. Submit shows confirmation dialogs and then
 * schedules a start of MainActivity through a Handler that this activity owns, and onDestroy
 * clears that Handler.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

public class SendMailActivity extends CldBaseActivity implements View.OnClickListener {

    // 声明
    private ImageButton mImbtn_back;
    private Button mBtn_Submit;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. It carries only the delayed start of MainActivity.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks before the activity is torn down stops the delayed Runnable from
        // starting MainActivity after the user has left this screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        mImbtn_back = (ImageButton) findViewById(R.id.imbtn_back);
        mBtn_Submit = (Button) findViewById(R.id.btn_submit);

        mImbtn_back.setOnClickListener(this);
        mBtn_Submit.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.btn_submit:
                // The two dialogs are requested one after the other on every submit; nothing is
                // sent to a presenter from this screen.
                DialogUtils.ShowToastDialog("申请成功", " 发票7个工作日内为您\n寄出,请注意查收");
                DialogUtils.ShowToastDialog("办卡成功", "审核通过后,卡片7个工作日内\n为您寄出,请注意查收");
                // MainActivity starts after 3000 ms so the confirmation stays visible first.
                // finish() is not called. A pending start is replaced on a repeated submit and
                // removed when this activity is destroyed.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 已经申请发票邮寄，返回主界面
                        Intent intent = new Intent(SendMailActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
                break;
            default:
                break;
        }
    }
}
