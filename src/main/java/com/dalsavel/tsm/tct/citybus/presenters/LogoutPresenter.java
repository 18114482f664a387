/*
 * Sends a logout request (reqCode "1025") with the session values saved in appPrefs and forwards
 * the server's answer to the view. onSyncMessage starts the request only for the "1025" tag.
 * handleResponse turns a CardInfo reply into a "1025" message.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.CardInfo;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登出用Presenter
 *
 */
public class LogoutPresenter extends BasePresenter {

    public LogoutPresenter(Context context, PresenterView presenterView) {
        super(context, presenterView);
    }

    @Override
    public void destroy() {

    }

    /**
     * There are no synchronous queries, so this always returns null.
     */
    @Override
    public Object parseMessage(Message message) {
        return null;
    }

    @Override
    public void onSyncMessage(Message msg) {
        Bundle b = msg.getData();
        String msgTag = b.getString("ui to presenter");
        LogUtil.debug("--syncHandlerUIMsg--");
        // Tags other than "1025" are ignored. A null tag throws in the switch.
        switch (msgTag) {
            case "1025": // 登出
                initSyncThread();
                break;

            default:
                break;
        }
    }

    /**
     * Phone number, nickname and token are read from appPrefs at send time, so they must have been
     * saved by an earlier login. This request is not recorded in pendingRequests.
     */
    private void initSyncThread() {
        ArrayList<NameValuePair> params1 = new ArrayList<>();

        NameValuePair nameValuePair1 = new BasicNameValuePair("reqCode", "1025");
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair2);

        NameValuePair nameValuePair3 = new BasicNameValuePair("mobileNo",
                appPrefs.get("mResp_PhoneNumber"));
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("userName",
                appPrefs.get("nicknamekey"));
        params1.add(nameValuePair4);

        NameValuePair nameValuePair5 = new BasicNameValuePair("token",
                appPrefs.get("mResp_Token"));
        params1.add(nameValuePair5);

        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appLogout.action";
        sendPutRequestWithParams(url1, "1025", params1);
    }
                                                                            
    /**
     * 处理从异步线程获得的服务器返回的网络请求结果，
     * 可以在此处将信息打包到Message中，调用dispatchToView方法，UI即可获取到最新的信息。
     *
     * @param result 异步线程获得的服务器返回的网络请求结果
     */
    @Override
    public void handleResponse(NetworkResult result) {
        // Only CardInfo replies reach the view: respStatus is taken from cardNum and respMsg from
        // cardType.
        Object response = result.getData();
        if (response != null) {
            if (response instanceof CardInfo) {
                LogUtil.debug("--responseResultUI--");
                CardInfo info = (CardInfo) response;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                    bundle.putString("presenter to ui", "1025");
                    // respStatus and respMsg are the keys the view reads for the logout result.
                    bundle.putString("respStatus", info.cardNum);
                    bundle.putString("respMsg",info.cardType);
                msg.setData(bundle);
                dispatchToView(msg);
            }
        }
    }
}
