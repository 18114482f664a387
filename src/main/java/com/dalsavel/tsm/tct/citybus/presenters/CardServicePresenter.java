/*
 * Turns UI requests into network calls for the transit card service and turns the parsed replies
 * back into view messages. onSyncMessage reads the "ui to presenter" code from the message bundle,
 * pulls the fields that code needs and calls one private request builder. Each builder sends a
 * name/value list tagged with the same code. When a reply arrives, handleResponse checks the
 * result's class, copies a few of its fields into a new bundle under "presenter to ui" and passes
 * it to dispatchToView. Besides the incoming bundles, the only state read is the inherited
 * preferences, which supply the stored phone number, nickname and token.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.CardApplyResult;
import com.dalsavel.tsm.tct.citybus.struct.CardInfo;
import com.dalsavel.tsm.tct.citybus.struct.CityInfo;
import com.dalsavel.tsm.tct.citybus.struct.SmsResult;
import com.dalsavel.tsm.tct.citybus.struct.Struct_MakeRecord;
import com.dalsavel.tsm.tct.citybus.struct.UserInfo;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter for card service requests.
 */
public class CardServicePresenter extends BasePresenter {

	public CardServicePresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
	}

	/**
	 * Returns null without reading the message; this presenter keeps no UI state, so every request
	 * is built straight from the bundle given to onSyncMessage.
	 */
	@Override
	public Object parseMessage(Message msg) {
		return null;
	}

	/**
	 * Dispatches on the request code in the bundle; the key must be present, because a switch on a
	 * null String throws NullPointerException. Fields missing from the bundle come back from
	 * getString as null and are passed on as null parameter values.
	 */
	@Override
	public void onSyncMessage(Message msg) {
		Bundle bundle = msg.getData();
		String key = bundle.getString("ui to presenter");

		LogUtil.debug("--syncHandlerUIMsg--");
		switch (key) {
		case "1003":
			String tel = bundle.getString("mobileNo");
			sendSmsCode(tel);
			break;
		// Card application: the six form fields, including the two strings pic1 and pic2, go to
		// submitCardApply in the order its parameters expect.
		case "2001":
			String pName = bundle.getString("pName");
			String spsNumber = bundle.getString("pNo");
			String addressStr = bundle.getString("pAddress");
			String mobileNum = bundle.getString("pMobile");
			String pic1 = bundle.getString("pic1");
			String pic2 = bundle.getString("pic2");
			submitCardApply(pName, spsNumber, addressStr, mobileNum, pic1, pic2);
			break;
		case "2002":
			String idNumber = bundle.getString("idNumber");
			queryIdInfo(idNumber);
			break;

		// The ID number is read under the same "idNumber" key as code 2002, but here it goes with
		// the phone and code to verifyAuthCode.
		case "2003":
			String idCard = bundle.getString("idNumber");
			String tel1 = bundle.getString("tel");
			String authCode = bundle.getString("authCode");
			verifyAuthCode(idCard, tel1, authCode);
			break;

		case "2005":
			queryRecordList();
			break;

		// Code 2006 sends the same request shape as 2005 but under its own tag, so handleResponse
		// can tell the two record replies apart.
		case "2006":
			initSyncThread();
			break;

		// Codes 2004 and 2007, like any unknown code, are accepted and ignored without sending
		// anything.
		case "2004":
		case "2007":
		default:
			break;
		}
	}

	/**
	 * Nothing is released here; the presenter declares no fields of its own.
	 */
	@Override
	public void destroy() {

	}

	/**
	 * Requests an SMS code for the given number; unlike the other builders here it goes through
	 * sendPostRequestWithParams, and it sends operType "5", where the password presenters send "2"
	 * and "1".
	 */
	private void sendSmsCode(String tel) {
		LogUtil.debug("--forgetpw--startSendSms--");
		final String baseUrl = "https://www.transit-service.example/unionApp/unionAppWeb/user/appSendSmsMsg.action";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("mobileNo", tel));
		params.add(new BasicNameValuePair("reqCode", "1003"));
		params.add(new BasicNameValuePair("operType", "5"));
		// userName comes from the stored nickname, not from the request bundle.
		params.add(new BasicNameValuePair("userName", preferences
				.getString("nicknamekey")));

		String tag = "1003";

		sendPostRequestWithParams(baseUrl, tag, params);
	}

	/**
	 * Builds and sends one record request identified only by the stored phone number, with pNo
	 * left empty; the body matches queryRecordList except for reqCode and tag.
	 */
	private void initSyncThread() {
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/cldTPServer.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "2006"));
		params.add(new BasicNameValuePair("userMobile", preferences
				.getString("mResp_PhoneNumber")));
		params.add(new BasicNameValuePair("pNo", ""));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		sendPutRequestWithParams(url, "2006", params);
	}

	/**
	 * 查询开卡记录
	 */
	private void queryRecordList() {
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/cldTPServer.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "2005"));
		params.add(new BasicNameValuePair("userMobile", preferences
				.getString("mResp_PhoneNumber")));
		params.add(new BasicNameValuePair("pNo", ""));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		// handleResponse only forwards a Struct_MakeRecord reply whose request id is "2005" or
		// "2006", so this tag and that check must stay in step.
		sendPutRequestWithParams(url, "2005", params);
	}

	/**
	 * 发送验证码和手机号，还有姓名，身份证号码
	 * 
	 * @param idCard
	 * @param tel1
	 * @param authCode
	 */
	private void verifyAuthCode(String idCard, String tel1, String authCode) {
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/cldTPServer.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "2003"));
		params.add(new BasicNameValuePair("userMobile", tel1));
		// pName is filled from the stored nickname rather than from the bundle, while the phone
		// number is the one passed in as tel1, not the stored one.
		params.add(new BasicNameValuePair("pName", preferences.getString("nicknamekey")));
		params.add(new BasicNameValuePair("vertifyCode", authCode));
		params.add(new BasicNameValuePair("pNo", idCard));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		sendPutRequestWithParams(url, "2003", params);
	}

	/**
	 * 根据身份证号码查询用户信息
	 * 
	 * @param idNumber
	 */
	private void queryIdInfo(String idNumber) {
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/cldTPServer.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "2002"));
		params.add(new BasicNameValuePair("pNo", idNumber));
		params.add(new BasicNameValuePair("userMobile", preferences
				.getString("mResp_PhoneNumber")));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

		sendPutRequestWithParams(url, "2002", params);

	}

	/**
	 * Sends the card application with cardType fixed at "1"; the account phone (userMobile) comes
	 * from preferences while pMobile is the contact number from the form, so the two may differ.
	 */
	private void submitCardApply(String pName, String pNo, String pAddress,
			String pMobile, String pic1, String pic2) {
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/cldTPServer.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "2001"));
		params.add(new BasicNameValuePair("userMobile", preferences
				.getString("mResp_PhoneNumber")));
		params.add(new BasicNameValuePair("cardType", "1"));
		params.add(new BasicNameValuePair("pName", pName));
		params.add(new BasicNameValuePair("pNo", pNo));
		params.add(new BasicNameValuePair("pAddress", pAddress));
		params.add(new BasicNameValuePair("pMobile", pMobile));
		params.add(new BasicNameValuePair("pic1", pic1));
		params.add(new BasicNameValuePair("pic2", pic2));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		sendPutRequestWithParams(url, "2001", params);
	}

	/**
	 * Builds a request under reqCode 1025 from the stored phone number, nickname and token.
	 */
	private void logout() {
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/appLogout.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "1025"));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("mobileNo", preferences
				.getString("mResp_PhoneNumber")));
		params.add(new BasicNameValuePair("userName", preferences
				.getString("nicknamekey")));
		params.add(new BasicNameValuePair("token", preferences.getString("mResp_Token")));
		sendPutRequestWithParams(url, "1025", params);
	}

	/**
	 * Replies are matched by result class; the two record replies share one class and are told
	 * apart by their request tag. The view tells replies apart by the "presenter to ui" value.
	 */
	@Override
	public void handleResponse(NetworkResult mNetworkResult) {
		// A null result dispatches nothing, so the view gets no reply for that request.
		Object result = mNetworkResult.getResult();

		if (result != null) {

			/**
			 * logout
			 */
			if (result instanceof CardInfo) {
				LogUtil.debug("--responseResultUI--");
				CardInfo responseResult = (CardInfo) result;
				// Message.obtain takes a message from Android's shared pool; each branch fills a
				// fresh Bundle, so no values carry over between replies.
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "1025");
				bundle.putString("respStatus", responseResult.cardNum);
				bundle.putString("respMsg", responseResult.cardType);
				message.setData(bundle);
				dispatchToView(message);
			}

			/**
			 * 查询办卡历史记录
			 */
			if (result instanceof Struct_MakeRecord && "2006".equals(mNetworkResult.getRequestId())) {
				LogUtil.debug("--responseResultUI--");
				Struct_MakeRecord responseResult = (Struct_MakeRecord) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "2006");
				bundle.putString("respStatus", responseResult.recordNo);
				bundle.putString("respMsg", responseResult.recordName);
				// The raw ArrayList cast requires records to be an ArrayList at runtime holding
				// Parcelable items; any other List type makes the cast throw ClassCastException.
				bundle.putParcelableArrayList("serviceRecordlist",
						(ArrayList) responseResult.records);
				message.setData(bundle);
				dispatchToView(message);
			}

			// Same mapping as the 2006 branch, differing only in the code sent to the view; a
			// Struct_MakeRecord reply with any other request id is dropped.
			if (result instanceof Struct_MakeRecord && "2005".equals(mNetworkResult.getRequestId())) {
				LogUtil.debug("--responseResultUI--");
				Struct_MakeRecord responseResult = (Struct_MakeRecord) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "2005");
				bundle.putString("respStatus", responseResult.recordNo);
				bundle.putString("respMsg", responseResult.recordName);
				bundle.putParcelableArrayList("serviceRecordlist",
						(ArrayList) responseResult.records);
				message.setData(bundle);
				dispatchToView(message);
			}
			/** 提交申请，成功 */
			if (result instanceof CardApplyResult) {
				LogUtil.debug("--responseResultUI--");
				CardApplyResult responseResult = (CardApplyResult) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				// The order reply reuses the generic keys: orderNo goes out as respStatus,
				// orderAmount as respMsg, and orderTime as the extra "serial" value.
				bundle.putString("presenter to ui", "2001");
				bundle.putString("respStatus", responseResult.orderNo);
				bundle.putString("respMsg", responseResult.orderAmount);
				bundle.putString("serial", responseResult.orderTime);
				message.setData(bundle);
				dispatchToView(message);
			}
			/** 验证手机号码，短信验证码有效性，成功 */
			if (result instanceof CityInfo) {
				LogUtil.debug("--responseResultUI--");
				CityInfo responseResult = (CityInfo) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "2003");
				bundle.putString("respStatus", responseResult.cityCode);
				bundle.putString("respMsg", responseResult.cityName);
				message.setData(bundle);
				dispatchToView(message);
			}
			/** 身份证号码查询，成功 */
			if (result instanceof UserInfo) {
				LogUtil.debug("--responseResultUI--");
				UserInfo responseResult = (UserInfo) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "2002");
				bundle.putString("respStatus", responseResult.userName);
				bundle.putString("respMsg", responseResult.userId);
				message.setData(bundle);
				dispatchToView(message);
			}

			/**
			 * send sms code, notice ui update
			 **/
			if (result instanceof SmsResult) {
				// Unlike the other branches this one logs nothing, and its fields already carry
				// the respStatus and respMsg names the view reads.
				SmsResult responseResult = (SmsResult) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "1003");
				bundle.putString("respStatus", responseResult.respStatus);
				bundle.putString("respMsg", responseResult.respMsg);
				message.setData(bundle);
				dispatchToView(message);
			}
		}

	}
}
