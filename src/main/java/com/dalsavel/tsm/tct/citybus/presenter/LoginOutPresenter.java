/*
 * Sends the logout request and passes its result to the view. A message whose "ui to presenter"
 * code is "1025" makes loginOut post the cached phone number, nickname and token to the logout
 * URL. responseResultUI forwards the status and message of the parsed reply under the same code.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChangeLoginPW;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginOutPresenter extends BasePresenter {
    public LoginOutPresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void syncHandlerUIMsg(Message message) {
        Bundle bundle = message.getData();
        String cmd = bundle.getString("ui to presenter");
        ZLog.d("--syncHandlerUIMsg--");
        // A missing "ui to presenter" key makes cmd null, and the switch then throws
        // NullPointerException; any code other than 1025 is ignored.
        switch (cmd) {
            case "1025":
                loginOut();
                break;
            default:
                break;
        }
    }

    @Override
    public Object sendMsgPresenter(Message message) {
        return null;
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "1025"));//退出登录接口
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        params.add(new BasicNameValuePair("userName", mCacheHelper.getCacheString("nicknamekey")));
        params.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        // The request id "1025" goes with the request and comes back as the code the view
        // receives.
        requestHTTPS(CLCApp.mLogout_url,"1025",params);
    }


    @Override
    public void responseResultUI(SyncNetResponse server2PresenterResponse) {

        Object resultObject = server2PresenterResponse.getmParserObject();

        // A null parsed object sends nothing to the view.
        if (resultObject == null)
            return;

        //退出登录
        if (resultObject instanceof Struct_ChangeLoginPW) {
            // The reply is parsed into Struct_ChangeLoginPW, the same type used for password
            // changes; only respStatus and respMsg are forwarded, and no cached value is cleared
            // here.
            ZLog.d("--responseResultUI--");
            Struct_ChangeLoginPW struct_changeLoginPW = (Struct_ChangeLoginPW) resultObject;
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("presenter to ui", "1025");
            bundle.putString("respStatus", struct_changeLoginPW.respStatus);
            bundle.putString("respMsg", struct_changeLoginPW.respMsg);
            message.setData(bundle);
            sendMessageToUI(message);

        }
    }
}
