/*
 * Submits user feedback. On code 1024, onSyncMessage copies the feedback text and mobile number
 * from the bundle into fields and immediately sends them, together with the stored nickname and
 * token. A CardInfo reply is passed back to the view as code 1024.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.CardInfo;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter that submits user feedback.
 */
public class FeedbackPresenter extends BasePresenter {

	/**
	 * Set just before each send and overwritten by the next; they only carry values from
	 * onSyncMessage to initSyncThread.
	 */
	private String feedbackContent;
	private String mobileNo;

	public FeedbackPresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
	}

	@Override
	public Object parseMessage(Message msg) {
		return null;
	}

	@Override
	public void onSyncMessage(Message msg) {

		Bundle bundle = msg.getData();
		String key = bundle.getString("ui to presenter");

		// Any code other than 1024 is ignored.
		switch (key) {
		case "1024":
			feedbackContent = bundle.getString("feedbackContent");
			mobileNo = bundle.getString("mobileNo");

			initSyncThread();
			break;
		}

	}

	@Override
	public void destroy() {

	}

	/**
	 * Builds the request from the fields just set by onSyncMessage, so it must run after them.
	 */
	private void initSyncThread() {
		LogUtil.debug(" void submitFeedBack");
		final String url = "https://www.transit-service.example/unionApp/unionAppWeb/user/appFeedback.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqCode", "1024"));
		params.add(new BasicNameValuePair("appId",
                "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("userName", preferences
				.getString("nicknamekey")));
		params.add(new BasicNameValuePair("feedbackContent", feedbackContent));
		params.add(new BasicNameValuePair("token", preferences
				.getString("mResp_Token")));

		String tag = "1024";
		sendPutRequestWithParams(url, tag, params);
	}

	@Override
	public void handleResponse(NetworkResult mNetworkResult) {

		// Logs tag and status even when the result is null; only a CardInfo result reaches the
		// view.
		LogUtil.debug("ResponseResultUI" + mNetworkResult.getTag() + "statuscsode = "
				+ mNetworkResult.getStatusCode());

		Object result = mNetworkResult.getResult();
		if (result != null) {
			if (result instanceof CardInfo) {
				CardInfo responseResult = (CardInfo) result;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("presenter to ui", "1024");
				// cardNum and cardType are forwarded under the generic respStatus and respMsg keys
				// the view reads.
				bundle.putString("respStatus", responseResult.cardNum);
				bundle.putString("respMsg", responseResult.cardType);
				message.setData(bundle);
				dispatchToView(message);
			}
		}
	}

}
