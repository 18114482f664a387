/*
 * Changes the login password with the old one and caches the new password's digest on success.
 * syncHandlerUIMsg stores both passwords from a "1023" message in fields, then changeLoginPW posts
 * their MD5 digests with the cached phone number, nickname and token. When the
 * Struct_ChangeLoginPW reply comes back, responseResultUI forwards its status and message to the
 * view. If the status is "0", it also writes the digest of newLoginPwd under "passwordkey".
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
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MineLoginPWPresenter extends BasePresenter {

    /**
     * These are fields rather than locals because responseResultUI needs newLoginPwd after the
     * reply arrives; each 1023 message overwrites them, so the digest cached comes from the latest
     * request sent.
     */
    private String oldLoginPwd = null;
    private String newLoginPwd = null;

    public MineLoginPWPresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {

    }

    /**
     * UI handler ->Presenter
     *
     * @param message
     */
    @Override
    public void syncHandlerUIMsg(Message message) {
        Bundle bundle = message.getData();
        String str;
        str = bundle.getString("ui to presenter");
        // A missing "ui to presenter" key gives null and the switch throws NullPointerException;
        // codes other than 1023 do nothing.
        switch (str){
            case "1023":
                oldLoginPwd = bundle.getString("oldLoginPwd");
                newLoginPwd = bundle.getString("newLoginPwd");
                changeLoginPW();
                break;
        }
    }

    /**
     * 重置登录密码-- by oldPassword
     */
    private void changeLoginPW()
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// post的参数
        params.add(new BasicNameValuePair("reqCode", "1023"));//重置密码修改接口
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        // Only the MD5 digests of the two passwords are sent, never the plain strings from the
        // bundle.
        params.add(new BasicNameValuePair("newLoginPwd", RequestUtils.md5Digest(newLoginPwd)));
        params.add(new BasicNameValuePair("oldLoginPwd",RequestUtils.md5Digest(oldLoginPwd)));
        params.add(new BasicNameValuePair("userName",mCacheHelper.getCacheString("nicknamekey")));
        params.add(new BasicNameValuePair("token",mCacheHelper.getCacheString("mResp_Token")));
        requestHTTPS(CLCApp.mChangePSByOld_ulr,"1023",params);
    }


    @Override
    public Object sendMsgPresenter(Message message) {
        return null;
    }

    @Override
    public void responseResultUI(SyncNetResponse server2PresenterResponse) {

        Object resultObject = server2PresenterResponse.getmParserObject();

        if(resultObject == null)
            return ;

        //重置密码操作
        if(resultObject instanceof Struct_ChangeLoginPW)
        {
            Struct_ChangeLoginPW struct_changeLoginPW = (Struct_ChangeLoginPW) resultObject;
            Message  message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("presenter to ui","1023");
            bundle.putString("respStatus",struct_changeLoginPW.respStatus);
            bundle.putString("respMsg",struct_changeLoginPW.respMsg);
            // Only status "0" updates the cache; any other status leaves "passwordkey" as it was.
            // The digest is computed again from the field, not taken from the request.
            if ("0".equals(struct_changeLoginPW.respStatus))
                mCacheHelper.cacheString("passwordkey", RequestUtils.md5Digest(newLoginPwd));
            message.setData(bundle);
            sendMessageToUI(message);

        }

    }

}
