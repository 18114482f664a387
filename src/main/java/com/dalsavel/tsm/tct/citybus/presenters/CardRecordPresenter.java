/*
 * Fetches one page of card records from the server and passes it to the screen. A "2008" message
 * carries the card number and page, requestCardRecords sends them as a PUT keyed "2008", and
 * handleResponse turns a CardRecordResult into a "presenter to ui" bundle tagged "2008" for
 * dispatchToView.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.CardRecordResult;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardRecordPresenter extends BasePresenter {
	public CardRecordPresenter(Context context, PresenterView presenterView) {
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
		switch (msgType) {
		case "2008":
			// Bundle.getInt returns 0 when "pageNum" is absent, so page 0 is then requested.
			String cardsno=bundle.getString("cardNum");
			int pageIndex=bundle.getInt("pageNum");
			requestCardRecords(cardsno,pageIndex);
			break;		
		
		default:
			break;
		}
	}
	
	/**
	 * The cardType parameter receives the card number and is sent as cardNum; the phone number
	 * comes from the stored preference, and pNo is always empty.
	 */
	private void requestCardRecords(String cardType,int pNum) {
		final String code="2008";
		ArrayList<NameValuePair> pair=new ArrayList<>();
		pair.add(new BasicNameValuePair("reqCode",code));
		pair.add(new BasicNameValuePair("appId","YOUR_APP_ID"));
		pair.add(new BasicNameValuePair("cardNum",cardType));
		pair.add(new BasicNameValuePair("pNo",""));
		pair.add(new BasicNameValuePair("userMobile", prefs.get("mResp_PhoneNumber")));
		pair.add(new BasicNameValuePair("page", String.valueOf(pNum)));
		sendPutRequestWithParams("https://www.buscard.example/unionApp/unionAppWeb/user/cldTPServer.action",code, pair);
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void handleResponse(NetworkResult result) {
		LogUtil.log("ResponseResultUI"+result.getReqCode()+"statuscsode = "+result.getStatusCode());
		Object obj=result.getData();
		// Null data or any other type is only logged and never reaches the screen; the record list
		// goes out as a parcelable ArrayList with status, message and total count.
		if(obj!=null && obj instanceof CardRecordResult){
			CardRecordResult record=(CardRecordResult) obj;
			Message msg=Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("presenter to ui", "2008");
			bundle.putString("respStatus", record.respStatus);
			bundle.putString("respMsg", record.respMsg);
			bundle.putString("totalNum",  record.totalNum);
			bundle.putParcelableArrayList("cardRecordList", record.cardRecordList);		
			LogUtil.log("respStatus-"+record.respStatus+"-respMsg-"+record.respMsg);					
			msg.setData(bundle);
			dispatchToView(msg);
		}
	}
}
