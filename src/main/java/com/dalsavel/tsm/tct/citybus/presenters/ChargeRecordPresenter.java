/*
 * Loads a page of top-up records for the stored phone number. A "1007" message with a page number
 * makes requestRecords send a PUT under the key RECORD_KEY, and handleResponse repackages a
 * ChargeRecordResult for the screen, tagged "1007".
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.ChargeRecordResult;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChargeRecordPresenter extends BasePresenter {
	
	/**
	 * Request key for the record query; the screen message is tagged "1007", not this key.
	 */
	public final static String RECORD_KEY="chargerecord";
	
	public ChargeRecordPresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
	}
	

	
	@Override
	public Object parseMessage(Message msg) {
		return null;
	}
	
	@Override
	public void onSyncMessage(Message msg) {
		Bundle bundle =msg.getData();
		String msgType=bundle.getString("ui to presenter");
		// Read for every message before the switch; Bundle.getInt yields 0 when "pageNum" is
		// missing.
		int pageNum=bundle.getInt("pageNum");
		switch (msgType) {
		case "1007":
			requestRecords(pageNum);
			break;
		default:
			break;
		}
	}
	
	private void requestRecords(int pageNum) {
		ArrayList<NameValuePair> pair=new ArrayList<>();
		pair.add(new BasicNameValuePair("appId","YOUR_APP_ID"));
		pair.add(new BasicNameValuePair("reqCode","1007"));
		// Each call generates a new sequence id, so repeated requests for the same page carry
		// different ids.
		pair.add(new BasicNameValuePair("sequenceId",CommonUtils.generateSequenceId()));
		pair.add(new BasicNameValuePair("mobileNo", prefs.get("mResp_PhoneNumber")));
		pair.add(new BasicNameValuePair("type", "03"));
		pair.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
		sendPutRequestWithParams("https://www.buscard.example/unionApp/unionAppWeb/user/getChargeRecordList.action", RECORD_KEY, pair);
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void handleResponse(NetworkResult result) {
		LogUtil.log("ResponseResultUI"+result.getReqCode()+"statuscsode = "+result.getStatusCode());
		Object obj=result.getData();
		// Only ChargeRecordResult data reaches the screen, and anything else is only logged. The
		// records go under "tkList".
		if(obj!=null && obj instanceof ChargeRecordResult){
			ChargeRecordResult record=(ChargeRecordResult) obj;
			Message msg=Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("presenter to ui", "1007");
			bundle.putString("respMsg", record.respMsg);
			bundle.putString("respStatus", record.respStatus);
			bundle.putString("totalNum",  record.totalNum);
			bundle.putParcelableArrayList("tkList", record.chargeRecordList);			

			msg.setData(bundle);
			dispatchToView(msg);
		}
	}

}
