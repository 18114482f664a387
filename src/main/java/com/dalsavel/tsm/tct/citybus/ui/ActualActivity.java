/*
 * Screen with a text field, a checkbox and a next button: checking the box disables the field,
 * unchecking enables it, and the next button opens RechargeActualActivity. The title text and the
 * hidden switch icon are set on views that the base class's initTitleView prepares, so that call
 * must come before mTitle or mIvSwitch is touched.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;

/**
 * 补登充值界面
 */
public class ActualActivity extends BaseInterceptActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual);
        initUI();
        behaviorRecord("5");

    }

    /**
     * 初始化控件
     */
    private void initUI() {
        initTitleView();
        mTitle.setText("补登充值");
        mIvSwitch.setVisibility(View.GONE);
        Button bt_next_step = (Button) findViewById(R.id.bt_next_step);
        // Declared final so the checkbox listener below can reach it.
        final EditText et_cardRecharge = (EditText) findViewById(R.id.et_cardRecharge);
        CheckBox cb_textState = (CheckBox) findViewById(R.id.cb_textState);
        cb_textState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_cardRecharge.setEnabled(false);
                } else {
                    et_cardRecharge.setEnabled(true);
                }
            }
        });
        bt_next_step.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next_step:
                // The field's text is not read or passed on; the next screen starts from an Intent
                // with no extras.
                Intent intent = new Intent(this, RechargeActualActivity.class);
                startActivity(intent);
                break;
            case R.id.imbtn_back://返回
                finish();
                break;
        }

    }
}
