/*
 * Drives a two-step password reset. parseMessage first stores the phone number, then the
 * verification code and new password, from UI bundles, and onSyncMessage later sends requests
 * built from those stored fields. Code 1003 requests an SMS code, and code 1004 submits the reset
 * with the password passed through CommonUtils.encodePassword. Both requests also carry the stored
 * nickname and token from preferences. Replies of class SmsResult or ReceiptInfo are forwarded to
 * the view under the matching code.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.ReceiptInfo;
import com.dalsavel.tsm.tct.citybus.struct.SmsResult;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter that sends the SMS code and resets the login password.
 */
public class DealPwPresenter extends BasePresenter {

	/**
	 * These three fields start null and are set only by parseMessage; a request sent before the
	 * matching parseMessage call carries null for them.
	 */
	private String phoneNum;
	private String verifyCode;
	private String newPwd;
	/**
	 * Bundle code that marks the phone-number message; ForgetPwPresenter.forgetPwInfoKey holds the
	 * same text.
	 */
	public static final String forgetPwInfoKey = "mForgetPw_ForgetPwInfo";

	public DealPwPresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
		phoneNum = null;
		verifyCode = null;
		newPwd = null;
	}

	@Override
	public Object parseMessage(Message msg) {
		Bundle bundle = msg.getData();
		String ui_to_presenter = bundle.getString("ui to presenter");

		switch (ui_to_presenter) {
		// This literal equals ForgetPwPresenter.resetPwInfoKey, so both presenters accept the same
		// reset-info message.
		case "mForgetPw_ResetPwInfo":
			verifyCode = bundle.getString("vertifyCode");
			newPwd = bundle.getString("newLoginPwd");
			break;

		case forgetPwInfoKey:
			phoneNum = bundle.getString("mEdt_PhoneNum");
			break;

		default:
			break;
		}

		// Always null: the method only records state for later requests.
		return null;
	}

	@Override
	public void onSyncMessage(Message msg) {
		Bundle bundle = msg.getData();
		String key = bundle.getString("ui to presenter");

		// Only 1003 and 1004 send anything; a missing key throws NullPointerException from the
		// String switch.
		switch (key) {
		case "1003":
			initSyncThread();
			break;

		case "1004":
			try {
				resetPassword();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void destroy() {

	}

	private void initSyncThread() {
		LogUtil.debug("--dealpw--startSendSms--");
		final String baseUrl = "https://www.transit-service.example/unionApp/unionAppWeb/user/appSendSmsMsg.action";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appId",
				"YOUR_APP_ID"));
		params.add(new BasicNameValuePair("mobileNo", phoneNum));
		params.add(new BasicNameValuePair("reqCode", "1003"));
		// operType "2" is sent with both the SMS and the reset request here, where
		// ForgetPwPresenter sends "1" for the same pair.
		params.add(new BasicNameValuePair("operType", "2"));
		params.add(new BasicNameValuePair("userName", preferences
				.getString("nicknamekey")));
		params.add(new BasicNameValuePair("token", preferences
				.getString("mResp_Token")));

		String tag = "1003";

		sendPutRequestWithParams(baseUrl, tag, params);
	}

	/**
	 * reset password
	 * 
	 * @throws Exception
	 */

	private void resetPassword() throws Exception {
		LogUtil.debug("-startResetPw-");
		final String baseUrl = "https://www.transit-service.example/unionApp/unionAppWeb/user/appResetPwd.action";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "1004"));
		params.add(new BasicNameValuePair("mobileNo", phoneNum));
		params.add(new BasicNameValuePair("vertifyCode", verifyCode));
		// The new password goes out only in the form returned by CommonUtils.encodePassword, not
		// as stored in newPwd.
		params.add(new BasicNameValuePair("newLoginPwd", CommonUtils
				.encodePassword(newPwd)));
		params.add(new BasicNameValuePair("appId",
				"YOUR_APP_ID"));
		params.add(new BasicNameValuePair("operType", "2"));
		params.add(new BasicNameValuePair("userName", preferences
				.getString("nicknamekey")));
		params.add(new BasicNameValuePair("token", preferences
				.getString("mResp_Token")));

		String tag = "1004";
		sendPutRequestWithParams(baseUrl, tag, params);
	}

	@Override
	public void handleResponse(NetworkResult mNetworkResult) {
		// The tag and status code are logged for every reply, before the null check, so replies
		// without a result still appear in the log.
		LogUtil.debug("ResponseResultUI" + mNetworkResult.getTag() + "statuscsode = "
				+ mNetworkResult.getStatusCode());
		Object result = mNetworkResult.getResult();
		if (result != null) {
			if (result instanceof SmsResult) {
				SmsResult responseResult = (SmsResult) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "1003");
				bundle.putString("respStatus",
						responseResult.respStatus);
				bundle.putString("respMsg",
						responseResult.respMsg);
				message.setData(bundle);
				dispatchToView(message);
			}

			if (result instanceof ReceiptInfo) {
				ReceiptInfo responseResult1 = (ReceiptInfo) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "1004");
				bundle.putString("respStatus",
						responseResult1.receiptNo);
				bundle.putString("respMsg",
						responseResult1.receiptDate);
				message.setData(bundle);
				dispatchToView(message);

			}

		}

	}

}
