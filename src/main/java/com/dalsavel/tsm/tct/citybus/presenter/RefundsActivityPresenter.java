/*
 * Lists recharge records page by page (1007) and asks for refunds (1026). Each UI code builds its
 * form parameters and calls requestHTTPS. responseResultUI passes the parsed object to the UI
 * under the same code. No state is kept between calls.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ReqRefund;
import com.dalsavel.tsm.tct.citybus.struct.Struct_TKdata;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RefundsActivityPresenter extends BasePresenter {

    public RefundsActivityPresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {
    }

    @Override
    public Object sendMsgPresenter(Message arg) {
        // Has no synchronous queries, so it always returns null.
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message arg) {
        Bundle bundle = arg.getData();
        String presenterProtocol = bundle.getString("ui to presenter");
        switch (presenterProtocol) {
            case "1007":
                // Bundle.getInt returns 0 when the UI put no "pageNum".
                int pageNum = bundle.getInt("pageNum");
                requsetRefundsData(pageNum);
                break;
            case "1026":
                // The UI must use these exact keys: the amount under "balance" and the serial
                // under "serilNum".
                String refundFee = bundle.getString("balance");
                String serial = bundle.getString("serilNum");
                String payOrder = bundle.getString("mPayOrder");
                reqRefund(refundFee, serial, payOrder);
                break;
            default:
                break;
        }
    }


    /**
     * 分页请求充值记录
     */
    private void requsetRefundsData(int pageNum) {
        // Every request gets a fresh sequenceId from RequestUtils.getTimeStamp().
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        param.add(new BasicNameValuePair("reqCode", "1007"));
        param.add(new BasicNameValuePair("sequenceId", RequestUtils.getTimeStamp()));
        param.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        param.add(new BasicNameValuePair("type", "01"));
        // Sent as a decimal string; for example, page 3 is sent as "3".
        param.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
        ZLog.d("pageNum-" + pageNum);
        requestHTTPS(CLCApp.mChargeRecord_url, "1007", param);
    }


    private void reqRefund(String refundFee, String serial, String payOrder) {
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        param.add(new BasicNameValuePair("reqCode", "1026"));
        param.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        param.add(new BasicNameValuePair("refundFee", refundFee));   //退款金额
        param.add(new BasicNameValuePair("serial", serial));      //流水号
        param.add(new BasicNameValuePair("payOrder", payOrder));    //支付流水
        ZLog.d("payOrder->" + payOrder);
        param.add(new BasicNameValuePair("sequenceId", RequestUtils.getTimeStamp()));   //交易序列号
        // The refund request adds the cached token, which the record listing does not send.
        param.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        requestHTTPS(CLCApp.mRefund_url, "1026", param);
    }


    @Override
    public void responseResultUI(SyncNetResponse syncNetResponse) {
        ZLog.d("ResponseResultUI" + syncNetResponse.getmRequestId() + "statuscsode = " + syncNetResponse.getmStatusCode());
        final Object object = syncNetResponse.getmParserObject();
        // The whole parsed struct is passed as message.obj without unpacking, so the UI casts it
        // by protocol code. A null object or any other type is dropped.
        if (object != null) {
            if (object instanceof Struct_TKdata) {
                Message message = getSendMessage("presenter to ui", "1007");
                message.obj = object;
                sendMessageToUI(message);
            }
            if (object instanceof Struct_ReqRefund) {
                Message message = getSendMessage("presenter to ui", "1026");
                message.obj = object;
                sendMessageToUI(message);
            }
        }
    }

}
