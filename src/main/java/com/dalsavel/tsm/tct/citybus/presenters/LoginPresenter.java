/*
 * Handles login, automatic login, fetching pictures and fetching the account balance.
 * onSyncMessage picks a request builder by tag, and each builder posts to the server with its own
 * network tag. handleResponse checks the reply type: it saves session data to appPrefs and
 * forwards status messages to the view. A manual login keeps the typed user and password in fields
 * until the reply arrives, and only a reply with status "0" saves them to appPrefs. Automatic
 * login then reuses the saved values.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.AccountInfo;
import com.dalsavel.tsm.tct.citybus.struct.LoginReply;
import com.dalsavel.tsm.tct.citybus.struct.PicInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.ServiceInfo;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Advance;
import com.dalsavel.tsm.tct.citybus.struct.TransactionInfo;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录用Presenter
 */
public class LoginPresenter extends BasePresenter {
    /**
     * Kept from the last "1001" message so handleResponse can save them after a successful reply.
     */
    private String loginUser = null;
    private String loginPwd = null;
    public static final String userInfoKey = "mUserInfo";
    public static final String loginAccountKey = "loginaccount";
    public static final String queryUserInfoKey = "queryUserInfo";
    public static final String autoLoginKey = "autologin";
    public static final String advanceLoginKey = "advancelogin";

    public LoginPresenter(Context context, PresenterView presenterView) {
        super(context, presenterView);
    }

    @Override
    public void destroy() {
        
    }

    /**
     * There are no synchronous queries: every tag returns null. A null tag throws in the switch.
     */
    @Override
    public Object parseMessage(Message message) {
        LogUtil.debug("--sendMsgPresenter--");
        Object response = null;
        Bundle bundle = message.getData();
        String msgTag = bundle.getString("ui to presenter");
        switch (msgTag) {
            case "mUserInfo":
                break;
            default:
                break;
        }

        return response;
    }

    @Override
    public void onSyncMessage(Message msg) {
        LogUtil.debug("--syncHandlerUIMsg--");
        Bundle b = msg.getData();
        switch (b.getString("ui to presenter")) {
        case "1001": // 登录
            //保存输入账号密码
            loginUser = b.getString("loginUser");
            loginPwd = b.getString("loginPwd");
                // Any exception while building or sending the login request is only printed, so
                // the view gets no reply message.
                try {
                requestLogin(loginUser, loginPwd);
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
            break;
        // Sends the saved credentials with reqCode 1001 under the network tag "autologin".
        case "autologin": // 自动登录
                try {
                requestAutoLogin();
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
            
            break;
        case "advancelogin": // 获取图片
            // Requests the picture list with reqCode 1027.
            requestPics();
            
            break;
        case "1028": // 查询余额
            // Requests the account balance with reqCode 1028. The reply arrives as
            // TransactionInfo.
            initSyncThread();
            break;
        // No request is sent for this tag.
        case "queryUserInfo":
            break;
        default:
            break;
        }
    }

    /**
     * mobileNo is taken from usernamekey, the login name saved after a successful login, not from
     * mResp_PhoneNumber.
     */
    private void initSyncThread() {
        ArrayList<NameValuePair> params1 = new ArrayList<>();

        NameValuePair nameValuePair1 = new BasicNameValuePair("reqCode", "1028");
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("mobileNo",
                appPrefs.get("usernamekey"));
        params1.add(nameValuePair2);

        NameValuePair nameValuePair3 = new BasicNameValuePair("userName",
                appPrefs.get("nicknamekey"));
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("token",
                appPrefs.get("mResp_Token"));
        params1.add(nameValuePair4);
        
        NameValuePair nameValuePair5 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair5);
        
        // 1028 is recorded in pendingRequests, when that list exists, before sending.
        if(pendingRequests != null) {
            pendingRequests.add("1028");
        }

        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appGetBalance.action";
        sendPutRequestWithParams(url1, "1028", params1);
    }
    
    /**
     * Sends only the reqCode and appId, with no user data, so it needs no login.
     */
    private void requestPics() {
        ArrayList<NameValuePair> params1 = new ArrayList<>();

        NameValuePair nameValuePair1 = new BasicNameValuePair("reqCode", "1027");
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair2);
        
        if(pendingRequests != null) {
            pendingRequests.add("1027");
        }

        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appGetPics.action";
        sendPutRequestWithParams(url1, "1027", params1);
    }
    
    /**
     * Uses reqCode 1001 like a manual login but the network tag "autologin". The stored
     * passwordkey is sent as it is, because handleResponse already saved it in encrypted form.
     */
    private void requestAutoLogin() throws Exception {
        ArrayList<NameValuePair> params1 = new ArrayList<>();

        NameValuePair nameValuePair1 = new BasicNameValuePair("loginUser", appPrefs.get("usernamekey"));
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("reqCode", "1001");
        params1.add(nameValuePair2);
        
        NameValuePair nameValuePair5 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair5);
        
        NameValuePair nameValuePair3 = new BasicNameValuePair("timeSamp",
                CommonUtils.getTimestamp());
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("mobileType",
                CommonUtils.getMobileType(appContext));
        params1.add(nameValuePair4);

        NameValuePair nameValuePair6 = new BasicNameValuePair("loginPwd", appPrefs.get("passwordkey"));
        params1.add(nameValuePair6);

        NameValuePair nameValuePair7 = new BasicNameValuePair("token",
                appPrefs.get("mResp_Token"));
        params1.add(nameValuePair7);

        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appLogin.action";
        // The tag is recorded before sending, as for 1027 and 1028. A manual login records
        // nothing.
        if(pendingRequests != null)
            pendingRequests.add("autologin");
        sendPutRequestWithParams(url1, "autologin", params1);
    }

    /**
     * The typed password is encrypted here, while loginUser is sent as given.
     */
    private void requestLogin(String loginUser, String loginPwd) throws Exception {
        LogUtil.debug("--->RequestNetAccount");
        ArrayList<NameValuePair> params1 = new ArrayList<>();

        NameValuePair nameValuePair1 = new BasicNameValuePair("loginUser", loginUser);
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("reqCode", "1001");
        params1.add(nameValuePair2);

        NameValuePair nameValuePair5 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair5);
        
        NameValuePair nameValuePair3 = new BasicNameValuePair("timeSamp",
                CommonUtils.getTimestamp());
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("mobileType",
                CommonUtils.getMobileType(appContext));
        params1.add(nameValuePair4);

        NameValuePair nameValuePair6 = new BasicNameValuePair("loginPwd", CommonUtils.encryptPwd(loginPwd));
        params1.add(nameValuePair6);

        NameValuePair nameValuePair7 = new BasicNameValuePair("token",
                appPrefs.get("mResp_Token"));
        params1.add(nameValuePair7);

        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appLogin.action";
        sendPutRequestWithParams(url1, "1001", params1);
    }

    /**
     * 处理从异步线程获得的服务器返回的网络请求结果，
     * 可以在此处将信息打包到Message中，调用dispatchToView方法，UI即可获取到最新的信息。
     * 
     * @param result
     *            异步线程获得的服务器返回的网络请求结果
     */
    @Override
    public void handleResponse(NetworkResult result) {
        LogUtil.debug("ResponseResultUI" + result.getRequestId()
                + "statuscsode = " + result.getStatusCode());
        // Each reply type is checked separately, and each branch sends its own message to the
        // view. TransactionInfo is the exception and only updates appPrefs.
        Object response = result.getData();
        if (response != null) {
            if (response instanceof LoginReply) {
                LoginReply reply = (LoginReply) response;
                // These session values are stored whatever the status is, including on a failed
                // login.
                appPrefs.put("mResp_PhoneNumber", reply.phoneNumber);
                appPrefs.put("mResp_Balance", reply.balance);
                appPrefs.put("mResp_Token", reply.token);
                appPrefs.put("mResp_ImageUrl", reply.imageUrl);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "1001");
                bundle.putString("respStatus", reply.respStatus);
                bundle.putString("respMsg", reply.respMsg);
                msg.setData(bundle);
                // 登录成功。存入账号密码
                if (reply.respStatus.equals("0")) {
                    appPrefs.put("usernamekey", loginUser);
                    // Stored encrypted, so requestAutoLogin can send it without encrypting it
                    // again.
                    appPrefs.put("passwordkey", CommonUtils.encryptPwd(loginPwd));
                    appPrefs.put("nicknamekey", reply.nickname);
                    LogUtil.debug("nickname ->" + reply.nickname);
                }

                dispatchToView(msg);
            }

            // Tagged "queryUserInfo". serviceCode, serviceType and serviceStatus are sent as
            // statusCode, name and idNo.
            if (response instanceof ServiceInfo) {
                ServiceInfo info = (ServiceInfo) response;
                // 封装到Message对象
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "queryUserInfo");
                bundle.putString("statusCode", info.serviceCode);
                bundle.putString("name", info.serviceType);
                bundle.putString("idNo", info.serviceStatus);
                msg.setData(bundle);
                // 通知View层
                dispatchToView(msg);
            }
            
            // The automatic-login reply, tagged "autologin". respStatus is taken from accountName
            // and respMsg from accountNo.
            if(response instanceof AccountInfo) {
                AccountInfo info = (AccountInfo) response;
                // 封装到Message对象
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("presenter to ui", "autologin");
                bundle.putString("respStatus", info.accountName);
                bundle.putString("respMsg", info.accountNo);
                LogUtil.debug("respStatus->" + info.accountName);
                msg.setData(bundle);
                // 通知View层
                dispatchToView(msg);
            }
            
            if(response instanceof Struct_Advance) {
                Struct_Advance info = (Struct_Advance)response;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // Unchecked cast: picInfos must hold PicInfosBean items for the parcelable list
                // put below.
                ArrayList<PicInfosBean> lists = (ArrayList<PicInfosBean>) info.picInfos;
                bundle.putString("presenter to ui", "advancelogin");
                bundle.putString("respStatus", info.respStatus);
                bundle.putString("respMsg", info.respMsg);
                bundle.putParcelableArrayList("picInfos", lists);
                msg.setData(bundle);
                dispatchToView(msg);
            }
            // Balance reply. Only when tradeStatus is "0" are tradeNo and tradeType stored as
            // mResp_Balance and mForze_Balance, and no message goes to the view.
            if (response instanceof TransactionInfo) {
                TransactionInfo info = (TransactionInfo) response;
                if(info.tradeStatus.equals("0")) {
                    appPrefs.put("mResp_Balance", info.tradeNo);
                    appPrefs.put("mForze_Balance", info.tradeType);
                }
            }
        }
    }
}
