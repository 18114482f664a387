/*
 * Runs the card loss-report screen, which collects an ID number, phone number and verification
 * code and talks to LocalServicePresenter through Bundles. Requests carry the "ui to presenter"
 * key, with "1003" asking for the SMS code and "2003" submitting the report. Replies arrive in
 * receiveMsgPresenter under "presenter to ui". A java.util.Timer ticks once a second on its own
 * thread and posts the remaining seconds to mCountHandler, which relabels the send button. The
 * timer task and resetTimer share mTimer and count under the activity's monitor.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.presenter.LocalServicePresenter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.IdCardUtils;
import com.dalsavel.tsm.tct.citybus.utils.PhoneNumUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CardReportActivity extends CldBaseActivity implements View.OnClickListener{
    private ImageButton mBack;
    private EditText mIdNumber;
    private EditText mTel;
    private EditText mAuthCode;
    private Button mCommit;
    private Button mSendSms;
    private ImageView mIvSwitch;
    private TextView mTitle;
    private BasePresenter basePresenter;
    private String idnum;
    private String tel;
    private String authCode;
    private Timer mTimer;
    /**
     * Seconds left before the code can be resent. resetTimer sets it to 60, and each timer tick
     * decrements it under the activity lock.
     */
    private int count=60;
    /**
     * Dispatches presenter replies by their "presenter to ui" type. If the key is missing, type is
     * null, and a switch on a null String throws NullPointerException.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String type = data.getString("presenter to ui");
        switch (type) {
            case "1003":
                String respStatus = data.getString("respStatus");
                String respMsg = data.getString("respMsg");
                // "0" means the SMS request succeeded. Any other status stops the countdown that
                // onClick started and re-enables the button so the user can try again.
                if ("0".equals(respStatus)) {
                    Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
                    LogUtil.log("--send sms success--");
                }else {
                    resetTimer();
                    mSendSms.setText("发送");
                    mSendSms.setEnabled(true);
                    Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
                    LogUtil.log("--send sms failed--");
                }
                break;
            case "2003":
                //卡片挂失接口
                respStatus = data.getString("respStatus");
                respMsg = data.getString("respMsg");
                if (respStatus.equals("0")) {
                    DialogUtils.ShowToastDialog("挂失申请成功", "挂失申请7个工作日内办理完成并以短信\n形式通知您~请注意查看");
                    //延时3秒跳回首页
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(CardReportActivity.this,MainActivity.class));
                        }
                    }, 3000);

                } else {
                    Toast.makeText(CardReportActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                    // On a failed report the toast is shown and MainActivity opens at once, with
                    // no delay.
                    startActivity(new Intent(CardReportActivity.this, MainActivity.class));
                }
                break;

            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_report);
        initUI();
        // The presenter is fetched after the views are bound; every request in onClick goes
        // through it.
        basePresenter = PresenterManager.getPresenter(this, LocalServicePresenter.class);
    }

    private void initUI() {
        mBack = (ImageButton) findViewById(R.id.imbtn_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mTitle = (TextView) findViewById(R.id.title);
        mIdNumber = (EditText) findViewById(R.id.et_idNumber);
        mTel = (EditText) findViewById(R.id.et_tel);
        mAuthCode = (EditText) findViewById(R.id.et_authCode);
        mCommit = (Button) findViewById(R.id.bt_commit);
        mSendSms = (Button)findViewById(R.id.bt_send_sms);
        mSendSms.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mTitle.setText("卡片挂失");
        mIvSwitch.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.bt_send_sms:
                // The countdown starts as soon as the request is sent, before any reply arrives.
                // The "1003" failure branch undoes it.
                if (checkMsg()) {
                    sendSms();
                    addSendSmsTimer();
                }
                break;
            case R.id.bt_commit:
                // check() stores the trimmed inputs in idnum, tel and authCode, and those fields
                // are then copied into the request.
                if (check()) {
                    Message message = getSendMessage("ui to presenter", "2003");
                    Bundle data = message.getData();
                    data.putString("idNumber",idnum);
                    data.putString("tel",tel);
                    data.putString("authCode",authCode);
                    basePresenter.sendSyncMsgPresenter(message);
                }
                break;
        }

    }

    /**
     * Tests run in a fixed order: empty phone, empty ID, empty code, then ID format, code format,
     * phone format. Only the first failure shows a toast. For example, an empty phone plus a
     * malformed ID shows just the empty-phone message.
     */
    private boolean check() {
        idnum = mIdNumber.getText().toString().trim();
        tel = mTel.getText().toString().trim();
        authCode = mAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idnum)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
        }  else if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!IdCardUtils.isIdCard(idnum)) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        } else if (!IdCardUtils.isAuthCodeValid(authCode)) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        } else if (!PhoneNumUtils.isValidPhoneNumber(tel)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    private void sendSms() {
        // Uses tel as stored by checkMsg() just before this call.
        Message message = getSendMessage("ui to presenter", "1003");
        Bundle bundle = message.getData();
        bundle.putString("mobileNo", tel);
        basePresenter.sendSyncMsgPresenter(message);
    }

    /**
     * resetTimer runs first, so only one timer is active and count restarts at 60. The task fires
     * immediately and then every 1000 ms, so the first value posted is 59.
     */
    private void addSendSmsTimer() {
        resetTimer();
        mTimer = new Timer();
        // The task keeps its own timer reference. A run already in progress when Timer.cancel is
        // called can then see that mTimer has changed and skip its tick.
        final Timer timer = mTimer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Locks the same monitor as the synchronized resetTimer, so the check and the
                // decrement cannot interleave with a reset.
                synchronized (CardReportActivity.this) {
                    if (timer != mTimer) {
                        return;
                    }
                    count--;
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = count;
                    mCountHandler.sendMessage(message);
                }
            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Besides cancelling, this drops queued 1001 messages, so a value posted before the cancel
     * cannot disable the button again afterwards.
     */
    private synchronized void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCountHandler.removeMessages(1001);
        count = 60;
    }

    /**
     * Runs on the thread that constructed the activity. A positive value shows the "N秒重发" label
     * and keeps the button disabled. At 0, reached 60 ticks after start, the button is restored
     * and the timer reset.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if ((Integer) msg.obj > 0) {
                    mSendSms.setText(msg.obj + "秒重发");
                    mSendSms.setEnabled(false);
                } else {
                    mSendSms.setText("重发校验码");
                    mSendSms.setEnabled(true);
                    resetTimer();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick posts to the handler after the screen is gone.
        resetTimer();
    }

    /**
     * Validates only the phone number and stores it in tel for sendSms(). The ID and code fields
     * are not read here.
     */
    private boolean checkMsg() {
        tel = mTel.getText().toString().trim();

        if (TextUtils.isEmpty(tel)){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        } else if (!PhoneNumUtils.isValidPhoneNumber(tel)) {
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
}
