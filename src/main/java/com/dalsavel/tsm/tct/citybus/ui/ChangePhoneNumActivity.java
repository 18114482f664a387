/*
 * Runs a phone-number change form whose button states follow the input. The activity watches both
 * text fields. Send is enabled once the new number has text, and confirm is enabled once both the
 * number and the code have text. onClick handles back and confirm. Confirm calls
 * DialogUtils.ShowToastDialog and starts MainActivity after 3000 ms through mHandler, whose
 * pending work onDestroy removes.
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

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

 public class ChangePhoneNumActivity extends CldBaseActivity implements TextWatcher, View.OnClickListener
{
	private EditText mEdt_NewPhoneNum;
	private EditText mEdt_Sms;
	private Button mBtn_Send_Sms;
	private Button mBtn_Confirm;
	private ImageButton mBtn_Back;
	/**
	 * Holds the delayed start of MainActivity. It is cleared before each new post and on destroy.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
		initView();
	}

	@Override
	protected void onDestroy()
	{
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView()
	{
		mEdt_NewPhoneNum = (EditText) findViewById(R.id.edt_newnum);
		mEdt_Sms = (EditText) findViewById(R.id.edt_sms);
		mBtn_Send_Sms = (Button) findViewById(R.id.btn_send_sms);
		mBtn_Confirm = (Button) findViewById(R.id.btn_confirm);
		mBtn_Back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_Back.setOnClickListener(this);
		mBtn_Send_Sms.setOnClickListener(this);
		mBtn_Confirm.setOnClickListener(this);
		mEdt_NewPhoneNum.addTextChangedListener(this);
		mEdt_Sms.addTextChangedListener(this);

	}

	@Override
	public void receiveMsgPresenter(Message msg)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	/**
	 * Fires after an edit in either field, because the activity is the watcher for both. It
	 * ignores s and rereads both fields, so the result does not depend on which field changed.
	 * Until the first edit, the buttons keep whatever state the layout gave them.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		if (mEdt_NewPhoneNum.getText().toString().length() > 0)
		{
			mBtn_Send_Sms
			.setEnabled(true);
			mBtn_Send_Sms
			.setBackgroundResource(R.drawable.send_on);

		}
		else
		{
			mBtn_Send_Sms
			.setEnabled(false);
			mBtn_Send_Sms
			.setBackgroundResource(R.drawable.send_off);
		}

		// For example, number "138" with an empty code enables send but leaves confirm disabled
		// with the send_off background.
		if(mEdt_NewPhoneNum.getText().toString().length() > 0 && mEdt_Sms.getText().toString().length() > 0)
		{
			mBtn_Confirm
					.setClickable(true);
			mBtn_Confirm
					.setEnabled(true);
			mBtn_Confirm
					.setBackgroundResource(R.drawable.send_on);

		}
		else
		{
			mBtn_Confirm
					.setClickable(false);
			mBtn_Confirm
					.setEnabled(false);
			mBtn_Confirm
					.setBackgroundResource(R.drawable.send_off);
		}


	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_confirm:
			DialogUtils.ShowToastDialog("手机号码修改成功！", null);
			//延时3秒跳回首页
			mHandler.removeCallbacksAndMessages(null);
			// Repeated confirm presses replace the pending start instead of queueing several
			// MainActivity launches.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run() {
					startActivity(new Intent(ChangePhoneNumActivity.this,MainActivity.class));
				}
			}, 3000);
			break;

		}
	}
}
