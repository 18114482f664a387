/*
 * Reports a user action number to the server as a 1029 form post and ignores the reply. The UI
 * sends a Message whose bundle holds "1029" under "ui to presenter" and an action number under
 * "behavior". behaviorRecord posts that number with the cached phone, and responseResultUI only
 * reads the parsed object and forwards nothing.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BehaviorRecordPresenter extends BasePresenter {
	/**
	 * Action numbers "1" through "10" that callers can put in the "behavior" bundle entry. They
	 * are sent verbatim as actionType.
	 */
	public static final String BEHAVIOR01 = "1";
	public static final String BEHAVIOR02 = "2";
	public static final String BEHAVIOR03 = "3";
	public static final String BEHAVIOR04 = "4";
	public static final String BEHAVIOR05 = "5";
	public static final String BEHAVIOR06 = "6";
	public static final String BEHAVIOR07 = "7";
	public static final String BEHAVIOR08 = "8";
	public static final String BEHAVIOR09 = "9";
	public static final String BEHAVIOR010 = "10";

	public BehaviorRecordPresenter(Context c, IView iView) {
		super(c, iView);
	}

	@Override
	public Object sendMsgPresenter(Message msg) {
		return null;
	}

	@Override
	public void syncHandlerUIMsg(Message msg) {
		Bundle data = msg.getData();
		String uiType = data.getString("ui to presenter");
		ZLog.d("--syncHandlerUIMsg--");
		// Any other code is ignored, and a bundle missing the "ui to presenter" key fails on
		// equals.
		if (uiType.equals("1029")) {
			String behavior = data.getString("behavior");
			behaviorRecord(behavior);
		}
	}

	/**
	 * 用户行为记录
	 * 
	 * @param behavior 行为编号
	 */
	private void behaviorRecord(String behavior) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("reqCode", "1029"));
        list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        list.add(new BasicNameValuePair("actionType", behavior));
        requestHTTPS(CLCApp.mSetAction_url, "1029", list);
	}

	@Override
	public void responseResultUI(SyncNetResponse response) {
		// The parsed result is read and dropped, so the UI never learns whether the post
		// succeeded.
		response.getmParserObject();
	}

	@Override
	public void onPresenterDestroy() {
		
	}

}
