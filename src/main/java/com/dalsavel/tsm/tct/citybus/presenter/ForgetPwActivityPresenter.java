/*
 * Drives the forgot-password flow. It stores the phone number, verification code and new password
 * sent by the UI, requests an SMS code (1003) or a password reset (1004) over HTTPS, and forwards
 * each reply's status and message to the UI. Inputs must be stored through sendMsgPresenter before
 * syncHandlerUIMsg starts a request, because both requests read the shared fields and otherwise
 * send null. Requests here use operType "1" and carry no token. After a reset reply with status
 * "0", the MD5 of the new password is saved in the cache under "passwordkey".
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ForgetPWDChangePWD;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RegisterSendSms;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description：处理修改密码和忘记密码共用方法
 *
 */
public class ForgetPwActivityPresenter extends BasePresenter {
	//重置密码
	public static final String PROTOCOL_RESETPW = "mForgetPw_ResetPw";
	//用于保存更新重置密码的相关信息
	public static final String PROTOCOL_SAVE_RESETPWINFO = "mForgetPw_ResetPwInfo";

	//用于保存忘记密码的相关信息
    public static final String PROTOCOL_SAVE_FORGETPW_USERINFO = "mForgetPw_ForgetPwInfo";
	//忘记密码发送验证码请求
	public static final String PROTOCOL_SEND_FORGETPW_SMS = "mForgetPw_Send_ForgetPwSms";
	//用于保存忘记密码发送验证码后得到返回数据
	public static final String PROTOCOL_SAVE_FORGETPW_SMS = "mForgetPw_ForgetPwSms";

    /**
     * This stays null until the user-info message arrives; both requests send it as mobileNo.
     */
    private String mEdt_PhoneNum = null;
	private String mVertifyCode = null;
	/**
	 * Kept in plain form so that responseResultUI can hash it again for the cache after a
	 * successful reset.
	 */
	private String mNewLoginPwd = null;

    /**
     * 管理界面所有对外接口
     *
     * @param context
     * @param mIview
     */
    public ForgetPwActivityPresenter(Context context, IView mIview) {
        super(context, mIview);

    }

    @Override
    public void onPresenterDestroy() {


    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        // A missing "ui to presenter" key gives null, and the String switch then throws
        // NullPointerException.
        String operType = bundle.getString("ui to presenter");
        // This only stores input: a later message overwrites earlier values, and no request is
        // sent from here.
        switch (operType) {
			case PROTOCOL_SAVE_FORGETPW_USERINFO:
                mEdt_PhoneNum = bundle.getString("mEdt_PhoneNum");
                break;
            case PROTOCOL_SAVE_RESETPWINFO:
                mVertifyCode = bundle.getString("vertifyCode");
                mNewLoginPwd = bundle.getString("newLoginPwd");
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle bundle = msg.getData();
        String operType = bundle.getString("ui to presenter");
        switch (operType) {
            case "1003":
                //发送短信验证码
                startSendSms();
                break;
            case "1004":
                //重置密码
                try {
                    startResetPw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void startSendSms() {
        ZLog.d("--forgetpw--startSendSms--");
        // The SMS request sends operType "1" and a userName from the "nicknamekey" cache entry,
        // without a token.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("mobileNo", mEdt_PhoneNum));
        params.add(new BasicNameValuePair("reqCode", "1003"));
        params.add(new BasicNameValuePair("operType", "1"));
        params.add(new BasicNameValuePair("userName", mCacheHelper.getCacheString("nicknamekey")));
        this.requestHTTPS(CLCApp.mSendSMS_url, "1003", params);
    }

    /**
     * 重置密码
     * @throws Exception
     */
    private void startResetPw() throws Exception {
        ZLog.d("-startResetPw-");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reqCode", "1004"));
        params.add(new BasicNameValuePair("mobileNo", mEdt_PhoneNum));
        params.add(new BasicNameValuePair("vertifyCode", mVertifyCode));
        // Only the MD5 digest of the new password goes into the request.
        params.add(new BasicNameValuePair("newLoginPwd", RequestUtils.md5Digest(mNewLoginPwd)));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("userName", mCacheHelper.getCacheString("nicknamekey")));
        params.add(new BasicNameValuePair("operType", "1"));
        this.requestHTTPS(CLCApp.mResetpwd_url, "1004", params);

    }

    @Override
    public void responseResultUI(SyncNetResponse response) {
        //此处处理返回结果，
        //在response中有返回码，返回消息，请求的id，以及返回的结构体对象（map已经解析成结构体），
        //根据结构体还有返回码判断来处理后续的结果
        ZLog.d("ResponseResultUI" + response.getmRequestId() + "statuscsode = " + response.getmStatusCode());
        // A null parsed object is dropped with no message to the UI.
        Object obj = response.getmParserObject();
        if (obj != null) {
            if (obj instanceof Struct_RegisterSendSms) {
                Struct_RegisterSendSms Struct_RegisterSendSms = (Struct_RegisterSendSms) obj;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1003");
                bundle.putString("respStatus", Struct_RegisterSendSms.respStatus);
                bundle.putString("respMsg", Struct_RegisterSendSms.respMsg);
                msg.setData(bundle);
                this.sendMessageToUI(msg);
            }
            // The reply class picks the code written into the bundle, 1003 for the SMS reply or
            // 1004 for the reset reply.
            if (obj instanceof Struct_ForgetPWDChangePWD) {
                Struct_ForgetPWDChangePWD struct_ForgetPWDChangePWD = (Struct_ForgetPWDChangePWD) obj;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1004");
                bundle.putString("respStatus", struct_ForgetPWDChangePWD.respStatus);
                bundle.putString("respMsg", struct_ForgetPWDChangePWD.respMsg);
				// Status "0" counts as success, and only then is the cached password replaced. The
				// digest is taken from mNewLoginPwd as it stands when the reply arrives, not when
				// the request was sent.
				if ("0".equals(struct_ForgetPWDChangePWD.respStatus))
					mCacheHelper.cacheString("passwordkey", RequestUtils.md5Digest(mNewLoginPwd));
                msg.setData(bundle);
                this.sendMessageToUI(msg);
            }
        }

    }

}
