/*
 * Sends a user's feedback text and phone number to the feedback endpoint under request code 1024,
 * then passes the server's status and message back to the UI. The UI delivers the content and the
 * number in the same message that starts the request, so the two fields always hold the values
 * from the latest 1024 message when submitFeedBack runs. sendMsgPresenter stores nothing here and
 * returns null.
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

public class FeedBackPresenter extends BasePresenter {

    private String feedbackContent;
    private String mobileNo;


    /**
     * 管理界面所有对外接口<br/>
     *
     * @param context
     * @param mIview
     */
    public FeedBackPresenter(Context context, IView mIview) {
        super(context, mIview);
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
        // The bundle must carry "ui to presenter", because a null code makes the String switch
        // throw NullPointerException.
        String operType = bundle.getString("ui to presenter");
        switch (operType) {
            case "1024":
                // Both fields are filled right before the submit call, so no separate store step
                // is needed.
                this.feedbackContent = bundle.getString("feedbackContent");
                this.mobileNo = bundle.getString("mobileNo");
                submitFeedBack();
                break;
            default:

                break;

        }

    }

    /**
     * 提交意见反馈
     */
    private void submitFeedBack() {
        ZLog.d(" void submitFeedBack");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reqCode", "1024"));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        // The account name and token are read at submit time from the "nicknamekey" and
        // "mResp_Token" cache entries.
        String account = mCacheHelper.getCacheString("nicknamekey");
        params.add(new BasicNameValuePair("userName", account));
        params.add(new BasicNameValuePair("feedbackContent", feedbackContent));
        params.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        this.requestHTTPS(CLCApp.mFeedBack_url, "1024", params);
    }

    @Override
    public void responseResultUI(SyncNetResponse response) {
        //此处处理返回结果，
        // 在response中有返回码，返回消息，请求的id，以及返回的结构体对象（map已经解析成结构体），
        //根据结构体还有返回码判断来处理后续的结果
        ZLog.d("ResponseResultUI" + response.getmRequestId() + "statuscsode = " + response.getmStatusCode());
        Object obj = response.getmParserObject();
        // On a null object the method returns silently, so the UI gets no 1024 reply.
        if (obj == null) {
            //服务器返回数据有问题，或者网络超时错误
            return;
        }
        // The feedback reply is parsed as Struct_ChangeLoginPW; any other parsed type falls
        // through and nothing is sent to the UI.
        if (obj instanceof Struct_ChangeLoginPW) {
            Struct_ChangeLoginPW feedback = (Struct_ChangeLoginPW) obj;
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("presenter to ui", "1024");
            bundle.putString("respStatus", feedback.respStatus);
            bundle.putString("respMsg", feedback.respMsg);
            msg.setData(bundle);
            this.sendMessageToUI(msg);

            return;
        }


    }

}
