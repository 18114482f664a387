/*
 * Drives a two-step account registration against the server: first an SMS verification code is
 * requested for a phone number, then the account is created with that code and a password.
 * parseMessage stores the view's input in mobileNo, verifyCode and loginPwd. onSyncMessage later
 * reads those fields to build a PUT request, so the matching parseMessage call must come first or
 * the request carries null values. Server replies arrive in handleResponse, which tags each with
 * its request code, "1003" for SMS and "1002" for registration, before dispatching it to the view.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.RegisterResult;
import com.dalsavel.tsm.tct.citybus.struct.SmsResult;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterPresenter extends BasePresenter {

    public final static String REGISTER_USER_INFO = "mRegister_UserInfo";
    public final static String REGISTER_SMS = "mRegister_Sms";
    public final static String REGISTER_ACCOUNT = "mRegister_Account";
    public static final String GOTO_REGISTER_ACCOUNT = "mGoToRegister_Account";
    /**
     * Set only by parseMessage on REGISTER_USER_INFO and read by both the SMS and the registration
     * request.
     */
    private String mobileNo = null;
    /**
     * Set together with loginPwd by parseMessage on REGISTER_ACCOUNT; both stay null until then.
     */
    private String verifyCode = null;
    private String loginPwd = null;

    public RegisterPresenter(Context context, PresenterView callback) {
        super(context, callback);

    }


    @Override
    public void onSyncMessage(Message msg) {
        Bundle bundle = msg.getData();
        // A missing "ui to presenter" entry throws NullPointerException here; codes other than
        // "1003" and "1002" fall through and do nothing.
        switch (bundle.getString("ui to presenter")) {
            case "1003":
                sendSms();
                break;
            case "1002":
                // Any exception from building or sending the request is printed here and
                // reported to the view as a "1002" reply without a status.
                try {
                    initSyncThread();
                    LogUtil.debug(" case PROTOCOL_GOTOREGISTER_ACCOUNT  ");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message returnMsg = Message.obtain();
                    Bundle errBundle = new Bundle();
                    errBundle.putString("presenter to ui", "1002");
                    // e.getMessage() can be null, in which case respMsg is stored as null.
                    errBundle.putString("respMsg", e.getMessage());
                    returnMsg.setData(errBundle);
                    mainHandler.sendMessage(returnMsg);
                }
                break;
        }


    }


    /***
     * 发送用户注册请求
     **/
    private void initSyncThread() throws Exception {
        LogUtil.debug("-startRegisterAccount-");

        // The password goes through CommonUtils.encryptPassword before sending; an exception from
        // it or from the request propagates to the catch in onSyncMessage. The request key
        // vertifyCode is the same key parseMessage reads from the view.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("reqCode", "1002"));
        params.add(new BasicNameValuePair("loginPwd", CommonUtils.encryptPassword(loginPwd)));
        params.add(new BasicNameValuePair("vertifyCode", verifyCode));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        // Timestamp and mobile type are computed again for each request, not cached.
        params.add(new BasicNameValuePair("timeSamp", CommonUtils.getTimeStamp()));
        params.add(new BasicNameValuePair("mobileType", CommonUtils.getMobileType(appContext)));
        sendPutRequestWithParams("https://www.transitcard.example/unionApp/unionAppWeb/user/appRegister.action", "1002", params);

    }


    /***
     * 发送短信验证码请求
     **/
    private void sendSms() {
        LogUtil.debug("--startSendSms--");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        // mobileNo comes from an earlier REGISTER_USER_INFO message; userName is read from the
        // preference key "nicknamekey" and operType is fixed at "0".
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        params.add(new BasicNameValuePair("reqCode", "1003"));
        params.add(new BasicNameValuePair("userName", PrefUtils.getString("nicknamekey")));
        params.add(new BasicNameValuePair("operType", "0"));
        sendPutRequestWithParams("https://www.transitcard.example/unionApp/unionAppWeb/user/appSendSmsMsg.action", "1003", params);

    }


    // Send Register Response To UI
    @Override
    public void handleResponse(NetworkResult result) {

        LogUtil.debug("ResponseResultUI" + result.getRequestCode() + "statuscsode = " + result.getStatusCode());

        Object data = result.getData();
        // Payloads are matched by type, not by the request code logged above; a null or other
        // payload sends nothing to the view.
        if (data != null) {
            if (data instanceof SmsResult) {
                SmsResult smsResult = (SmsResult) data;
                Message returnMsg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1003");
                bundle.putString("respStatus", smsResult.respStatus);
                bundle.putString("respMsg", smsResult.respMsg);
                returnMsg.setData(bundle);
                dispatchToView(returnMsg);
            }

            if (data instanceof RegisterResult) {
                RegisterResult register = (RegisterResult) data;
                Message returnMsg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1002");
                bundle.putString("respStatus", register.respStatus);
                bundle.putString("respMsg", register.respMsg);
                // Only the registration reply carries a token; the SMS reply has just status and
                // message.
                bundle.putString("token", register.token);
                returnMsg.setData(bundle);
                dispatchToView(returnMsg);
            }
        }
    }

    @Override
    public void destroy() {

    }


    @Override
    public Object parseMessage(Message msg) {

        Object data = null;
        Bundle bundle = msg.getData();
        String operationCode = bundle.getString("ui to presenter");

        // Only stores fields and returns null in every case; codes other than REGISTER_USER_INFO
        // and REGISTER_ACCOUNT change nothing.
        switch (operationCode) {
            case REGISTER_USER_INFO:
                LogUtil.debug(" save register info");
                // A new REGISTER_USER_INFO overwrites the stored number, so later SMS and
                // registration requests use the latest one.
                mobileNo = bundle.getString("mobileNo");
                break;

            case REGISTER_ACCOUNT:
                verifyCode = bundle.getString("vertifyCode");
                loginPwd = bundle.getString("loginPwd");
                break;
            default:
                break;
        }

        return data;

    }


}
