/*
 * Shows the account recharge screen: it sets the title text, makes the back icon close the screen
 * and hides the title bar's switch icon.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

/**
 * 功能描述: 账户充值
 */
public class QRCodeRechargeActivity extends CldBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recharge layout; nothing else here reads its views.
        setContentView(R.layout.activity_qr_code);
        initUi();
    }

    /**
     * 方法描述：获取控件并设置
     */
    private void initUi() {
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("账户充值");
        ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        imbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The switch icon in the shared title bar has no use on this screen.
        ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);
    }


    /**
     * 方法描述：接收Presenter消息
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }

}
