/*
 * Password-reset screen: the user enters a phone number, asks for an SMS code, then submits the
 * code and a new password. afterTextChanged keeps the SMS button enabled only while the phone
 * field is non-empty, and the confirm button only while all three fields are filled. Each request
 * first passes the typed data with sendMsgPresenter, then sends a sendSyncMsgPresenter message
 * headed "1003" (SMS) or "1004" (reset), and receiveMsgPresenter reacts to replies under those
 * heads. A Timer ticks every second into mCountHandler, which counts the SMS button down from 59
 * and re-enables it at 0; resetTimer stops the count on failure, expiry and destroy.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.DealPwActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.PhoneNumUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.Timer;
import java.util.TimerTask;

public class DealPwActivity extends CldBaseActivity implements View.OnClickListener,TextWatcher
{
	
	private ImageButton mBtn_Back;
	private Button mBtn_Sms,mBtn_OkReset;
	private EditText mEdt_PhoneNum,mEdt_Sms,mEdt_ResetPw;
	private IPresenter mBasePresenter = null;
	private Timer mTimer;
	/**
	 * Seconds left; the Timer thread decrements it under the activity's lock and resetTimer sets
	 * it back to 60.
	 */
	private int count = 60;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_pw);
		mBasePresenter = PresenterManager.getPresenter(this, DealPwActivityPresenter.class);
		
		initView();
    }
	
	

	private void initView() 
	{
		
		mBtn_Back = (ImageButton) findViewById(R.id.for_btn_back);
		mBtn_Sms = (Button) findViewById(R.id.btn_for_sms);
		mEdt_PhoneNum = (EditText) findViewById(R.id.edt_for_phone);
		mEdt_Sms = (EditText) findViewById(R.id.edt_for_sms);
		mEdt_ResetPw = (EditText) findViewById(R.id.edt_for_resetpw);
		mBtn_OkReset = (Button) findViewById(R.id.btn_for_okreset);
		
		// Both buttons start disabled until afterTextChanged sees input.
		mBtn_Sms.setEnabled(false);
		mBtn_OkReset.setEnabled(false);
		
		mBtn_Back.setOnClickListener(this);
		mBtn_Sms.setOnClickListener(this);
		mBtn_OkReset.setOnClickListener(this);
		
		mEdt_PhoneNum.addTextChangedListener(this);
		mEdt_Sms.addTextChangedListener(this);
		mEdt_ResetPw.addTextChangedListener(this);
		
	}

	@Override
	public void receiveMsgPresenter(Message msg)
	{
		Bundle bundle = msg.getData();
		String head = bundle.getString("presenter to ui");
		// Only heads "1003" and "1004" are acted on; any other head is ignored.
		switch(head)
		{
			case "1003":
				String StatusCodeSms = bundle.getString("respStatus");
				String MessageSms = bundle.getString("respMsg");
				// respStatus "0" means success; on failure the countdown is stopped and the button
				// re-enabled so the user can retry at once.
				if("0".equals(StatusCodeSms))
				{
					Toast.makeText(getApplicationContext(), MessageSms, Toast.LENGTH_SHORT).show();
					ZLog.d("--send sms success--");
				}
				else
				{
					resetTimer();
					mBtn_Sms.setText("发送");
					mBtn_Sms.setEnabled(true);
					Toast.makeText(getApplicationContext(), MessageSms, Toast.LENGTH_SHORT).show();
					ZLog.d("--send sms failed--");
				}
				
				break;
				
			case "1004":
				String StatusCode = bundle.getString("respStatus");
				String Message1 = bundle.getString("respMsg");
				// On success the dialog opened in onClick is dismissed, MainActivity is started
				// and this screen finishes; on failure only the dialog is dismissed and the
				// message is shown.
				if("0".equals(StatusCode))
				{
					Toast.makeText(getApplicationContext(), Message1, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
					DialogUtils.DismissProgressDialog(this);
					finish();
				}
				else
				{
					DialogUtils.DismissProgressDialog(this);
					Toast.makeText(getApplicationContext(), Message1, Toast.LENGTH_SHORT).show();
				}
				break;
		}
		
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}

	/**
	 * All three EditTexts share this watcher, so every edit re-checks both buttons from the
	 * current field contents rather than from s.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		if(mEdt_PhoneNum.getText().toString().length()>0)
			{
					mBtn_Sms.setEnabled(true);
					mBtn_Sms.setBackgroundResource(R.drawable.send_on);

			}
			else
			{
					mBtn_Sms.setEnabled(false);
					mBtn_Sms.setBackgroundResource(R.drawable.send_off);
			}
		
		if(mEdt_PhoneNum.getText().toString().length()>0 && mEdt_Sms.getText().toString().length()>0 && mEdt_ResetPw.getText().toString().length()>0)
		{
			mBtn_OkReset.setClickable(true);
			mBtn_OkReset.setEnabled(true);
			mBtn_OkReset.setBackgroundResource(R.drawable.send_on);
		}
		else
		{
			mBtn_OkReset.setClickable(false);
			mBtn_OkReset.setEnabled(false);
			mBtn_OkReset.setBackgroundResource(R.drawable.send_off);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.for_btn_back:
				finish();
				break;
				
			case R.id.btn_for_sms:
				checkPhoneNum();
				break;
				
			case R.id.btn_for_okreset:
				// The dialog is dismissed in receiveMsgPresenter when the 1004 reply arrives.
				DialogUtils.ShowProgressDialog("请稍后...", this);
				checkReset();
				break;
				
			default:
				break;
		}
		
	}

	

	

	private void checkReset() {
		ZLog.d("-checkReset-");
		if(!mEdt_Sms.getText().toString().equals("") && !mEdt_ResetPw.getText().toString().equals(""))
		{
			// Order matters here: the code and new password go out first, then resetPw sends the
			// 1004 request.
			Message msg = getSendMessage("ui to presenter", "mForgetPw_ResetPwInfo");
			msg.getData().putString("vertifyCode", mEdt_Sms.getText().toString());
			msg.getData().putString("newLoginPwd", mEdt_ResetPw.getText().toString());
			mBasePresenter.sendMsgPresenter(msg);
			
			//goto net
			resetPw();
			
		}
		else
		{
			Toast.makeText(getApplicationContext(), "验证码或密码不能为空", Toast.LENGTH_SHORT).show();
		}
	
	}

	//重置密码
	private void resetPw() {
		ZLog.d("  -- resetPw --");
		Message msg1 = getSendMessage("ui to presenter", "1004");
		mBasePresenter.sendSyncMsgPresenter(msg1);
		
	}

	//判断输入的号码是否符合规则
	private void checkPhoneNum() 
	{
		// Requires exactly 11 characters that PhoneNumUtils accepts; for example a 10-digit entry
		// gets the toast and no message is sent.
		if(mEdt_PhoneNum.getText().toString().length()==11 && PhoneNumUtils.isValidPhoneNumber(mEdt_PhoneNum.getText().toString()))
		{
			ZLog.d("  -- checkPhoneNum --");
			Message msg = getSendMessage("ui to presenter", "mForgetPw_ForgetPwInfo");
			msg.getData().putString("mEdt_PhoneNum", mEdt_PhoneNum.getText().toString());
			mBasePresenter.sendMsgPresenter(msg);
			
			//goto Sms
			sendSms();
			
			//开始倒计时
			addSendSmsTimer();
			
		}
		else
		{
			Toast.makeText(getApplicationContext(), "请正确输入手机号", Toast.LENGTH_SHORT).show();
		}
	}

	//获取短信
	private void sendSms() {
		
		Message msg1 = getSendMessage("ui to presenter", "1003");
		mBasePresenter.sendSyncMsgPresenter(msg1);
		
	}
	
	
	private void addSendSmsTimer()
	{
		// Cancels any running countdown and resets count to 60 first, so repeated taps never leave
		// two timers running.
		resetTimer();
		final Timer timer = new Timer();
		synchronized (this)
		{
			mTimer = timer;
		}
		TimerTask task = new TimerTask()
		{

			@Override
			public void run()
			{
				int value;
				synchronized (DealPwActivity.this)
				{
					// Each task checks its own Timer against mTimer under the same lock and
					// returns once resetTimer or a newer call has replaced it, so a tick from an
					// old timer cannot decrement the fresh count.
					if (mTimer != timer)
					{
						return;
					}
					// Pre-decrement: the first run, scheduled with zero delay, posts 59, and the
					// 60th run posts 0.
					value = --count;
				}
				Message mes = new Message();
				mes.what = 1001;
				mes.obj = value;
				// TimerTask runs on the Timer's background thread, so the button update goes
				// through the handler created on the main thread.
				mCountHandler.sendMessage(mes);
			}
		};
		mTimer.schedule(task, 0, 1000);
	}

	private synchronized void resetTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		// Removing queued 1001 messages stops a late tick from overwriting the button text after a
		// reset.
		mCountHandler.removeMessages(1001);
		count = 60;
	}

	private Handler mCountHandler = new Handler()
	{
		@Override
		public void handleMessage(Message mes)
		{
			if (mes.what == 1001)
			{
				// At 0 the button shows the resend text and resetTimer stops the Timer, since it
				// would otherwise keep posting values below zero.
				if ((Integer) (mes.obj) > 0)
				{
					mBtn_Sms.setText((mes.obj)+"秒重发");
					mBtn_Sms.setEnabled(false);
				}
				else
				{
					mBtn_Sms.setText("重发校验码");
					mBtn_Sms.setEnabled(true);
					resetTimer();
				}
			}
		}

	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels the timer so no ticks reach the handler after the screen is gone.
		resetTimer();
	}
	
	
}
