/*
 * Fetches one page of charge records for the cached phone number. The UI sends message type "1007"
 * with a pageNum, requsetChargeRecord posts the query to CLCApp.mChargeRecord_url, and a parsed
 * Struct_ChargeRecord is forwarded to the UI as msg.obj under type "1007".
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChargeRecord;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChargeRecordQueryPresenter extends BasePresenter {


    public static final String PROTOCOL_CHARGERECORD          = "chargerecord";


    public ChargeRecordQueryPresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle bundle = msg.getData();
        String msgType = bundle.getString("ui to presenter");
        // Bundle.getInt returns 0 when no pageNum was put in the bundle.
        int pageNum = bundle.getInt("pageNum");
        switch (msgType) {
            case "1007":
                //充值记录查询
                requsetChargeRecord(pageNum);

                break;
        }
    }

    private void requsetChargeRecord(int pageNum) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("appId","YOUR_APP_ID"));
        list.add(new BasicNameValuePair("reqCode", "1007"));
        // A timestamp serves as the sequence id of each query.
        list.add(new BasicNameValuePair("sequenceId", RequestUtils.getTimeStamp()));
        list.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        list.add(new BasicNameValuePair("type", "03"));
        list.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
        // The response is tagged PROTOCOL_CHARGERECORD rather than "1007"; responseResultUI routes
        // it by parsed type only.
        requestHTTPS(CLCApp.mChargeRecord_url, PROTOCOL_CHARGERECORD, list);
    }

    @Override
    public void responseResultUI(SyncNetResponse result) {
        ZLog.d("ResponseResultUI" + result.getmRequestId() + "statuscsode = " + result.getmStatusCode());
        Object object = result.getmParserObject();
        // Any other parsed object, or none, sends nothing to the UI.
        if (object != null && object instanceof Struct_ChargeRecord) {
            Message message  = getSendMessage("presenter to ui","1007");
            message.obj = object;
            sendMessageToUI(message);
        }
    }
}
