/*
 * Lets a user reset a password by phone: a valid number requests an SMS code, then the code and a
 * new password are submitted. Each request reaches the presenter as two messages: a data message
 * through sendMsgPresenter, then a request code ("1003" or "1004") through sendSyncMsgPresenter.
 * Replies come back to receiveMsgPresenter, keyed by "presenter to ui". A Timer thread posts ticks
 * to mCountHandler, which runs the countdown in count on the main thread and re-enables the SMS
 * button at zero, while afterTextChanged enables each button only when its required fields have
 * text.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.ForgetPwActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.PhoneNumUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwActivity extends CldBaseActivity implements TextWatcher,
		View.OnClickListener {

	private ImageButton mBtn_Back;
	private Button mBtn_Sms, mBtn_OkReset;
	private EditText mEdt_PhoneNum, mEdt_Sms, mEdt_ResetPw;

	/**
	 * Seconds left before the SMS button can be used again; resetTimer and the last countdown tick
	 * both set it back to 60.
	 */
	private int count = 60;// 获取验证码的倒数时间
	/**
	 * Replaced on each addSendSmsTimer call and null until the first SMS request, which is why
	 * resetTimer checks for null.
	 */
	private Timer mTimer;// 倒数定时器

	private IPresenter mBasePresenter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_pw);

		mBasePresenter = PresenterManager.getPresenter(this, ForgetPwActivityPresenter.class);

		initView();

	}

	private void initView() {
		mBtn_Back = (ImageButton) findViewById(R.id.for_btn_back);
		mBtn_Sms = (Button) findViewById(R.id.btn_for_sms);
		mEdt_PhoneNum = (EditText) findViewById(R.id.edt_for_phone);
		mEdt_Sms = (EditText) findViewById(R.id.edt_for_sms);
		mEdt_ResetPw = (EditText) findViewById(R.id.edt_for_resetpw);
		mBtn_OkReset = (Button) findViewById(R.id.btn_for_okreset);

		// Both buttons start disabled; afterTextChanged enables them once the fields they need
		// contain text.
		mBtn_Sms.setEnabled(false);
		mBtn_OkReset.setEnabled(false);

		mBtn_Back.setOnClickListener(this);
		mBtn_Sms.setOnClickListener(this);
		mBtn_OkReset.setOnClickListener(this);

		// All three fields share one watcher, so any edit re-evaluates both buttons.
		mEdt_PhoneNum.addTextChangedListener(this);
		mEdt_Sms.addTextChangedListener(this);
		mEdt_ResetPw.addTextChangedListener(this);

	}

	@Override
	public void receiveMsgPresenter(Message msg) {

		Bundle bundle = msg.getData();
		// This key holds the request code the reply belongs to; codes other than "1003" and "1004"
		// fall to default and are ignored.
		String resMessage = bundle.getString("presenter to ui");

		switch (resMessage) {

		case "1004":
			// 接收到从presenter返回的重置密码请求的结果数据
			String RespStatus_ResetPw = bundle
					.getString("respStatus");
			String RespMsg_ResetPw = bundle
					.getString("respMsg");

			if ("0".equals(RespStatus_ResetPw)) {

				Toast.makeText(getApplicationContext(), RespMsg_ResetPw,
						Toast.LENGTH_SHORT).show();

				// Only a status of "0" closes the screen; any other status only shows the message
				// and keeps the typed values for another try.
				finish();

			} else {
				Toast.makeText(getApplicationContext(), RespMsg_ResetPw,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case "1003":
			// 接收到从presenter返回的获取短信请求的结果数据
			String RespStatus_Sms = bundle
					.getString("respStatus");
			String RespMsg_Sms = bundle
					.getString("respMsg");

			if ("0".equals(RespStatus_Sms)) {

				Toast.makeText(getApplicationContext(), RespMsg_Sms,
						Toast.LENGTH_SHORT).show();

				LogUtil.log("--send sms success--");

			} else {
				// On failure the countdown started in checkPhoneNum is stopped and queued ticks
				// are dropped, so the button is usable again at once instead of after 60 seconds.
				resetTimer();
				mBtn_Sms.setText("发送");
				mBtn_Sms.setEnabled(true);
				Toast.makeText(getApplicationContext(), RespMsg_Sms,
						Toast.LENGTH_SHORT).show();

				LogUtil.log("--send sms failed--");
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.for_btn_back:
			finish();
			break;

		case R.id.btn_for_sms:

			checkPhoneNum();

			break;
		case R.id.btn_for_okreset:

			checkReset();
		default:
			break;
		}
	}

	private void checkReset() {
		LogUtil.log("-checkReset-");
		// The phone number is not checked here, because afterTextChanged enables this button only
		// when all three fields, phone included, have text.
		if (mEdt_Sms.getText().toString().equals("")
				|| mEdt_ResetPw.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "验证码或密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {

			// The code and new password are handed to the presenter with sendMsgPresenter before
			// resetPw issues request "1004".
			Message msg = getSendMessage("ui to presenter",
					"mForgetPw_ResetPwInfo");
			msg.getData().putString("vertifyCode",
					mEdt_Sms.getText().toString());
			msg.getData().putString("newLoginPwd",
					mEdt_ResetPw.getText().toString());

			mBasePresenter.sendMsgPresenter(msg);

			resetPw();
		}
	}

	private void checkPhoneNum() {

		// Only an 11-character number that PhoneNumUtils accepts sends a request. Anything else just
		// shows a toast.
		if (mEdt_PhoneNum.getText().toString().length() == 11
				&& PhoneNumUtils.isValidPhoneNumber(mEdt_PhoneNum.getText().toString())) {

			LogUtil.log("  -- checkPhoneNum --");

			Message msg = getSendMessage("ui to presenter",
					"mForgetPw_ForgetPwInfo");
			msg.getData().putString("mEdt_PhoneNum",
					mEdt_PhoneNum.getText().toString());

			// The number goes to sendMsgPresenter before sendSms issues request "1003". The countdown
			// starts at once, without waiting for the reply.
			mBasePresenter.sendMsgPresenter(msg);

			sendSms();

			addSendSmsTimer();

		} else {

			Toast.makeText(getApplicationContext(), "请正确输入手机号",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 重置密码
	 */
	private void resetPw() {

		LogUtil.log("  -- resetPw --");

		Message msg = getSendMessage("ui to presenter",
				"1004");

		mBasePresenter.sendSyncMsgPresenter(msg);

	}

	/**
	 * 获取短信验证码
	 */
	private void sendSms() {

		Message msg = getSendMessage("ui to presenter",
				"1003");

		mBasePresenter.sendSyncMsgPresenter(msg);

	}

	/**
	 * 倒数计时
	 */

	private void addSendSmsTimer() {

		resetTimer();

		mTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				// This runs on the Timer thread and only posts a tick. The handler decrements count
				// on the main thread. With delay 0 and period 1000, the first tick shows "59秒重发".
				// After 60 ticks the value reaches 0.
				Message msg = new Message();
				msg.what = 1001;

				mCountHandler.sendMessage(msg);
			}
		};

		mTimer.schedule(task, 0, 1000);
	}

	/**
	 * Created without a Looper while the activity is constructed, so handleMessage runs on the
	 * main thread and may change mBtn_Sms.
	 */
	private Handler mCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				// Trace from 60: tick 59 leaves count at 1 and shows "1秒重发"; tick 60 reaches 0, so
				// the else branch shows "重发校验码", enables the button, restores 60 and cancels the
				// timer so no further ticks arrive.
				count--;
				int obj = count;

				if (obj > 0) {
					mBtn_Sms.setText(count + "秒重发");
					// Re-disabled on every tick because afterTextChanged enables the button
					// whenever the phone field is non-empty, even during a countdown.
					mBtn_Sms.setEnabled(false);
				} else {
					mBtn_Sms.setText("重发校验码");
					mBtn_Sms.setEnabled(true);
					count = 60;
					mTimer.cancel();

				}

			}
		}
	};

	/**
	 * 重置计时器
	 */
	private void resetTimer() {

		// Cancelling stops future ticks, and removeMessages drops ticks already queued; without it
		// a stale tick could decrement the fresh count of 60.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCountHandler.removeMessages(1001);

		count = 60;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Any non-empty number enables sending; the 11-character and format checks happen only in
		// checkPhoneNum.
		if (mEdt_PhoneNum.getText().toString().length() > 0) {
			mBtn_Sms.setEnabled(true);
			mBtn_Sms.setBackgroundResource(R.drawable.send_on);
		} else {
			mBtn_Sms.setEnabled(false);
			mBtn_Sms.setBackgroundResource(R.drawable.send_off);
		}

		if (mEdt_PhoneNum.getText().toString().length() > 0
				&& mEdt_Sms.getText().toString().length() > 0
				&& mEdt_ResetPw.getText().toString().length() > 0) {
			mBtn_OkReset.setClickable(true);
			mBtn_OkReset.setEnabled(true);
			mBtn_OkReset.setBackgroundResource(R.drawable.send_on);

		} else {
			mBtn_OkReset.setClickable(false);
			mBtn_OkReset.setEnabled(false);
			mBtn_OkReset.setBackgroundResource(R.drawable.send_off);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the timer so no ticks are posted to the handler after the screen is destroyed.
		resetTimer();
	}

}
