/*
 * Entry screen for QR-code riding. Tapping the agreement text opens QCCodeUserWebActivity on the
 * user agreement, and the open button sends request "3003" to LoginActivityPresenter. The reply
 * arrives in receiveMsgPresenter, which on success stores the returned card number under
 * "VirtualCardNumber" and hands over to ScanQRCodeActivity.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;

/**
 * 功能描述: 扫码乘车开通页面
 */
public class QRCodeRegistActivity extends CldBaseActivity implements View
        .OnClickListener {

    private BasePresenter mPresenter;
    private TextView mQrcode;
    private Button mOpenCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_regist);
        // The presenter answers requests sent from onClick by calling receiveMsgPresenter.
        mPresenter = PresenterManager.getPresenter(this, LoginActivityPresenter
                .class);
        initUi();
    }


    /**
     * 方法描述：获取控件并设置
     */
    private void initUi() {
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("扫码乘车");
        ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        imbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);
        mQrcode = (TextView) findViewById(R.id.tv_qrcode);
        mOpenCard = (Button) findViewById(R.id.bt_open_card);
        mQrcode.setOnClickListener(this);
        mOpenCard.setOnClickListener(this);
    }

    /**
     * 方法描述：接收Presenter消息
     */
    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        // "presenter to ui" names the request the reply answers; only "3003" is acted on.
        String value = bundle.getString("presenter to ui");
        String respStatus = bundle.getString("respStatus");
        switch (value) {
            case "3003":
                // Status "0" is success: the card number is cached for later screens such as
                // QRTradingRecordActivity, and finish keeps this screen out of the back stack.
                if (respStatus.equals("0")){
                    Intent intent = new Intent(this, ScanQRCodeActivity.class);
                    mCacheHelper.cacheString("VirtualCardNumber", bundle.getString("cardNo"));
                    startActivity(intent);
                    finish();
                }else if (respStatus.equals("1")){
                    Toast.makeText(this, bundle.getString("respMsg"), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "个人信息完善失败请重试", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qrcode:
                Intent intent = new Intent(this, QCCodeUserWebActivity.class);
                // webType "1" makes QCCodeUserWebActivity load the user agreement.
                intent.putExtra("webType", "1");
                startActivity(intent);
                break;

            case R.id.bt_open_card:
                // The request carries code "3003" under "ui to presenter"; its reply is handled in
                // receiveMsgPresenter.
                Message message = getSendMessage("ui to presenter", "3003");
                mPresenter.sendSyncMsgPresenter(message);
                break;

            default:
                break;
        }
    }
}
