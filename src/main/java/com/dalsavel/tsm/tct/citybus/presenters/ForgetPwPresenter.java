/*
 * Runs the forgot-password flow in two steps. parseMessage stores the phone number, then the
 * verification code and new password, from UI bundles. onSyncMessage then sends code 1003 to
 * request an SMS code, or code 1004 to submit the reset using those stored values, with the new
 * password passed through CommonUtils.encodePassword. Both requests include the stored nickname
 * but no token, and use operType "1". SmsResult and ReceiptInfo replies go back to the view as
 * codes 1003 and 1004.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.ReceiptInfo;
import com.dalsavel.tsm.tct.citybus.struct.SmsResult;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter for the forgot-password flow.
 */
public class ForgetPwPresenter extends BasePresenter {

    /**
     * Null until parseMessage fills them; onSyncMessage reads whatever is stored at that moment,
     * so the phone-number message must come before 1003 and both info messages before 1004.
     */
    private String phoneNum;
    private String verifyCode;
    private String newPwd;
    public static final String forgetPwSmsKey = "mForgetPw_ForgetPwSms";
    public static final String resetPwKey = "mForgetPw_ResetPw";
    public static final String sendForgetPwSmsKey = "mForgetPw_Send_ForgetPwSms";
    /**
     * parseMessage matches this code and resetPwInfoKey below; a case label must be a constant, so
     * these fields have to stay static final.
     */
    public static final String forgetPwInfoKey = "mForgetPw_ForgetPwInfo";
    public static final String resetPwInfoKey = "mForgetPw_ResetPwInfo";

    public ForgetPwPresenter(Context context, PresenterView presenterView) {
        super(context, presenterView);
        phoneNum = null;
        verifyCode = null;
        newPwd = null;
    }

    @Override
    public Object parseMessage(Message msg) {
        Bundle bundle = msg.getData();
        String ui_to_presenter = bundle.getString("ui to presenter");

        // A missing code makes this String switch throw NullPointerException; unknown codes change
        // nothing.
        switch (ui_to_presenter) {
        case resetPwInfoKey:
            verifyCode = bundle.getString("vertifyCode");
            newPwd = bundle.getString("newLoginPwd");
            break;

        case forgetPwInfoKey:
            phoneNum = bundle.getString("mEdt_PhoneNum");
            break;

        default:
            break;
        }

        return null;
    }

    @Override
    public void onSyncMessage(Message msg) {
        Bundle bundle = msg.getData();
        String key = bundle.getString("ui to presenter");

        // Only 1003 and 1004 send requests; other codes do nothing.
        switch (key) {
        case "1003":
            initSyncThread();
            break;

        case "1004":
            try {
                resetPassword();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

    }

    @Override
    public void destroy() {

    }

    private void initSyncThread() {
        LogUtil.debug("--forgetpw--startSendSms--");
        final String baseUrl = "https://www.transit-service.example/unionApp/unionAppWeb/user/appSendSmsMsg.action";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("mobileNo", phoneNum));
        params.add(new BasicNameValuePair("reqCode", "1003"));
        // operType "1" goes with both requests of this presenter, where DealPwPresenter sends "2"
        // and CardServicePresenter's SMS request sends "5".
        params.add(new BasicNameValuePair("operType", "1"));
        params.add(new BasicNameValuePair("userName", preferences
                .getString("nicknamekey")));

        String tag = "1003";

        sendPutRequestWithParams(baseUrl, tag, params);
    }

    /**
     * Declared to throw Exception, which onSyncMessage catches; unlike the DealPwPresenter version
     * it sends no token.
     */
    private void resetPassword() throws Exception {
        LogUtil.debug("-startResetPw-");
        final String baseUrl = "https://www.transit-service.example/unionApp/unionAppWeb/user/appResetPwd.action";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reqCode", "1004"));
        params.add(new BasicNameValuePair("mobileNo", phoneNum));
        params.add(new BasicNameValuePair("vertifyCode", verifyCode));
        params.add(new BasicNameValuePair("newLoginPwd", CommonUtils.encodePassword(newPwd)));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("userName", preferences
                .getString("nicknamekey")));
        params.add(new BasicNameValuePair("operType", "1"));

        String tag = "1004";
        sendPutRequestWithParams(baseUrl, tag, params);
    }

    @Override
    public void handleResponse(NetworkResult mNetworkResult) {
        // Logs tag and status code for every reply before the null check.
        LogUtil.debug("ResponseResultUI" + mNetworkResult.getTag() + "statuscsode = "
                + mNetworkResult.getStatusCode());
        Object result = mNetworkResult.getResult();
        if (result != null) {
            if (result instanceof SmsResult) {
                SmsResult responseResult = (SmsResult) result;
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1003");
                bundle.putString("respStatus", responseResult.respStatus);
                bundle.putString("respMsg", responseResult.respMsg);
                message.setData(bundle);
                dispatchToView(message);
            }

            // ReceiptInfo marks a reset reply; receiptNo and receiptDate fill respStatus and
            // respMsg for code 1004.
            if (result instanceof ReceiptInfo) {
                ReceiptInfo responseResult1 = (ReceiptInfo) result;
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1004");
                bundle.putString("respStatus", responseResult1.receiptNo);
                bundle.putString("respMsg", responseResult1.receiptDate);
                message.setData(bundle);
                dispatchToView(message);

            }

        }

    }

}
