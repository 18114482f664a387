/*
 * Login screen: it checks that both fields are non-empty, shows a progress dialog and sends the
 * credentials to LoginActivityPresenter under code "1001". receiveMsgPresenter handles the reply:
 * it caches the loginStatus flag, closes the dialog, then either opens MainActivity and finishes
 * or shows the server message. The two text links open RegisterMainActivity and ForgetPwActivity.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends CldBaseActivity implements View.OnClickListener {

	private EditText mEdt_User, mEdt_Pw;
	private Button mBtn_Login;
	private TextView mTv_Register, mTv_ForgetPw;

	private IPresenter mBasePresenter = null;

	private CustomDialog dialog;

	@Override
	protected int getStatusColors() {
		return R.color.transparent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// Records an analytics event each time this screen is created.
		MobclickAgent.onEvent(LoginActivity.this, "037");

		// 获得处理登录报文的Presenter
		mBasePresenter = PresenterManager.getPresenter(this, LoginActivityPresenter.class);

		initView();

	}

	private void initView() {
		mEdt_User = (EditText) findViewById(R.id.edt_user);
		mEdt_Pw = (EditText) findViewById(R.id.edt_pw);
		mBtn_Login = (Button) findViewById(R.id.btn_login);
		mTv_Register = (TextView) findViewById(R.id.tv_register);
		mTv_ForgetPw = (TextView) findViewById(R.id.tv_forget_pw);

		mBtn_Login.setOnClickListener(this);
		mTv_ForgetPw.setOnClickListener(this);
		mTv_Register.setOnClickListener(this);
	}

	// 回调函数的接口，用于接收结果报文的内容
	@Override
	public void receiveMsgPresenter(Message msg) {

		LogUtil.log("--receiveMsgPresenter--");

		Bundle bundle = msg.getData();
		String resMessage = bundle.getString("presenter to ui");

		switch (resMessage) {

		case "1001":
			// 接收到从presenter返回的登录请求的结果数据
			String RespStatus_LoginOut = bundle
					.getString("respStatus");

			LogUtil.log("UI-StatusCode-->" + RespStatus_LoginOut);

			String RespMsg_LoginOut = bundle.getString("respMsg");

			if ("0".equals(RespStatus_LoginOut)) {

				// loginStatus becomes true only for status "0"; any other value, including a
				// missing one, caches false.
				mCacheHelper.cacheBoolean("loginStatus", true);

				// The dialog opened in login is closed in both branches, so each "1001" reply ends
				// the waiting state.
				DialogUtils.DismissProgressDialog(this);

				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so going back from
				// MainActivity does not return here.
				finish();

			} else {
				DialogUtils.DismissProgressDialog(this);
				mCacheHelper.cacheBoolean("loginStatus", false);
				Toast.makeText(getApplicationContext(), RespMsg_LoginOut,
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:

			// The values are not trimmed, so fields holding only spaces pass this check and are
			// sent.
			if (mEdt_User.getText().toString().equals("")
					|| mEdt_Pw.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "用户名或密码不能为空！",
						Toast.LENGTH_SHORT).show();

			} else {
				login(mEdt_User.getText().toString(), mEdt_Pw.getText()
						.toString());
			}

			break;
		case R.id.tv_register:

			Intent intent1 = new Intent();
			intent1.setClass(this, RegisterMainActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_forget_pw:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPwActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void login(String u, String p) {
		// The progress dialog stays up until a "1001" reply arrives, since only
		// receiveMsgPresenter dismisses it.
		DialogUtils.ShowProgressDialog("正在登录中...", this);

		LogUtil.log("--method  - loginAccount--");

		Message msg = getSendMessage("ui to presenter",
				"1001");
		Bundle data = msg.getData();
		data.putString("loginUser", u);
		data.putString("loginPwd", p);

		mBasePresenter.sendSyncMsgPresenter(msg);

	}

}
