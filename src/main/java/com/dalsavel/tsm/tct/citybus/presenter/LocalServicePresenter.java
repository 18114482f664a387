/*
 * Turns city bus card requests from the UI into HTTP POST calls and turns the parsed replies back
 * into messages for the view. syncHandlerUIMsg reads a request code from the "ui to presenter" key
 * and calls a private builder for that code. Each builder collects name-value pairs from the
 * bundle and from the phone number, nickname or token cached in the inherited mCacheHelper. It
 * then passes them, with the same code as request id, to an inherited request method. Replies come
 * back through responseResultUI, which picks a branch by the type of the parsed object (and, for
 * the two record queries, also by request id) and sends a bundle keyed "presenter to ui" to the
 * view.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struck_CardMake;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChangeLoginPW;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Loss;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Make;
import com.dalsavel.tsm.tct.citybus.struct.Struct_MakeRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Network;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RegisterSendSms;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocalServicePresenter extends BasePresenter {

    public LocalServicePresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {
    }

    /**
     * UI  -> 消息->Presenter
     *
     * @param message
     */
    @Override
    public void syncHandlerUIMsg(Message message) {
        Bundle bundle = message.getData();
        String str;
        str = bundle.getString("ui to presenter");
        ZLog.d("--syncHandlerUIMsg--");
        // The code is compared as a String, so a bundle without the "ui to presenter" key gives
        // null, and switching on null throws NullPointerException; codes not listed here send
        // nothing.
        switch (str){
            case "2001":
                String pName = bundle.getString("pName");
                String pNo = bundle.getString("pNo");
                String pAddress = bundle.getString("pAddress");
                String pMobile = bundle.getString("pMobile");
                String pic1 = bundle.getString("pic1");
                String pic2 = bundle.getString("pic2");
                makeCard(pName,pNo,pAddress,pMobile,pic1,pic2);
                break;
            case "2002":
                String idNumber = bundle.getString("idNumber");
                replaceCard(idNumber);
                break;
            case "2003":
                // Code 2003 reads the same "idNumber" key as 2002 and adds the phone number and
                // verification code the user typed.
                String ID = bundle.getString("idNumber");
                String tel = bundle.getString("tel");
                String authCode = bundle.getString("authCode");
                cardReport(ID,tel,authCode);
                break;
            case "2005":
                cardApplicationRecord();
                break;
            case "2006":
                cardReportRecord();
                break;
            case "1003"://挂失短信发送
               String mobileNo = bundle.getString("mobileNo");
                reportLoss(mobileNo);
                break;
            case "1031":
                getNetworkInfo();
                break;
        }
    }

    private void reportLoss(String mobileNo)
    {
        ZLog.d("--forgetpw--startSendSms--");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        params.add(new BasicNameValuePair("reqCode", "1003"));
        params.add(new BasicNameValuePair("operType", "5"));
        // userName comes from the cached nickname, not from the bundle.
        params.add(new BasicNameValuePair("userName", mCacheHelper.getCacheString("nicknamekey")));

        // This is the only request here sent with requestPairHTTP and to the SMS URL; the others
        // use requestHTTPS. Its reply is forwarded by the Struct_RegisterSendSms branch under code
        // 1003.
        requestPairHTTP(CLCApp.mSendSMS_url,"1003",params);
    }

    /**
     * 卡补办记录
     */
    private void cardReportRecord()
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "2006"));//公交卡补办记录
        params.add(new BasicNameValuePair("userMobile", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        // pNo is sent empty, so the cached phone number is the only user value in this query.
        params.add(new BasicNameValuePair("pNo", ""));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

        // The reply parses to Struct_MakeRecord, as the 2005 reply does, so the request id "2006"
        // given here is what lets responseResultUI tell the two apart.
        requestHTTPS(CLCApp.mCityLocal_url,"2006",params);
    }
    /**
     * 卡申请记录
     */
    private void cardApplicationRecord()
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "2005"));//公交卡申请记录
        params.add(new BasicNameValuePair("userMobile", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        params.add(new BasicNameValuePair("pNo", ""));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

        // Same parameters as the 2006 query except reqCode; the id "2005" routes the reply to the
        // application-record branch.
        requestHTTPS(CLCApp.mCityLocal_url,"2005",params);
    }

    /**
     * 卡挂失接口
     * @param idNumber
     */
    private void cardReport(String idNumber,String tel,String authCode)
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "2003"));
        // userMobile here is the number the user typed, while the other card requests use the
        // cached phone number; pName is the cached nickname, not a bundle value.
        params.add(new BasicNameValuePair("userMobile", tel));
        params.add(new BasicNameValuePair("pName", mCacheHelper.getCacheString("nicknamekey")));
        params.add(new BasicNameValuePair("vertifyCode", authCode));
        params.add(new BasicNameValuePair("pNo", idNumber));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

        requestHTTPS(CLCApp.mCityLocal_url,"2003",params);
    }
    /**
     * 卡补办接口
     * @param idNumber
     */
    private void replaceCard(String idNumber)
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "2002"));
        params.add(new BasicNameValuePair("pNo", idNumber));
        params.add(new BasicNameValuePair("userMobile",mCacheHelper.getCacheString("mResp_PhoneNumber")));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

        requestHTTPS(CLCApp.mCityLocal_url,"2002",params);
    }

    /**
     * 制卡接口
     */
    private void makeCard(String pName,String pNo,String pAddress,String pMobile,String pic1,String pic2)
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "2001"));
        params.add(new BasicNameValuePair("userMobile", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        // cardType is fixed to "1"; pic1 and pic2 are passed on unchanged as the strings the UI
        // put in the bundle.
        params.add(new BasicNameValuePair("cardType", "1"));
        params.add(new BasicNameValuePair("pName", pName));
        params.add(new BasicNameValuePair("pNo", pNo));
        params.add(new BasicNameValuePair("pAddress", pAddress));
        params.add(new BasicNameValuePair("pMobile", pMobile));
        params.add(new BasicNameValuePair("pic1", pic1));
        params.add(new BasicNameValuePair("pic2", pic2));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

        requestHTTPS(CLCApp.mCityLocal_url,"2001",params);

    }

    /**
     * 获取网点信息
     */
    private void getNetworkInfo()
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "1031"));
        // The timestamp is taken when the request is built, and the token is read from the cache
        // at the same moment.
        params.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
		// mRequestId is an inherited list; when it exists, "1031" is appended before the request
		// is sent, and a null list is skipped.
		if(mRequestId != null)
		{
			mRequestId.add("1031");
		}
        requestHTTPS(CLCApp.mNetworkInfo_url,"1031",params);
    }


    @Override
    public Object sendMsgPresenter(Message message) {
        // No synchronous reply is given to any message.
        return null;
    }


    @Override
    public void responseResultUI(SyncNetResponse server2PresenterResponse) {

        // The runtime type of the parsed object picks the branch; the blocks below are plain ifs
        // rather than else-ifs, so each block whose test matches sends its own message.
        Object resultObject = server2PresenterResponse.getmParserObject();
        Message message ;
        Bundle bundle;
        String respStatus;
        String respMsg;
        // A null parsed object sends nothing to the view.
        if(resultObject == null)
            return ;

        //获取网点信息
        if(resultObject instanceof Struct_Network)
        {
            Struct_Network structNetwork = (Struct_Network) resultObject;
            // Message.obtain takes a message from Android's pool; each reply gets a new Bundle.
            message = Message.obtain();
            bundle = new Bundle();
            bundle.putString("presenter to ui","1031");
            bundle.putString("respStatus",structNetwork.respStatus);
            bundle.putString("respMsg",structNetwork.respMsg);
            // The raw ArrayList cast assumes listNetwork is an ArrayList; any other List type
            // throws ClassCastException here.
            bundle.putParcelableArrayList("listNetwork",(ArrayList) structNetwork.listNetwork);
            message.setData(bundle);
            sendMessageToUI(message);
        }

        //修改密码
        if(resultObject instanceof Struct_ChangeLoginPW)
        {
            ZLog.d("--responseResultUI--");
            Struct_ChangeLoginPW struct_changeLoginPW = (Struct_ChangeLoginPW) resultObject;
            message = Message.obtain();
            bundle = new Bundle();
            // Every Struct_ChangeLoginPW result is forwarded under code 1025, whatever request
            // produced it.
            bundle.putString("presenter to ui","1025");
            bundle.putString("respStatus",struct_changeLoginPW.respStatus);
            bundle.putString("respMsg",struct_changeLoginPW.respMsg);
            message.setData(bundle);
            sendMessageToUI(message);
        }
        //获取公交卡补办记录
        if(resultObject instanceof Struct_MakeRecord && "2006".equals(server2PresenterResponse.getmRequestId()))
        {
            // Both record queries parse to Struct_MakeRecord, so the request id decides the
            // branch: 2006 here and 2005 below; a record with any other id is dropped.
            ZLog.d("--responseResultUI--");
            Struct_MakeRecord struct_makeRecord = (Struct_MakeRecord) resultObject;
            message = Message.obtain();
            bundle = new Bundle();
            bundle.putString("presenter to ui","2006");
            bundle.putString("respStatus",struct_makeRecord.respStatus);
            bundle.putString("respMsg",struct_makeRecord.respMsg);
            bundle.putParcelableArrayList("serviceRecordlist", (ArrayList) struct_makeRecord.serviceRecordlist);
            message.setData(bundle);
            sendMessageToUI(message);
        }

        //获取公交卡申请记录
        if(resultObject instanceof Struct_MakeRecord && "2005".equals(server2PresenterResponse.getmRequestId()))
        {
            ZLog.d("--responseResultUI--");
            Struct_MakeRecord struct_makeRecord = (Struct_MakeRecord) resultObject;
            message = Message.obtain();
            bundle = new Bundle();
            bundle.putString("presenter to ui","2005");
            bundle.putString("respStatus",struct_makeRecord.respStatus);
            bundle.putString("respMsg",struct_makeRecord.respMsg);
            bundle.putParcelableArrayList("serviceRecordlist", (ArrayList) struct_makeRecord.serviceRecordlist);
            message.setData(bundle);
            sendMessageToUI(message);
        }

        //制卡
        if(resultObject instanceof Struck_CardMake)
        {
            ZLog.d("--responseResultUI--");
            Struck_CardMake struck_cardMake = (Struck_CardMake) resultObject;
            message = Message.obtain();
            bundle = new Bundle();
            bundle.putString("presenter to ui","2001");
            bundle.putString("respStatus",struck_cardMake.respStatus);
            bundle.putString("respMsg",struck_cardMake.respMsg);
            // Only the card-making reply carries the serial field to the view.
            bundle.putString("serial",struck_cardMake.serial);
            message.setData(bundle);
            sendMessageToUI(message);
        }

        //挂失
        if(resultObject instanceof Struct_Loss)
        {
            ZLog.d("--responseResultUI--");
            Struct_Loss struct_loss = (Struct_Loss) resultObject;
            message = Message.obtain();
            bundle = new Bundle();
            bundle.putString("presenter to ui","2003");
            bundle.putString("respStatus",struct_loss.respStatus);
            bundle.putString("respMsg",struct_loss.respMsg);
            message.setData(bundle);
            sendMessageToUI(message);

        }

        //补办
        if(resultObject instanceof Struct_Make)
        {
            ZLog.d("--responseResultUI--");
            Struct_Make struct_make = (Struct_Make) resultObject;
            message = Message.obtain();
            bundle = new Bundle();
            // A Struct_Make result answers the replacement request and goes back under its code,
            // 2002.
            bundle.putString("presenter to ui","2002");
            bundle.putString("respStatus",struct_make.respStatus);
            bundle.putString("respMsg",struct_make.respMsg);
            message.setData(bundle);
            sendMessageToUI(message);
        }

        //短信验证码返回
        if(resultObject instanceof Struct_RegisterSendSms)
        {
            Struct_RegisterSendSms struct_registerSendSms = (Struct_RegisterSendSms) resultObject;
            // Status and message are copied into locals before the bundle is filled; the reply
            // code 1003 matches the reportLoss request.
            respStatus = struct_registerSendSms.respStatus;
            respMsg =  struct_registerSendSms.respMsg;

            message = Message.obtain();
            bundle = new Bundle();
            bundle.putString("presenter to ui","1003");
            bundle.putString("respStatus",respStatus);
            bundle.putString("respMsg",respMsg);
            message.setData(bundle);
            sendMessageToUI(message);

        }

    }

}
