/*
 * Feedback form: a watcher shows the feedback text length over 200, and submitting checks that the
 * text is non-empty and that the mobile number has 11 characters PhoneNumUtils accepts. It then
 * shows a progress dialog and sends a synchronous "1024" message with both values to
 * FeedBackPresenter. receiveMsgPresenter closes the dialog on the "1024" reply, shows respMsg, and
 * finishes the screen only when respStatus is "0".
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.FeedBackPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.PhoneNumUtils;

/**
 * 反馈界面
 * 
 *
 */
public class FeedBackActivity extends CldBaseActivity implements
		View.OnClickListener {

	private ImageButton mBtn_Back;

	private Button mBtn_FeedOK;

	private EditText mEdt_FeedBack, mEdt_MobileNum;

	private TextView mTv_FeedCount;

	private IPresenter mBasePresenter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		mBasePresenter = PresenterManager.getPresenter(this,
				FeedBackPresenter.class);
		initView();
	}

	private void initView() {
		mBtn_Back = (ImageButton) findViewById(R.id.btn_back);
		mEdt_FeedBack = (EditText) findViewById(R.id.edt_feedback);
		mEdt_MobileNum = (EditText) findViewById(R.id.edt_feednum);
		mBtn_FeedOK = (Button) findViewById(R.id.btn_feedbackok);
		mTv_FeedCount = (TextView) findViewById(R.id.tv_feedcount);
		mBtn_Back.setOnClickListener(this);
		mBtn_FeedOK.setOnClickListener(this);
		mEdt_FeedBack.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String count = mEdt_FeedBack.getText().toString();
				// Recomputed after every edit from the whole field; for example 35 characters show
				// "35/200".
				mTv_FeedCount.setText(count.length() + "/200");

			}
		});

	}

	@Override
	public void receiveMsgPresenter(Message msg) {
		Bundle bundle = msg.getData();
		String head = bundle.getString("presenter to ui");
		// Only the "1024" head is handled; other heads do nothing.
		switch (head) {
		case "1024":
			String StatusCode = bundle.getString("respStatus");
			String StatusDescription = bundle
					.getString("respMsg");
			if (StatusCode.equals("0")) {
				DialogUtils.DismissProgressDialog(this);
				Toast.makeText(this, StatusDescription, Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				DialogUtils.DismissProgressDialog(this);
				Toast.makeText(this, StatusDescription, Toast.LENGTH_SHORT)
						.show();
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_feedbackok:
			if (mEdt_FeedBack.getText().toString().equals("")) {
				Toast.makeText(
						this,
						getResources().getString(R.string.feedback_nocontent),
						Toast.LENGTH_SHORT).show();
				// Leaving the switch here skips the number check and the submit.
				break;
			}
			if (mEdt_MobileNum.getText().toString().length() != 11
					|| !PhoneNumUtils.isValidPhoneNumber(mEdt_MobileNum
							.getText().toString())) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.feedback_enterrightnum),
						Toast.LENGTH_SHORT).show();

			} else {
				// The dialog stays up until receiveMsgPresenter handles the reply.
				DialogUtils.ShowProgressDialog(getResources().getString(
						R.string.feedback_submitting), this);
				Message msg = getSendMessage("ui to presenter",
						"1024");
				// getData returns the Bundle that getSendMessage attached, so both values join the
				// "ui to presenter" entry in one message.
				Bundle bundle = msg.getData();
				bundle.putString("feedbackContent", mEdt_FeedBack.getText()
						.toString());
				bundle.putString("mobileNo", mEdt_MobileNum.getText()
						.toString());
				mBasePresenter.sendSyncMsgPresenter(msg);
			}

			break;
		}

	}
}
