/*
 * Loads paged charge records (reqCode "1007") and submits refund requests (reqCode "1026") for the
 * current user. onSyncMessage picks the request by tag, and both requests take the user's phone
 * number from appPrefs. Each uses a fresh timestamp as sequenceId. handleResponse tells the two
 * replies apart by data type and forwards each to the view under its request code.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.PasswordInfo;
import com.dalsavel.tsm.tct.citybus.struct.RefundRecordResult;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 历史记录用Presenter
 * 
 */
public class RecordPresenter extends BasePresenter {
    public RecordPresenter(Context context, PresenterView presenterView) {
        super(context, presenterView);
    }

    @Override
    public void destroy() {

    }

    /**
     * There are no synchronous queries, so this always returns null.
     */
    @Override
    public Object parseMessage(Message message) {
        return null;
    }

    @Override
    public void onSyncMessage(Message msg) {
        Bundle b = msg.getData();
        String msgTag = b.getString("ui to presenter");
        // Read for every tag. Bundle.getInt gives 0 when "pageNum" is missing, so a records
        // request without a page asks for page 0.
        int pageNum = b.getInt("pageNum");
        // With no default case, unknown tags are ignored, and a null tag throws in the switch.
        switch (msgTag) {
            case "1007":
                requestChargeRecords(pageNum);
                break;
            case "1026":
                // The view's balance, serilNum and mPayOrder values become refundFee, serial and
                // payOrder as plain strings.
                requestRefund(b.getString("balance"), b.getString("serilNum"), b.getString("mPayOrder"));
                break;
        }
    }

    /**
     * The page goes out as a decimal string, so page 3 is sent as "3". type is fixed at "01".
     */
    private void requestChargeRecords(int page) {
        ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair1 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("reqCode", "1007");
        params1.add(nameValuePair2);

        NameValuePair nameValuePair3 = new BasicNameValuePair("sequenceId",
                CommonUtils.getTimestamp());
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("mobileNo",
                appPrefs.get("mResp_PhoneNumber"));
        params1.add(nameValuePair4);

        NameValuePair nameValuePair5 = new BasicNameValuePair("type", "01");
        params1.add(nameValuePair5);

        NameValuePair nameValuePair6 = new BasicNameValuePair("page", String.valueOf(page));
        params1.add(nameValuePair6);
        LogUtil.debug("pageNum-"+page);
        
        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/getChargeRecordList.action";
        sendPutRequestWithParams(url1, "1007", params1);
    }
    
    /**
     * The amount is sent as the given string, unchanged. Unlike the records request, this one also
     * carries the session token.
     */
    private void requestRefund(String feight, String serial, String payorder) {
        ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair1 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("reqCode", "1026");
        params1.add(nameValuePair2);

        NameValuePair nameValuePair3 = new BasicNameValuePair("mobileNo",
                appPrefs.get("mResp_PhoneNumber"));
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("refundFee", feight);
        params1.add(nameValuePair4);

        NameValuePair nameValuePair5 = new BasicNameValuePair("serial", serial);
        params1.add(nameValuePair5);

        NameValuePair nameValuePair6 = new BasicNameValuePair("payOrder", payorder);
        params1.add(nameValuePair6);
        LogUtil.debug("payOrder->"+payorder);
        
        NameValuePair nameValuePair7 = new BasicNameValuePair("sequenceId",
                CommonUtils.getTimestamp());
        params1.add(nameValuePair7);
        
        NameValuePair nameValuePair8 = new BasicNameValuePair("token",
                appPrefs.get("mResp_Token"));
        params1.add(nameValuePair8);
        
        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appRefund.action";
        sendPutRequestWithParams(url1, "1026", params1);
    }

    /**
     * 处理从异步线程获得的服务器返回的网络请求结果，
     * 可以在此处将信息打包到Message中，调用dispatchToView方法，UI即可获取到最新的信息。
     * 
     * @param result
     *            异步线程获得的服务器返回的网络请求结果
     */
    @Override
    public void handleResponse(NetworkResult result) {
        LogUtil.debug("ResponseResultUI" + result.getRequestId()
                + "statuscsode = " + result.getStatusCode());
        // A RefundRecordResult answers 1007 and a PasswordInfo answers 1026. Any other type is
        // dropped.
        Object response = result.getData();
        if(response != null) {
            if(response instanceof RefundRecordResult) {
                RefundRecordResult info = (RefundRecordResult)response;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1007");
                bundle.putString("respMsg", info.respMsg);
                bundle.putString("respStatus", info.respStatus);
                bundle.putString("totalNum", info.totalNum);
                // The record list goes to the view as a parcelable list under "tkList", together
                // with totalNum for paging.
                bundle.putParcelableArrayList("tkList", info.refundRecordList);
                msg.setData(bundle);
                dispatchToView(msg);
            }
            
            if(response instanceof PasswordInfo) {
                PasswordInfo info = (PasswordInfo) response;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // For the refund reply, respMsg is taken from newPwd and respStatus from oldPwd.
                bundle.putString("presenter to ui", "1026");
                bundle.putString("respMsg", info.newPwd);
                bundle.putString("respStatus", info.oldPwd);
                msg.setData(bundle);
                dispatchToView(msg);
            }
        }
    }
}
