/*
 * Checks the account balance through the presenter and, if it is high enough, shows a payment QR
 * code in mQcCode, refreshing it on a timer. onCreate sets up the FfanQrcodeSDK request, sends a
 * "3001-1" balance query under a progress dialog and schedules runnable, which repeats the query
 * as "3001". Each reply reaches receiveMsgPresenter, which caches the amount and then either opens
 * the low-balance dialog or calls getQRcode, whose callback draws the code. onDestroy removes the
 * pending runnable so the queries stop with the screen.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.widget.MyCodeDialog;
import com.ffan.qrcode.sdk.interf.QrcodeCallback;
import com.ffan.qrcode.sdk.wrapper.CardHolder;
import com.ffan.qrcode.sdk.wrapper.FfanQrcodeSDK;
import com.uuzuche.lib_zxing.widget.QRCodeView;

/**
 * 车场码
 */
public class CarYardsActivity extends CldBaseActivity implements View.OnClickListener {

    private QRCodeView mQcCode;
    private ImageView mBack;
    private TextView mRefresh, mTradingRecord;
    private BasePresenter mPresenter;
    /**
     * Threshold from the latest balance reply, already divided by 100, compared with the parsed
     * "amt".
     */
    private float limitation;
    private MyCodeDialog myCodeDialog;
    /**
     * Built during activity construction, so it posts runnable to the main thread's looper.
     */
    Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_yards);
        //初始化二维码SDK
        FfanQrcodeSDK.init(this, "YOUR_APP_ID");
        FfanQrcodeSDK.getQrcodeRequest().setDebug(true);
        FfanQrcodeSDK.getQrcodeRequest().setUrl("http://203.0.113.10:8088/sdkTokeneX");
        // The first query uses "3001-1" because only that branch of receiveMsgPresenter dismisses
        // the progress dialog shown next.
        getBalance("3001-1");
        DialogUtils.ShowProgressDialog("请求中",CarYardsActivity.this);
        // The first timed refresh fires 60 s after creation, and runnable then reposts itself
        // every 50 s.
        handler.postDelayed(runnable, 60000);// 打开定时器，60秒后执行runnable
        initUi();

        // Full value 255 keeps the window at maximum brightness while the code is shown.
        setLight(this, 255);

    }

    /**
     * Timed refreshes use "3001", whose branch never touches the progress dialog, so no spinner
     * appears for them.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            getBalance("3001");
            // Reposting after each run makes this a repeating timer until onDestroy removes it.
            handler.postDelayed(this, 50000);
        }
    };


    private void getQRcode() {
        // The holder is built from the cached "VirtualCardNumber"; the result arrives in callback.
        CardHolder FFAN_TEST = CardHolder.create(mCacheHelper.getCacheString("VirtualCardNumber"), "1063");
        FfanQrcodeSDK.getQrcodeRequest().requestQrcode(FFAN_TEST, null, null, callback);
    }

    QrcodeCallback callback = new QrcodeCallback() {
        @Override
        public void onSuccess(String qrcode) {
            System.out.println("-------onSuccess------");
            mQcCode.setCode(qrcode);
        }

        @Override
        public void onError(int code, String msg) {
            System.out.println(code + "-------onError------" + msg);
            // -105 and -104 are shown as timeout and network failure, 400 as a system error, and
            // any other code as a generic failure.
            if (-105 == code) {
                //请求超时
                Toast.makeText(CarYardsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
            } else if (-104 == code) {
                //网络异常
                Toast.makeText(CarYardsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else if (400 == code) {
                //系统异常
                Toast.makeText(CarYardsActivity.this, "系统异常,请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CarYardsActivity.this, "请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * 设置亮度
     *
     * @param context
     * @param brightness
     */
    private void setLight(Activity context, int brightness) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Scales 0–255 onto 0.0–1.0, e.g. 255 gives 1.0 and 128 about 0.5.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        context.getWindow().setAttributes(lp);
    }

    private void initUi() {
        mQcCode = findViewById(R.id.iv_qcCode);
        mBack = findViewById(R.id.iv_back);
        mRefresh = findViewById(R.id.tv_refresh);
        mTradingRecord = findViewById(R.id.tv_tradingRecord);
        mBack.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mTradingRecord.setOnClickListener(this);
    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String value = data.getString("presenter to ui");
        String respStatus = data.getString("respStatus");

        // Both cases run the same balance check; only "3001-1", sent at start and on refresh, also
        // dismisses the progress dialog.
        switch (value) {
            case "3001":
                if (respStatus.equals("0")) {

                    String amt = data.getString("amt");
                    // The limit arrives scaled by 100, so "1200" becomes 12.0; an "amt" of "10.5"
                    // is below it and opens the dialog instead of requesting a code.
                    limitation = Float.parseFloat(data.getString("limitation")) / 100;
                    mCacheHelper.cacheString("amt", amt);
                    float balance = Float.parseFloat(amt);
                    if (balance < limitation) {
                        showDialog();
                    } else {
                        getQRcode();
                    }
                } else {
                    Toast.makeText(CarYardsActivity.this, "生码异常  请刷新重试", Toast.LENGTH_SHORT).show();
                }
                break;

            case "3001-1":
                DialogUtils.DismissProgressDialog(CarYardsActivity.this);
                if (respStatus.equals("0")) {

                    String amt = data.getString("amt");
                    limitation = Float.parseFloat(data.getString("limitation")) / 100;
                    mCacheHelper.cacheString("amt", amt);
                    float balance = Float.parseFloat(amt);
                    if (balance < limitation) {
                        showDialog();
                    } else {
                        getQRcode();
                    }
                } else {
                    Toast.makeText(CarYardsActivity.this, "生码异常  请刷新重试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Uses "3001-1" so the reply dismisses the spinner shown on the next line.
                getBalance("3001-1");
                DialogUtils.ShowProgressDialog("请求中",CarYardsActivity.this);
                break;
            case R.id.tv_tradingRecord:
                intent = new Intent(CarYardsActivity.this, QRTradingRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void getBalance(String reqCode) {
        // The presenter is looked up on every call; the reply comes back in receiveMsgPresenter
        // under the reqCode sent here.
        mPresenter = PresenterManager.getPresenter(CarYardsActivity.this, LoginActivityPresenter.class);
        Message message = getSendMessage("ui to presenter", reqCode);
        mPresenter.sendSyncMsgPresenter(message);
    }

    public void showDialog() {
        // Keeps repeated timer replies from stacking a second low-balance dialog over a visible
        // one.
        if (myCodeDialog != null && myCodeDialog.isShowing()) {
            return;
        }
        myCodeDialog = new MyCodeDialog(this, R.style.codedialog, "账户余额不足,为了不影响\n您的出行,请保持余额大于12元。", new MyCodeDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Confirm opens recharge with type "QR_CODE" and keeps this screen; cancel
                // dismisses and closes this screen too.
                if (confirm) {

                    Intent intent = new Intent(CarYardsActivity.this, RechargeThreeActivity.class);
                    intent.putExtra("RECHARGE_TYPE", "QR_CODE");
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        // Back cannot dismiss it, so the user must pick one of the two actions.
        myCodeDialog.setCancelable(false);
        // Showing a dialog on a finishing activity can leak its window, so it is skipped then.
        if (!isFinishing()) {
            myCodeDialog.setTitle("温馨提示").show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No further balance queries run once the screen is destroyed.
        handler.removeCallbacks(runnable);
    }

}
