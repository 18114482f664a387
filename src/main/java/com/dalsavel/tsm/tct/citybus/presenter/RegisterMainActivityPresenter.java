/*
 * Handles registration in two steps. First the UI stores values through the synchronous
 * sendMsgPresenter: the mobile number, then the code and password. Then it asks syncHandlerUIMsg
 * for 1003 (send SMS) or 1002 (register). Those requests read the stored fields, so the values
 * must be saved first. A field not yet saved is sent as null. Each response is unpacked into a
 * bundle under the code of its request.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RegisterAccount;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RegisterSendSms;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterMainActivityPresenter extends BasePresenter {

    public static final String PROTOCOL_SAVE_REGISTER_USERINFO = "mRegister_UserInfo";
    public static final String PROTOCOL_REGISTER_SMS = "mRegister_Sms";
    public static final String PROTOCOL_REGISTER_ACCOUNT = "mRegister_Account";
    public static final String PROTOCOL_GOTOREGISTER_ACCOUNT = "mGoToRegister_Account";

    /**
     * All start null and are set only by sendMsgPresenter.
     */
    private String mMobileNO = null;
    private String mVertifyCode = null;
    private String mLoginPwd = null;


    public RegisterMainActivityPresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {
    }

    /**
     * Only stores values from the bundle; it always returns null.
     */
    @Override
    public Object sendMsgPresenter(Message arg) {
        Bundle must = arg.getData();
        String presenterProtocol = must.getString("ui to presenter");
        Bundle data = null;
        switch (presenterProtocol) {
            // Saving the mobile number must come before 1003 or 1002, because both requests send
            // mMobileNO.
            case PROTOCOL_SAVE_REGISTER_USERINFO:
                ZLog.d(" save register info");
                mMobileNO = must.getString("mobileNo");
                break;
            case PROTOCOL_REGISTER_ACCOUNT:
                mVertifyCode = must.getString("vertifyCode");
                mLoginPwd = must.getString("loginPwd");
                break;
            default:
                break;
        }
        return data;
    }

    @Override
    public void syncHandlerUIMsg(Message arg) {
        Bundle must = arg.getData();
        String presenterProtocol = must.getString("ui to presenter");
        switch (presenterProtocol) {
            // The request codes themselves serve as protocol strings here.
            case "1003":
                startSendSms();
                break;
            case "1002":
                // An exception from startRegisterAccount is printed and swallowed, so the UI gets
                // no 1002 message. The log line after the call runs only on success.
                try {
                    startRegisterAccount();
                    ZLog.d(" case PROTOCOL_GOTOREGISTER_ACCOUNT  ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Register a new account
     *
     * @throws Exception
     */
    private void startRegisterAccount() throws Exception {
        ZLog.d("-startRegisterAccount-");
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        param.add(new BasicNameValuePair("reqCode", "1002"));

        // The password is not sent as typed but passed through RequestUtils.md5Digest, whose
        // declared Exception is the one caught in syncHandlerUIMsg.
        param.add(new BasicNameValuePair("loginPwd", RequestUtils.md5Digest(mLoginPwd)));
        param.add(new BasicNameValuePair("vertifyCode", mVertifyCode));
        param.add(new BasicNameValuePair("mobileNo", mMobileNO));
        param.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        param.add(new BasicNameValuePair("mobileType", RequestUtils.getUEPROF(mContext)));
        // The request also sends a timestamp and the device profile from RequestUtils.
        param.add(new BasicNameValuePair("regType", "0"));

        requestHTTPS(CLCApp.mRegister_url, "1002", param);
    }


    /**
     * 发送短信
     */
    private void startSendSms() {
        ZLog.d("--startSendSms--");
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        // The SMS request uses the mobile number saved earlier and takes the user name from the
        // cache under "nicknamekey".
        param.add(new BasicNameValuePair("mobileNo", mMobileNO));
        param.add(new BasicNameValuePair("reqCode", "1003")); // 验证码
        param.add(new BasicNameValuePair("userName", mCacheHelper.getCacheString("nicknamekey")));
        param.add(new BasicNameValuePair("operType", "0"));

        requestHTTPS(CLCApp.mSendSMS_url, "1003"
                , param);
    }


    @Override
    public void responseResultUI(SyncNetResponse syncNetResponse) {
        ZLog.d("ResponseResultUI" + syncNetResponse.getmRequestId() + "statuscsode = " + syncNetResponse.getmStatusCode());
        final Object object = syncNetResponse.getmParserObject();
        if (object != null) {
            // The SMS reply forwards status and message only.
            if (object instanceof Struct_RegisterSendSms) {
                Struct_RegisterSendSms struct_register = (Struct_RegisterSendSms) object;
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1003");
                bundle.putString("respStatus", struct_register.respStatus);
                bundle.putString("respMsg", struct_register.respMsg);
                message.setData(bundle);
                sendMessageToUI(message);
            }
            // The account reply also forwards the token from the server, and the UI reads it under
            // "token".
            if (object instanceof Struct_RegisterAccount) {
                Struct_RegisterAccount struct_register = (Struct_RegisterAccount) object;
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1002");
                bundle.putString("respStatus", struct_register.respStatus);
                bundle.putString("respMsg", struct_register.respMsg);
                bundle.putString("token", struct_register.token);
                message.setData(bundle);
                sendMessageToUI(message);
            }
        }
    }
}
