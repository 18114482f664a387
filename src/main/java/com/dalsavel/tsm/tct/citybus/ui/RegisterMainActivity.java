/*
 * Runs the sign-up screen, where the user enters a phone number, an SMS code and a password, and
 * it talks to its presenter through Message objects. The SMS button checks the number, sends it
 * under "mRegister_UserInfo", requests a code with "1003" and starts a 60-second countdown. A
 * Timer thread lowers the shared count and posts each value to mCountHandler, which relabels the
 * button on the main thread. The register button checks the form, shows a progress dialog, sends
 * the code and password under "mRegister_Account" and then issues "1002". Replies come back
 * through receiveMsgPresenter, keyed by "presenter to ui", with "0" as the success status.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.RegisterMainActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.widget.ProgressDialog;
import com.dalsavel.tsm.tct.citybus.utils.PhoneNumUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册主界面
 *
 */
public class RegisterMainActivity extends CldBaseActivity implements View.OnClickListener, TextWatcher {


    private EditText mEdt_PhoneNum;
    private EditText mEdt_Sms;
    private EditText mEdt_Pw;
    private Button mBtn_Register;
    private Button mBtn_Sms;
    private ImageButton iMbtn_Back;
    private CheckBox mCheckBox;
    private TextView mTvRegisterProtocol;
    private ProgressDialog dialog;

    /**
     * Fetched once in onCreate; every request from this screen goes through it, and its replies
     * come back through receiveMsgPresenter.
     */
    private IPresenter mBasePresenter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_main);
        // Reports a Umeng analytics event each time the screen is created.
        MobclickAgent.onEvent(RegisterMainActivity.this, "038");
        mBasePresenter = PresenterManager.getPresenter(this, RegisterMainActivityPresenter.class);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        mEdt_PhoneNum = (EditText) findViewById(R.id.edt_phone);
        mEdt_Sms = (EditText) findViewById(R.id.edt_sms);
        mBtn_Register = (Button) findViewById(R.id.btn_register);
        mBtn_Sms = (Button) findViewById(R.id.btn_sms);
        iMbtn_Back = (ImageButton) findViewById(R.id.imbtn_back);
        mEdt_Pw = (EditText) findViewById(R.id.edt_pw);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);

        mTvRegisterProtocol = (TextView) findViewById(R.id.tv_registerprotocol);

        mBtn_Sms.setOnClickListener(this);
        // Both buttons start disabled, and afterTextChanged turns them on once there is input.
        mBtn_Sms.setEnabled(false);
        mBtn_Register.setEnabled(false);
        mBtn_Register.setOnClickListener(this);
        iMbtn_Back.setOnClickListener(this);
        mEdt_PhoneNum.addTextChangedListener(this);
        mEdt_Sms.addTextChangedListener(this);
        mEdt_Pw.addTextChangedListener(this);

        mTvRegisterProtocol.setOnClickListener(this);

    }


    /**
     * Shared between the Timer thread, which decrements it, and the main thread, which resets it
     * to 60 in resetTimer and when the countdown ends. The handler reads the copy carried in each
     * message, not this field.
     */
    private int count = 60;

    /**
     * A new Timer is made for each SMS send; resetTimer cancels the previous one first.
     */
    private Timer timer;

    /**
     * Runs on the main thread and is the only place the timer's ticks touch the SMS button. Only
     * what == 1001 is handled. The check and the label use the count snapshot carried in
     * msg.obj. When that reaches 0, the button is re-enabled, count goes back to 60 and the timer
     * is stopped.
     */
    private Handler mCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (((int) msg.obj) > 0) {
                    mBtn_Sms.setText(msg.obj + "秒重发");
                    mBtn_Sms.setEnabled(false);
                } else {
                    mBtn_Sms.setText("重发校验码");
                    mBtn_Sms.setEnabled(true);
                    count = 60;
                    timer.cancel();
                }
            }
        }
    };

    /**
     * Called for all three fields. The SMS button follows the phone field alone, while the
     * register button needs all three fields non-empty. During a countdown, the next tick disables
     * the SMS button again.
     */
    public void afterTextChanged(Editable s) {
        if (mEdt_PhoneNum.getText().toString().length() > 0) {
            mBtn_Sms.setEnabled(true);
            mBtn_Sms.setBackgroundResource(R.drawable.send_on);
        } else {
            mBtn_Sms.setEnabled(false);
            mBtn_Sms.setBackgroundResource(R.drawable.send_off);
        }
        if (mEdt_PhoneNum.getText().toString().length() > 0 && mEdt_Sms.getText().toString().length() > 0 && mEdt_Pw.getText().toString().length() > 0) {
            mBtn_Register.setClickable(true);
            mBtn_Register.setEnabled(true);
            mBtn_Register.setBackgroundResource(R.drawable.send_on);
        } else {
            mBtn_Register.setClickable(false);
            mBtn_Register.setEnabled(false);
            mBtn_Register.setBackgroundResource(R.drawable.send_off);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * The status and message come from the presenter's Bundle; the progress dialog shown in
     * checkRegister is dismissed on both branches of "1002".
     */
    @Override
    public void receiveMsgPresenter(final Message msg) {
        Bundle bundle = msg.getData();
        switch (bundle.getString("presenter to ui")) {
            //注册结果
            case "1002": {
                String StatusCode = bundle.getString("respStatus");
                String Message1 = bundle.getString("respMsg");
                ZLog.d("register statusCode ->" + StatusCode);
                if ("0".equals(StatusCode)) {
                    // The literal 1 is Toast.LENGTH_LONG. The screen closes only when the status
                    // is "0".
                    Toast.makeText(getApplicationContext(), Message1, 1).show();
                    DialogUtils.DismissProgressDialog(RegisterMainActivity.this);
                    RegisterMainActivity.this.finish();

                } else {
                    Toast.makeText(getApplicationContext(), Message1, 1).show();
                    DialogUtils.DismissProgressDialog(RegisterMainActivity.this);
                }
            }
            break;
            //发送验证码结果
            case "1003":
                String StatusCodeSms = bundle.getString("respStatus");
                String MessageSms = bundle.getString("respMsg");
                if ("0".equals(StatusCodeSms)) {
                    Toast.makeText(getApplicationContext(), MessageSms, Toast.LENGTH_SHORT).show();
                    ZLog.d("--send sms success--");
                } else {
                    // On a failed send the timer is stopped and queued 1001 ticks are removed, so
                    // that no late tick relabels the button after it is restored to "发送".
                    resetTimer();
                    mCountHandler.removeMessages(1001);
                    mBtn_Sms.setText("发送");
                    mBtn_Sms.setEnabled(true);
                    Toast.makeText(getApplicationContext(), MessageSms, Toast.LENGTH_SHORT).show();
                    ZLog.d("--send sms failed--");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_register:
                checkRegister();
                break;

            case R.id.btn_sms:
                checkPhoneNum();
                ZLog.d("-- method   checkPhoneNum-- ");
                break;
            case R.id.imbtn_back:
                finish();

                break;
            //注册协议
            case R.id.tv_registerprotocol:
                Intent intent = new Intent(RegisterMainActivity.this, QCCodeUserWebActivity.class);
                intent.putExtra("webType", "5");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. Empty fields are
     * caught first, so the two patterns, which also match an empty string, only ever see a
     * non-empty password. For example, "abc123" passes (length 6, mixed), "123456" hits the
     * all-digits case and "abcdef" hits the all-letters case.
     */
    private void checkRegister() {

        String text = mEdt_Pw.getText().toString();
        Pattern p1 = Pattern.compile("[0-9]*");
        Matcher m1 = p1.matcher(text);

        Pattern p2 = Pattern.compile("[a-zA-Z]*");
        Matcher m2 = p2.matcher(text);

        if (mEdt_PhoneNum.getText().toString().equals("") || mEdt_Sms.getText().toString().equals("") || mEdt_Pw.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请正确填写！", Toast.LENGTH_SHORT).show();
        } else if (!mCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), "未同意用户注册协议不能完成注册！", Toast.LENGTH_SHORT).show();
        } else if (mEdt_Pw.getText().length() < 6) {
            Toast.makeText(getApplicationContext(), "请输入6到10位数字加字母！", Toast.LENGTH_SHORT).show();
        } else if (m1.matches()) {
            Toast.makeText(getApplicationContext(), "不能输入纯数字！", Toast.LENGTH_SHORT).show();
        } else if (m2.matches()) {
            Toast.makeText(getApplicationContext(), "不能输入纯字母！", Toast.LENGTH_SHORT).show();
        } else {

            DialogUtils.ShowProgressDialog("请稍后...", RegisterMainActivity.this);
            register();

        }

    }


    /**
     * The account data goes out first through sendMsgPresenter, then goRegister sends the "1002"
     * request, whose reply is handled under the same key in receiveMsgPresenter.
     */
    private void register() {
        Message msg = getSendMessage("ui to presenter", "mRegister_Account");
        msg.getData().putString("vertifyCode", mEdt_Sms.getText().toString());
        msg.getData().putString("loginPwd", mEdt_Pw.getText().toString());
        mBasePresenter.sendMsgPresenter(msg);
        goRegister();
    }

    private void goRegister() {
        ZLog.d("-- goRegister --");
        Message msg = getSendMessage("ui to presenter", "1002");
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    /**
     * The number must be exactly 11 characters and pass PhoneNumUtils. It is handed over under
     * "mRegister_UserInfo" before the "1003" send request, and the countdown starts without
     * waiting for the reply.
     */
    private void checkPhoneNum() {

        if ((mEdt_PhoneNum.getText().toString().length() == 11) && PhoneNumUtils.isValidPhoneNumber(mEdt_PhoneNum.getText().toString())) {
            ZLog.d("  -- checkPhoneNum --");
            Message msg = getSendMessage("ui to presenter", "mRegister_UserInfo");
            msg.getData().putString("mobileNo", mEdt_PhoneNum.getText().toString());
            mBasePresenter.sendMsgPresenter(msg);
            sendSms();
            addSendSmsTimer();

        } else {
            Toast.makeText(getApplicationContext(), "请正确输入手机号", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        Message msg = getSendMessage("ui to presenter", "1003");
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    //添加发送消息定时器
    private void addSendSmsTimer() {
        // Cancelling any running timer first keeps two timers from both decrementing count, and it
        // restarts the count at 60.
        resetTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it posts a snapshot instead of touching
                // views. Delay 0 makes the first tick immediate: 60 becomes 59 and "59秒重发" shows
                // at once, and the 60th tick, about 59 seconds later, carries 0 and re-enables the
                // button.
                count--;
                Message mes = new Message();
                mes.what = 1001;
                mes.obj = count;
                mCountHandler.sendMessage(mes);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    //重置短信计时
    private void resetTimer() {
        // The timer is still null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
        count = 60;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread when the screen goes away.
        resetTimer();
    }
}
