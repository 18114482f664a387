/*
 * Reports a user action to the server: a "1029" message carrying a behavior string is sent as a
 * PUT with the stored phone number, and the reply produces no screen message.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserActionPresenter extends BasePresenter {

	public static final String CODE_1 = "1";
	public static final String CODE_2 = "2";
	public static final String CODE_3 = "3";
	public static final String CODE_4 = "4";
	public static final String CODE_5 = "5";
	public static final String CODE_6 = "6";
	public static final String CODE_7 = "7";
	public static final String CODE_8 = "8";
	public static final String CODE_9 = "9";
	public static final String CODE_10 = "10";
	public UserActionPresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
	}

	@Override
	public Object parseMessage(Message msg) {		
		return null;
	}
	
	/**
	 * 在此方法中处理UI线程数据，尽量做到不阻塞在UI线程
	 */
	@Override
	public void onSyncMessage(Message msg) {
		Bundle bundle =msg.getData();
		String msgType=bundle.getString("ui to presenter");
		LogUtil.log("--syncHandlerUIMsg--");
		// Only "1029" is handled; the message must carry a "ui to presenter" entry, since
		// switching on a null String throws NullPointerException.
		switch (msgType) {
		case "1029":

			String behavior=bundle.getString("behavior");
			sendSetAction(behavior);
			break;
		
		
		default:
			break;
		}
	}
	
	/**
	 * The behavior string goes out unchanged as actionType; "1029" is both the reqCode parameter
	 * and the key passed to sendPutRequestWithParams.
	 */
	private void sendSetAction(String behavior) {
		final String code="1029";
		ArrayList<NameValuePair> pair=new ArrayList<>();
		pair.add(new BasicNameValuePair("reqCode",code));
		pair.add(new BasicNameValuePair("appId","YOUR_APP_ID"));
		pair.add(new BasicNameValuePair("mobileNo", prefs.get("mResp_PhoneNumber")));
		pair.add(new BasicNameValuePair("actionType",behavior));
		sendPutRequestWithParams("https://www.buscard.example/unionApp/unionAppWeb/user/appSetAction.action",code, pair);			
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void handleResponse(NetworkResult result) {
		// The response is checked for data but nothing is done with it, so the screen gets no
		// confirmation.
		if(result.getData()!=null){
			
			
		}
		
	}
}
