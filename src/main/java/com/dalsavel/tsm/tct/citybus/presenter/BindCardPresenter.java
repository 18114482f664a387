/*
 * Loads one page of records for a card number through a 2008 HTTPS post and hands the parsed
 * result to the UI as plain bundle fields. syncHandlerUIMsg reads the card number and an int page
 * from the UI message, and loadMoreBindCardData builds the request with the cached phone.
 * responseResultUI then unpacks a Struct_BindQuery reply into a new Message.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BindQuery;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindCardPresenter extends BasePresenter {

    public BindCardPresenter(Context c, IView iView) {
        super(c, iView);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        String uiType = data.getString("ui to presenter");
        if (uiType.equals("2008")) {
            String cardNum = data.getString("cardNum");
            // getInt yields 0 when "pageNum" is absent or not stored as an int. The UI must
            // therefore put the page as an int, or page 0 is requested.
            int pageNum = data.getInt("pageNum");
            loadMoreBindCardData(cardNum, pageNum);
        }
    }

    private void loadMoreBindCardData(String cardNum, int pageNum) {

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("reqCode", "2008"));
        list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("cardNum", cardNum));
        // pNo is always sent empty. The page number travels in "page" as text, so int 2 becomes
        // "2".
        list.add(new BasicNameValuePair("pNo", ""));
        list.add(new BasicNameValuePair("userMobile", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        list.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
        requestHTTPS(CLCApp.mCityLocal_url, "2008", list);

    }

    @Override
    public Object sendMsgPresenter(Message msg) {

        return null;
    }

    @Override
    public void responseResultUI(SyncNetResponse response) {
        ZLog.d("ResponseResultUI"+response.getmRequestId()+"statuscsode = "+response.getmStatusCode());
        Object mStructInfo = response.getmParserObject();

        if (mStructInfo != null) {
            if (mStructInfo instanceof Struct_BindQuery) {
                Struct_BindQuery bindQuery = (Struct_BindQuery) mStructInfo;
                // Unlike BdRechargePresenter, this copies the reply field by field into the bundle
                // instead of placing it in obj. The UI reads respStatus, respMsg, totalNum and
                // cardRecordList by key.
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "2008");
                bundle.putString("respStatus", bindQuery.respStatus);
                bundle.putString("respMsg", bindQuery.respMsg);
                bundle.putString("totalNum", bindQuery.totalNum);
                bundle.putParcelableArrayList("cardRecordList", bindQuery.cardRecordlist);
                ZLog.d("respStatus-"+bindQuery.respStatus+"-respMsg-"+bindQuery.respMsg);
                msg.setData(bundle);
                sendMessageToUI(msg);
            }
        }

    }

    @Override
    public void onPresenterDestroy() {
        
    }

}
