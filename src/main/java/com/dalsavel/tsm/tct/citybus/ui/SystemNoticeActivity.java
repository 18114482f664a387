/*
 * Static notice screen whose only action is the back button, which finishes it. Presenter messages
 * are ignored because receiveMsgPresenter is empty.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.dalsavel.tsm.tct.citybus.R;

public class SystemNoticeActivity extends CldBaseActivity implements View.OnClickListener {

    // 声明
    private ImageButton mBtn_Back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        initView();
    }

    private void initView() {
        mBtn_Back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_Back.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
