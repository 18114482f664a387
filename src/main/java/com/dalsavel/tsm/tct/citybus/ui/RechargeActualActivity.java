/*
 * Main screen for supplementary recharge: one button opens SendMailActivity for invoices and
 * another opens TradeRecordActivity for trade records. The title bar's back icon and the device
 * back key both start MainActivity instead of just closing this screen.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;

/**
 * 功能描述: 补登充值主界面
 */
public class RechargeActualActivity extends BaseInterceptActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_actual);
        initUI();
    }


    /**
     * 方法描述：获取控件并设置
     */
    private void initUI() {
        // Title bar setup from the base activity, done before its title and switch icon are
        // changed.
        initTitleView();
        mTitle.setText("补登充值");
        mIvSwitch.setVisibility(View.GONE);
        Button bt_invoice = (Button) findViewById(R.id.bt_invoice);
        Button bt_trading_record = (Button) findViewById(R.id.bt_trading_record);
        // Both buttons are handled by this activity's onClick.
        bt_invoice.setOnClickListener(this);
        bt_trading_record.setOnClickListener(this);
    }

    /*
    * 方法描述：接收Presenter消息
    */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back icon starts MainActivity rather than calling finish.
            case R.id.imbtn_back:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.bt_invoice:
                Intent intent = new Intent(this, SendMailActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_trading_record:
                Intent intent1 = new Intent(this, TradeRecordActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed (true) after starting MainActivity, so default back handling
        // does not run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
