/*
 * Screen for riding by scanned code. It shows the cached virtual card number and asks the
 * presenter for the card balance under request code "3001", once when the screen is built and
 * again on every resume, so it asks twice at first start. A successful reply stores the balance
 * string and the minimum balance, and these two values decide whether the create-code button opens
 * CarYardsActivity or shows a dialog that offers a recharge. The other buttons open the guide web
 * page, the recharge screen and the trade record list.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.widget.MyCodeDialog;

/**
 * 扫码上车
 */
public class ScanQRCodeActivity extends CldBaseActivity implements View.OnClickListener {

    /**
     * Obtained from PresenterManager before the layout is set, because initUi already sends the
     * balance request through it.
     */
    private BasePresenter mPresenter;

    // 控件声明
    private Button mCreateCarYards, mRecharge;
    private ImageView mTradingRecord, mGuide;
    private TextView mCardnum, mBalance;
    private LinearLayout mllRecord;
    /**
     * Minimum balance needed to create a ride code. It is the reply's "limitation" value divided
     * by 100, so "1200" gives 12.0, and it stays 0 until a successful reply arrives.
     */
    private float limitation;
    /**
     * Balance string from the last successful reply, also cached under "amt". While it is null,
     * the create-code button does nothing.
     */
    private String mAmt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 构造业务类ui对象 初始化presenter
        mPresenter = PresenterManager.getPresenter(this, LoginActivityPresenter.class);
        setContentView(R.layout.activity_scan_qr_code);
        initUi();
    }

    private void initUi() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("扫码乘车");
        ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);

        mGuide = (ImageView) findViewById(R.id.iv_guide);
        mGuide.setOnClickListener(this);
        mCardnum = (TextView) findViewById(R.id.tv_cardnum);
        mRecharge = (Button) findViewById(R.id.bt_recharge);
        mBalance = (TextView) findViewById(R.id.tv_balance);
        mllRecord = (LinearLayout) findViewById(R.id.ll_record);
        mllRecord.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mTradingRecord = (ImageView) findViewById(R.id.iv_tradingRecord);
        mTradingRecord.setOnClickListener(this);
        mCreateCarYards = (Button) findViewById(R.id.bt_createCarYards);
        mCreateCarYards.setOnClickListener(this);

        String virtualcardnumber = mCacheHelper.getCacheString("VirtualCardNumber");
        mCardnum.setText("卡号 : " + virtualcardnumber);

        // 获取卡余额
        Message message = getSendMessage("ui to presenter", "3001");
        // The progress dialog opened here is closed in receiveMsgPresenter when a "3001" reply
        // arrives, whether that reply succeeds or fails.
        mPresenter.sendSyncMsgPresenter(message);
        DialogUtils.ShowProgressDialog("请求中", this);

    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String e = data.getString("presenter to ui");
        // Only request code "3001" is handled; replies with any other code are ignored.
        switch (e) {
            case "3001":
                // 初始化刷卡余额
                DialogUtils.DismissProgressDialog(this);
                String respStatus = data.getString("respStatus");
                // A status of "0" means success. Any other status shows the reply's message and
                // leaves the earlier balance and limit unchanged.
                if (respStatus.equals("0")) {
                    mAmt = data.getString("amt");
                    String limitations = data.getString("limitation");
                    limitation = Float.parseFloat(limitations) / 100;
                    mBalance.setText("余额 : " + mAmt + "元");
                    mCacheHelper.cacheString("amt", mAmt);
                } else {
                    Toast.makeText(this, data.getString("respMsg"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 攻略
            case R.id.iv_guide:
                intent = new Intent(this, QCCodeUserWebActivity.class);
                intent.putExtra("webType", "0");
                startActivity(intent);
                break;
            // 充值
            case R.id.bt_recharge:
                intent = new Intent(this, RechargeThreeActivity.class);
                intent.putExtra("RECHARGE_TYPE", "QR_CODE");
                startActivity(intent);
                break;
            // 交易记录
            case R.id.ll_record:
                intent = new Intent(this, QRTradingRecordActivity.class);
                startActivity(intent);
                break;
            // 创建扫码上车车码
            case R.id.bt_createCarYards:
                // No successful balance reply yet, so there is nothing to compare and the press is
                // ignored.
                if (mAmt == null) {
                    break;
                }
                float balance = Float.parseFloat(mAmt);
                // For example, mAmt "10.50" against a limit of 12.0 shows the dialog, and "12"
                // against 12.0 opens CarYardsActivity, because equal passes.
                if (balance < limitation) {
                    showDialog();
                } else {
                    intent = new Intent(this, CarYardsActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate and each time the screen returns, for example after a recharge, so the
     * balance is fetched again; unlike the first request, no progress dialog is shown here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取卡余额
        Message message = getSendMessage("ui to presenter", "3001");
        mPresenter.sendSyncMsgPresenter(message);
    }
    /**
     * 信息提示弹窗
     */
    public void showDialog() {
        // Confirming opens the recharge screen with the same "QR_CODE" type as the recharge
        // button. Both choices dismiss the dialog.
        MyCodeDialog myDialog = new MyCodeDialog(this, R.style.codedialog, "账户余额不足,为了不影响\n您的出行,请保持余额大于12元。", new MyCodeDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(ScanQRCodeActivity.this, RechargeThreeActivity.class);
                    intent.putExtra("RECHARGE_TYPE", "QR_CODE");
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The dialog cannot be cancelled with back or an outside touch, so one of its two buttons
        // must close it.
        myDialog.setCancelable(false);
        myDialog.setTitle("温馨提示").show();
    }
}
