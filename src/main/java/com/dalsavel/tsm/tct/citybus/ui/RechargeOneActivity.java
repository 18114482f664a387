/*
 * Entry menu for card recharge. On creation it sends a "3027" request to BdRechargePresenter
 * behind a progress dialog, and disposResponse uses the reply to show the count of recharges not
 * yet registered, or to hide that line. Five rows lead to physical-card binding, NFC recharge,
 * Bluetooth recharge, recharge records and refund queries. The presenter's sync handler thread is
 * quit in onStop.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BdRechargePresenter;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRechargeNum;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

public class RechargeOneActivity extends BaseInterceptActivity {

    private NfcAdapter mNfcAdapter;
    private BasePresenter mBasePresenter;
    private TextView mBdrechargenum;
    private PendingIntent mPendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_one);
        // The presenter must exist before getBDRechargeCount runs, because the query is sent
        // through it straight away.
        mBasePresenter = PresenterManager.getPresenter(RechargeOneActivity.this, BdRechargePresenter.class);
        init();
        getBDRechargeCount();
    }

    private void getBDRechargeCount() {
        DialogUtils.ShowProgressDialog("查询中",RechargeOneActivity.this);
        // "3027" is both the request kind sent here and the reply key matched in
        // receiveMsgPresenter.
        Message message = getSendMessage("ui to presenter", "3027");
        mBasePresenter.sendSyncMsgPresenter(message);
    }

    private void init() {
        initTitleView();
        mTitle.setText("卡片充值");
        mIvSwitch.setVisibility(View.GONE);
        mBdrechargenum = (TextView)findViewById(R.id.tv_bdrechargenum);

        RelativeLayout rl_actual_skip = (RelativeLayout)findViewById(R.id.rl_actual_skip);
        RelativeLayout rl_nfc_skip = (RelativeLayout)findViewById(R.id.rl_nfc_skip);
        rl_actual_skip.setOnClickListener(this);
        rl_nfc_skip.setOnClickListener(this);
        RelativeLayout rl_ble_skip = (RelativeLayout)findViewById(R.id.rl_ble_skip);
        rl_ble_skip.setOnClickListener(this);
        RelativeLayout rl_record_skip = (RelativeLayout)findViewById(R.id.rl_record_skip);
        rl_record_skip.setOnClickListener(this);
        RelativeLayout rl_refund_skip = (RelativeLayout)findViewById(R.id.rl_refund_skip);
        rl_refund_skip.setOnClickListener(this);
    }

    /**
     * Returns true only when the device has an NFC adapter and it is switched on. In the other two
     * cases it shows a toast naming the problem and returns false. It stores the adapter in
     * mNfcAdapter either way.
     */
    private boolean CheckNFC() {
        boolean rt = false;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            showToast("设备不支持NFC！");
        } else if (!mNfcAdapter.isEnabled()) {
            showToast("请在系统设置中先启用NFC功能！");
        }else {
            rt = true;
        }
        return rt;
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        // The dialog is dismissed before the reply kind is checked, so any reply closes it.
        DialogUtils.DismissProgressDialog(RechargeOneActivity.this);
        String value = msg.getData().getString("presenter to ui");
        switch (value) {
            case "3027":
                disposResponse(msg.obj);
                break;
        }
    }

    private void disposResponse(Object obj) {
        // Any object that is not a Struct_BdRechargeNum is ignored, and the count line keeps
        // whatever state the layout gave it.
        if (obj != null &&  obj instanceof Struct_BdRechargeNum) {
            Struct_BdRechargeNum struct_bdRechargeNum = (Struct_BdRechargeNum)obj;
            // Example: respStatus "0" with needNum "2" shows "2笔充值未补登", and needNum "0" hides the
            // line. Any other respStatus shows respMsg as a toast and hides the line.
            if (struct_bdRechargeNum.respStatus.equals("0")) {
                if (struct_bdRechargeNum.needNum.equals("0")) {
                    mBdrechargenum.setVisibility(View.GONE);
                }else {
                    mBdrechargenum.setVisibility(View.VISIBLE);
                    mBdrechargenum.setText(struct_bdRechargeNum.needNum+"笔充值未补登");
                }
            }else {
                showToast(struct_bdRechargeNum.respMsg);
                mBdrechargenum.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imbtn_back:
                finish();
                break;
            // Three rows log an analytics event under a fixed id before or after opening their
            // screen. The records and refund rows log nothing.
            case R.id.rl_actual_skip:
                //实体卡
                Intent intent = new Intent(RechargeOneActivity.this,BdBindCardActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(RechargeOneActivity.this,"011");
                break;
            case R.id.rl_nfc_skip:
                //NFC卡充值
                MobclickAgent.onEvent(RechargeOneActivity.this,"042");
                Intent intentOne = new Intent(RechargeOneActivity.this,RechargeTwoActivity.class);
                startActivity(intentOne);
                break;
            case R.id.rl_ble_skip:
                //蓝牙充值
                MobclickAgent.onEvent(RechargeOneActivity.this,"010");
                Intent intentTwo = new Intent(RechargeOneActivity.this,BlueRechargeActivity.class);
                startActivity(intentTwo);
                break;
            case R.id.rl_record_skip:
                //充值记录
                Intent intentRecord = new Intent(RechargeOneActivity.this,RechargeRecordActivity.class);
                startActivity(intentRecord);
                break;
            case R.id.rl_refund_skip:
                //退款查询
                Intent intentRefund = new Intent(RechargeOneActivity.this,RefundRecordActivity.class);
                startActivity(intentRefund);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        quitSyncHandlerThread();
    }
}
