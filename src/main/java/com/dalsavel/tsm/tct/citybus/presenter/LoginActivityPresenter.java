/*
 * Turns UI requests for login, auto-login, pre-login, balance, app info, bus-code account, ride
 * and top-up records, adverts, news and guide pictures into HTTPS form requests, and turns parsed
 * responses back into Bundle messages for the view. Control enters through syncHandlerUIMsg, which
 * reads the "ui to presenter" code and calls one builder. Each builder fills a list of name-value
 * pairs, records its code in mRequestId in most cases, and passes a URL, a request id and the
 * pairs to requestHTTPS. Replies return through responseResultUI, which branches on the parsed
 * object's type, stores the token, card number and balances in mCacheHelper, and sends a message
 * keyed by "presenter to ui". Later queries read the token, phone number and card number from that
 * cache, so they carry current values only after a successful login or auto-login.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.AdvertInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.ListNewsBean;
import com.dalsavel.tsm.tct.citybus.struct.PicInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AddPerson;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Advance;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Advert;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AppInfo;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AutoLogin;
import com.dalsavel.tsm.tct.citybus.struct.Struct_GetBalance;
import com.dalsavel.tsm.tct.citybus.struct.Struct_GuidePic;
import com.dalsavel.tsm.tct.citybus.struct.Struct_LoginAccount;
import com.dalsavel.tsm.tct.citybus.struct.Struct_NewsInfo;
import com.dalsavel.tsm.tct.citybus.struct.Struct_PersonalInfo;
import com.dalsavel.tsm.tct.citybus.struct.Struct_QRAccount;
import com.dalsavel.tsm.tct.citybus.struct.Struct_QRAccountCopy;
import com.dalsavel.tsm.tct.citybus.struct.Struct_QRRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RRecord;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivityPresenter extends BasePresenter {

    /**
     * Set from the "1001" UI message and read again when a Struct_LoginAccount reply succeeds. The
     * cached user name and password therefore belong to the most recent manual login request, not
     * to auto-login.
     */
    private String mUserName = null;
    private String mPassWord = null;
    /**
     * Matched in sendMsgPresenter, where it leads to no action.
     */
    public static final String PROTOCOL_SAVE_USERINFO = "mUserInfo";
    /**
     * Acts as an incoming UI code that starts no request, and as the outgoing code for
     * Struct_PersonalInfo results.
     */
    public static final String QUERY_USERINFO = "queryUserInfo";

    public static final String PROTOCOL_LOGINACCOUNT = "loginaccount";
    /**
     * Acts as the incoming UI code, the request id and the outgoing code for auto-login, whereas
     * manual login uses "1001" for all three.
     */
    public static final String AUTO_LOGIN = "autologin";
    /**
     * Acts as the incoming UI code and the outgoing code for Struct_Advance results; the request
     * itself is sent with reqCode "1027".
     */
    public static final String ADVANCE_LOGIN = "advancelogin";

    /**
     * Passes context and view to BasePresenter, which supplies mContext, mCacheHelper, mRequestId
     * and the messaging helpers used below.
     */
    public LoginActivityPresenter(Context context, IView iView) {
        super(context, iView);
    }


    /**
     * Releases nothing; the only state this class adds is the two credential strings.
     */
    @Override
    public void onPresenterDestroy() {

    }

    /**
     * Synchronous path from the view. It reads the same "ui to presenter" key as syncHandlerUIMsg,
     * takes no action for any code and always returns null.
     */
    @Override
    public Object sendMsgPresenter(Message msg) {
        ZLog.d("--sendMsgPresenter--");
        String whichProtocol = msg.getData().getString("ui to presenter");
        // Switching on a String throws NullPointerException when the bundle lacks the key, so
        // callers must always set it.
        switch (whichProtocol) {
            case PROTOCOL_SAVE_USERINFO:

                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Dispatches an asynchronous UI request to one builder, chosen by the code under "ui to
     * presenter". Most codes are the server reqCode, while auto-login and pre-login use the named
     * constants. Nothing is returned; results arrive later in responseResultUI.
     */
    @Override
    public void syncHandlerUIMsg(Message msg) {
        ZLog.d("--syncHandlerUIMsg--");
        Bundle data = msg.getData();
        String protocol = data.getString("ui to presenter");

        // As in sendMsgPresenter, a missing code makes this switch throw NullPointerException. An
        // unknown code matches no case and sends no request.
        switch (protocol) {
            case "1001":
                // These are kept in fields as well as passed on, because the login reply handler
                // caches these same values once the server accepts them.
                mUserName = data.getString("loginUser");
                mPassWord = data.getString("loginPwd");
                // Exceptions from building or sending the login request are printed and swallowed,
                // so the view gets no message for such a failure.
                try {
                    loginAccount(mUserName, mPassWord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case QUERY_USERINFO:

                break;
            //自动登录
            case AUTO_LOGIN:
                try {
                    autologin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //预登录
            case ADVANCE_LOGIN:
                advanceLogin();
                break;
            //查询余额
            case "1028":
                inquiryBalance();
                break;
            //版本号查询
            case "1030":
                getAPPInfo();
                break;
            //公交码余额查询
            case "3001":
                getQRAccount();
                break;
            //公交码余额查询
            case "3001-1":
                getQRAccountCopy();
                break;
            //查询乘车记录
            case "3004":
                // The "code" value goes to the server unchanged as the record type, and
                // currPageNum as the page. Bundle.getString returns null for an absent key, so
                // either may be null.
                String type = data.getString("code");
                String currPageNum = data.getString("currPageNum");
                getQRConsumeRecord(type, currPageNum);
                break;
            //获取广告轮播图
            case "1036":
                getAdvert();
                break;
            //获取新闻列表
            case "1034":
                // getInt returns 0 when the key is absent, so a missing page number requests page
                // 0.
                int pageNum = data.getInt("pageNum");
                getNews(pageNum);
                break;
            //查询充值记录
            case "3002":
                String type2 = data.getString("code");
                String currPageNum2 = data.getString("currPageNum");
                getQRRechargeRecord(type2, currPageNum2);
                break;
            //添加个人信息
            case "3003":
                addPersonMsg();
                break;
            //获取指引图片
            case "1080":
                getGuidePic();
                break;
        }
    }

    /**
     * Sends only the city code and the "before" type, with no reqCode or timestamp. It is not
     * added to mRequestId.
     */
    private void getGuidePic() {
        ArrayList<NameValuePair> guidePicPair = new ArrayList<NameValuePair>();
        guidePicPair.add(new BasicNameValuePair("CityCode", "YOUR_APP_ID"));
        guidePicPair.add(new BasicNameValuePair("Type", "before"));
        requestHTTPS(CLCApp.mGuideUrl, "1080", guidePicPair);
    }

    /**
     * Sends the phone number from "usernamekey", which a successful manual login writes, together
     * with empty identity and real-name fields. The reply is forwarded under "3003".
     */
    private void addPersonMsg() {
        ArrayList<NameValuePair> addPerson_pair = new ArrayList<NameValuePair>();
        addPerson_pair.add(new BasicNameValuePair("reqCode", "3003"));
        addPerson_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        addPerson_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        addPerson_pair.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("usernamekey")));
        addPerson_pair.add(new BasicNameValuePair("userIdentity", ""));
        addPerson_pair.add(new BasicNameValuePair("realName", ""));
        requestHTTPS(CLCApp.mAddPerson_url, "3003", addPerson_pair);
    }

    /**
     * Asks for one page of news. pageNum is sent as its decimal string, so 2 becomes "2".
     */
    private void getNews(int pageNum) {
        ArrayList<NameValuePair> news_pair = new ArrayList<NameValuePair>();
        news_pair.add(new BasicNameValuePair("reqCode", "1034"));
        news_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        news_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        news_pair.add(new BasicNameValuePair("pageNo", String.valueOf(pageNum)));
        // mRequestId may be null, so the code is added only when the list exists; requestHTTPS is
        // called either way. The other builders follow the same pattern.
        if (mRequestId != null) {
            mRequestId.add("1034");
        }
        requestHTTPS(CLCApp.mNews_url, "1034", news_pair);
    }

    /**
     * 获取广告轮播图
     */
    private void getAdvert() {
        // Asks for the "index_middle" advert set and sends the cached "atappVersion" value as
        // appVersion. That key differs from the "appVersion" key written by the app-info reply.
        ArrayList<NameValuePair> advert_pair = new ArrayList<NameValuePair>();
        advert_pair.add(new BasicNameValuePair("reqCode", "1036"));
        advert_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        advert_pair.add(new BasicNameValuePair("appVersion", mCacheHelper.getCacheString("atappVersion")));
        advert_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        advert_pair.add(new BasicNameValuePair("type", "index_middle"));
        if (mRequestId != null) {
            mRequestId.add("1036");
        }
        requestHTTPS(CLCApp.mAdvert_url, "1036", advert_pair);
    }

    /**
     * 余额查询
     */
    private void inquiryBalance() {
        // Sends the cached phone number, nickname and token. The reply only updates the cached
        // balances in responseResultUI and produces no UI message.
        ArrayList<NameValuePair> inquiryBalance_pair = new ArrayList<NameValuePair>();
        inquiryBalance_pair.add(new BasicNameValuePair("reqCode", "1028"));
        inquiryBalance_pair.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("usernamekey")));
        inquiryBalance_pair.add(new BasicNameValuePair("userName", mCacheHelper.getCacheString("nicknamekey")));
        inquiryBalance_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        inquiryBalance_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        if (mRequestId != null) {
            mRequestId.add("1028");
        }
        requestHTTPS(CLCApp.mBalance_url, "1028", inquiryBalance_pair);
    }

    /**
     * 预登录
     */
    private void advanceLogin() {
        // Pre-login sends reqCode "1027" to the picture URL and is tracked under "1027". Its reply
        // reaches the view under ADVANCE_LOGIN.
        ArrayList<NameValuePair> advance_pair = new ArrayList<NameValuePair>();
        advance_pair.add(new BasicNameValuePair("reqCode", "1027"));
        advance_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        advance_pair.add(new BasicNameValuePair("appVersion", mCacheHelper.getCacheString("atappVersion")));
        if (mRequestId != null) {
            mRequestId.add("1027");
        }
        requestHTTPS(CLCApp.mPic_url, "1027", advance_pair);
    }

    /**
     * 查询app版本信息
     */
    private void getAPPInfo() {
        // The app-info reply caches the returned appVersion and a service phone number, so this
        // call refreshes both.
        ArrayList<NameValuePair> appInfo_pair = new ArrayList<NameValuePair>();
        appInfo_pair.add(new BasicNameValuePair("reqCode", "1030"));
        appInfo_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        appInfo_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        appInfo_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        if (mRequestId != null) {
            mRequestId.add("1030");
        }
        requestHTTPS(CLCApp.mAppInfo_url, "1030", appInfo_pair);
    }


    /**
     *公交码账户查询
     */
    private void getQRAccount() {
        // Needs the token and virtual card number cached by a successful login or auto-login.
        // protocolVersion "0.1" is fixed here and in both record queries.
        ArrayList<NameValuePair> qrAccount_pair = new ArrayList<NameValuePair>();
        qrAccount_pair.add(new BasicNameValuePair("reqCode", "3001"));
        qrAccount_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        qrAccount_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        qrAccount_pair.add(new BasicNameValuePair("protocolVersion", "0.1"));
        qrAccount_pair.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("usernamekey")));
        qrAccount_pair.add(new BasicNameValuePair("cardNo", mCacheHelper.getCacheString("VirtualCardNumber")));
        qrAccount_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        if (mRequestId != null) {
            mRequestId.add("3001");
        }
        requestHTTPS(CLCApp.mQueryQRAccount_url, "3001", qrAccount_pair);
    }


    /**
     *公交码账户查询，结果以 3001-1 返回
     */
    private void getQRAccountCopy() {
        // The body is the same as in getQRAccount, including reqCode "3001". Only the request id
        // "3001-1" differs, and this call is not added to mRequestId.
        ArrayList<NameValuePair> qrAccountCopy_pair = new ArrayList<NameValuePair>();
        qrAccountCopy_pair.add(new BasicNameValuePair("reqCode", "3001"));
        qrAccountCopy_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        qrAccountCopy_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        qrAccountCopy_pair.add(new BasicNameValuePair("protocolVersion", "0.1"));
        qrAccountCopy_pair.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("usernamekey")));
        qrAccountCopy_pair.add(new BasicNameValuePair("cardNo", mCacheHelper.getCacheString("VirtualCardNumber")));
        qrAccountCopy_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        requestHTTPS(CLCApp.mQueryQRAccount_url, "3001-1", qrAccountCopy_pair);
    }

    /**
     *乘车记录
     */
    private void getQRConsumeRecord(String type, String currPageNum) {
        // Pages hold ten rows each ("pageRowSize" "10"). The view keeps track of currPageNum, and
        // it is passed through unchanged.
        ArrayList<NameValuePair> qrRecord_pair = new ArrayList<NameValuePair>();
        qrRecord_pair.add(new BasicNameValuePair("reqCode", "3004"));
        qrRecord_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        qrRecord_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        qrRecord_pair.add(new BasicNameValuePair("protocolVersion", "0.1"));
        qrRecord_pair.add(new BasicNameValuePair("currPageNum", currPageNum));
        qrRecord_pair.add(new BasicNameValuePair("pageRowSize", "10"));
        qrRecord_pair.add(new BasicNameValuePair("code", type));
        qrRecord_pair.add(new BasicNameValuePair("cardNo", mCacheHelper.getCacheString("VirtualCardNumber")));
        qrRecord_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        if (mRequestId != null) {
            mRequestId.add("3004");
        }
        requestHTTPS(CLCApp.mQueryQRRecord_url, "3004", qrRecord_pair);
    }

    /**
     *充值记录
     */
    private void getQRRechargeRecord(String type, String currPageNum) {
        // Uses the same request shape and URL as the ride records. Only reqCode and the request id
        // "3002" tell the two apart.
        ArrayList<NameValuePair> qrRecord_pair = new ArrayList<NameValuePair>();
        qrRecord_pair.add(new BasicNameValuePair("reqCode", "3002"));
        qrRecord_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        qrRecord_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        qrRecord_pair.add(new BasicNameValuePair("protocolVersion", "0.1"));
        qrRecord_pair.add(new BasicNameValuePair("currPageNum", currPageNum));
        qrRecord_pair.add(new BasicNameValuePair("pageRowSize", "10"));
        qrRecord_pair.add(new BasicNameValuePair("code", type));
        qrRecord_pair.add(new BasicNameValuePair("cardNo", mCacheHelper.getCacheString("VirtualCardNumber")));
        qrRecord_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        if (mRequestId != null) {
            mRequestId.add("3002");
        }
        requestHTTPS(CLCApp.mQueryQRRecord_url, "3002", qrRecord_pair);
    }

    /**
     * @throws Exception 自动登录
     */
    private void autologin() throws Exception {
        // Builds a login from the cache alone, using "usernamekey" and "passwordkey". Manual
        // login's success branch stores the MD5 digest of the password under "passwordkey", so
        // that digest is sent as-is and not digested again. Unlike manual login, no appVersion is
        // sent.
        ArrayList<NameValuePair> autologin_pair = new ArrayList<NameValuePair>();

        autologin_pair.add(new BasicNameValuePair("loginUser", mCacheHelper.getCacheString("usernamekey")));
        autologin_pair.add(new BasicNameValuePair("reqCode", "1001"));
        autologin_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        autologin_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        autologin_pair.add(new BasicNameValuePair("mobileType", RequestUtils.getUEPROF(mContext)));
        autologin_pair.add(new BasicNameValuePair("loginPwd", mCacheHelper.getCacheString("passwordkey")));
        autologin_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));
        // Registered under AUTO_LOGIN rather than "1001", matching the request id passed to
        // requestHTTPS.
        if (mRequestId != null) {
            mRequestId.add(AUTO_LOGIN);
        }
        requestHTTPS(CLCApp.mLogin_url, AUTO_LOGIN, autologin_pair);
    }

    /**
     * @param mUserName the number of user
     * @throws Exception 登录接口
     */
    private void loginAccount(String mUserName, String mPassWord) throws Exception {
        ZLog.d("--->RequestNetAccount");
        // The plain password is digested with MD5 before sending, and the success handler caches
        // that same digest for later auto-login. This request is not added to mRequestId.
        ArrayList<NameValuePair> login_pair = new ArrayList<NameValuePair>();

        login_pair.add(new BasicNameValuePair("loginUser", mUserName));
        login_pair.add(new BasicNameValuePair("reqCode", "1001"));
        login_pair.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        login_pair.add(new BasicNameValuePair("appVersion", mCacheHelper.getCacheString("atappVersion")));
        login_pair.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
        login_pair.add(new BasicNameValuePair("mobileType", RequestUtils.getUEPROF(mContext)));
        login_pair.add(new BasicNameValuePair("loginPwd", RequestUtils.md5Digest(mPassWord)));
        login_pair.add(new BasicNameValuePair("token", mCacheHelper.getCacheString("mResp_Token")));

        requestHTTPS(CLCApp.mLogin_url, "1001", login_pair);
    }


    /**
     * @param result 解析数据回调
     */
    @Override
    public void responseResultUI(SyncNetResponse result) {
        // Each type test below is a separate if, not an else-if, so every branch runs on its own.
        // A null parsed object produces no message, whatever the status code.
        ZLog.d("ResponseResultUI" + result.getmRequestId() + "statuscsode = " + result.getmStatusCode());

        Object parserObject = result.getmParserObject();
        if (parserObject != null) {
            // Forwards the add-person reply fields under "3003"; nothing is cached.
            if (parserObject instanceof Struct_AddPerson) {
                Struct_AddPerson addPerson = (Struct_AddPerson) parserObject;
                Message addPersonMsg = Message.obtain();
                Bundle addPersonBundle = new Bundle();
                addPersonBundle.putString("presenter to ui", "3003");
                addPersonBundle.putString("cardNo", addPerson.cardNo);
                addPersonBundle.putString("reqCode", addPerson.reqCode);
                addPersonBundle.putString("respMsg", addPerson.respMsg);
                addPersonBundle.putString("respStatus", addPerson.respStatus);
                addPersonMsg.setData(addPersonBundle);
                sendMessageToUI(addPersonMsg);
            }

            if (parserObject instanceof Struct_QRRecord) {
                //查询乘车记录
                Struct_QRRecord mQRRecord = (Struct_QRRecord) parserObject;
                Message qrRecordMessage = Message.obtain();
                Bundle qrRecordBundle = new Bundle();
                qrRecordBundle.putString("presenter to ui", "3004");
                qrRecordBundle.putString("respStatus", mQRRecord.respStatus);
                // listState tells the view whether rows came back. It is "0" when a non-empty
                // consumeDetailList is attached, and "1" when the list is null or empty, in which
                // case no list is put in the bundle.
                if (mQRRecord.consumeDetailList != null && mQRRecord.consumeDetailList.size() > 0) {
                    qrRecordBundle.putParcelableArrayList("consumeDetailList", (ArrayList) mQRRecord.consumeDetailList);
                    qrRecordBundle.putString("listState", "0");
                } else {
                    qrRecordBundle.putString("listState", "1");
                }
                qrRecordBundle.putString("type", mQRRecord.type);
                qrRecordBundle.putInt("totalNum", mQRRecord.totalNum);
                // respMsg is cast to String, so a value of any other type would throw
                // ClassCastException here.
                qrRecordBundle.putString("respMsg", (String) mQRRecord.respMsg);
                qrRecordMessage.setData(qrRecordBundle);
                sendMessageToUI(qrRecordMessage);
            }

            if (parserObject instanceof Struct_RRecord) {
                //查询充值记录
                Struct_RRecord mRRecord = (Struct_RRecord) parserObject;
                Message rRecordMessage = Message.obtain();
                Bundle rRecordBundle = new Bundle();
                rRecordBundle.putString("presenter to ui", "3002");
                rRecordBundle.putString("respStatus", mRRecord.respStatus);
                // Same list handling as the ride records: "0" with rows attached, "1" with no
                // list.
                if (mRRecord.consumeDetailList != null && mRRecord.consumeDetailList.size() > 0) {
                    rRecordBundle.putParcelableArrayList("consumeDetailList", (ArrayList) mRRecord.consumeDetailList);
                    rRecordBundle.putString("listState", "0");
                } else {
                    rRecordBundle.putString("listState", "1");
                }
                rRecordBundle.putString("type", mRRecord.type);
                rRecordBundle.putInt("totalNum", mRRecord.totalNum);
                rRecordBundle.putString("respMsg", (String) mRRecord.respMsg);
                rRecordMessage.setData(rRecordBundle);
                sendMessageToUI(rRecordMessage);
            }


            // Carries the same fields as the 3001 branch below. Only the outgoing code "3001-1"
            // differs, which lets the view tell the two queries apart.
            if (parserObject instanceof Struct_QRAccountCopy) {
                //查询公交码账户余额
                Struct_QRAccountCopy mQRAccountCopy = (Struct_QRAccountCopy) parserObject;
                Message qrAccountCopyMessage = Message.obtain();
                Bundle qrAccountCopyBundle = new Bundle();
                qrAccountCopyBundle.putString("presenter to ui", "3001-1");
                qrAccountCopyBundle.putString("respStatus", mQRAccountCopy.respStatus);
                qrAccountCopyBundle.putString("limitation", mQRAccountCopy.limitation);
                //单位 分
                String AMT = mQRAccountCopy.amt;
                float amtNum;
                // The server amount is in fen. Empty text or the literal "null" becomes 0; any
                // other value is divided by 100, so "1234" becomes 12.34. A non-numeric string
                // makes parseFloat throw NumberFormatException out of this method.
                if (TextUtils.isEmpty(AMT) || AMT.equals("null")) {
                    amtNum = 0;
                } else {
                    amtNum = Float.parseFloat(AMT) / (float) 100;
                }
                // The "0.00" pattern always shows two decimals, so 0 becomes "0.00" and "5" fen
                // becomes "0.05".
                DecimalFormat dec = new DecimalFormat("0.00");
                String amtStr = dec.format(amtNum);
                qrAccountCopyBundle.putString("amt", amtStr);
                qrAccountCopyBundle.putString("cardState", mQRAccountCopy.cardState);
                qrAccountCopyBundle.putString("respMsg", mQRAccountCopy.respMsg);
                qrAccountCopyMessage.setData(qrAccountCopyBundle);
                sendMessageToUI(qrAccountCopyMessage);
            }

            if (parserObject instanceof Struct_QRAccount) {
                //查询公交码账户余额
                Struct_QRAccount mQrAccount = (Struct_QRAccount) parserObject;
                Message qrAccountMessage = Message.obtain();
                Bundle qrAccountBundle = new Bundle();
                qrAccountBundle.putString("presenter to ui", "3001");
                qrAccountBundle.putString("respStatus", mQrAccount.respStatus);
                qrAccountBundle.putString("limitation", mQrAccount.limitation);
                //单位 分
                String AMT = mQrAccount.amt;
                float amtNum;
                // Same conversion as the copy branch: "250" becomes "2.50", and a missing amount
                // becomes "0.00".
                if (TextUtils.isEmpty(AMT) || AMT.equals("null")) {
                    amtNum = 0;
                } else {
                    amtNum = Float.parseFloat(AMT) / (float) 100;
                }
                DecimalFormat dec = new DecimalFormat("0.00");
                String amtStr = dec.format(amtNum);
                qrAccountBundle.putString("amt", amtStr);
                qrAccountBundle.putString("cardState", mQrAccount.cardState);
                qrAccountBundle.putString("respMsg", mQrAccount.respMsg);
                qrAccountMessage.setData(qrAccountBundle);
                sendMessageToUI(qrAccountMessage);
            }

            //获取版本号
            if (parserObject instanceof Struct_AppInfo) {
                Struct_AppInfo appInfo = (Struct_AppInfo) parserObject;
                // appVersion is cached whatever the status. respStatus must be non-null, because
                // equals is called on it. On a failed status the service phone falls back to the
                // fixed "0000-000000" string.
                mCacheHelper.cacheString("appVersion", appInfo.appVersion);
                if (appInfo.respStatus.equals("0")) {
                    mCacheHelper.cacheString("servicePhone", appInfo.servicePhone);
                } else {
                    mCacheHelper.cacheString("servicePhone", "0000-000000");
                }

                Message mAppInfo = Message.obtain();
                Bundle mAppInfo_b = new Bundle();
                mAppInfo_b.putString("presenter to ui", "1030");
                mAppInfo_b.putString("respStatus", appInfo.respStatus);
                mAppInfo_b.putString("appVersion", appInfo.appVersion);
                mAppInfo.setData(mAppInfo_b);
                sendMessageToUI(mAppInfo);
            }


            if (parserObject instanceof Struct_LoginAccount) {
                Struct_LoginAccount mRespLoginAccount = (Struct_LoginAccount) parserObject;

                Message homeLoginMessage = Message.obtain();
                Bundle homeLoginBundle = new Bundle();
                homeLoginBundle.putString("presenter to ui", "1001");
                homeLoginBundle.putString("respStatus", mRespLoginAccount.respStatus);
                homeLoginBundle.putString("respMsg", mRespLoginAccount.respMsg);
                homeLoginMessage.setData(homeLoginBundle);
                // Cache writes happen only on status "0", and before the message is sent, so the
                // view can read the new token and card number when it handles "1001". The user
                // name and password come from the fields set by the last "1001" UI request, not
                // from the reply, and the password is stored as its MD5 digest.
                if (mRespLoginAccount.respStatus.equals("0")) {
                    mCacheHelper.cacheString("mResp_PhoneNumber", mRespLoginAccount.mobileNo);
                    mCacheHelper.cacheString("mResp_Balance", mRespLoginAccount.balance);
                    mCacheHelper.cacheString("mResp_Token", mRespLoginAccount.token);
                    mCacheHelper.cacheString("mResp_ImageUrl", mRespLoginAccount.imageUrl);
                    mCacheHelper.cacheString("VirtualCardNumber", mRespLoginAccount.cardNo);
                    mCacheHelper.cacheString("usernamekey", mUserName);
                    mCacheHelper.cacheString("passwordkey", RequestUtils.md5Digest(mPassWord));
                    mCacheHelper.cacheString("nicknamekey", mRespLoginAccount.userName);
                    ZLog.d("nickname ->" + mRespLoginAccount.userName);
                }
                sendMessageToUI(homeLoginMessage);
            }

            // Forwards the status code, name and ID number under QUERY_USERINFO; nothing is
            // cached.
            if (parserObject instanceof Struct_PersonalInfo) {
                Struct_PersonalInfo mRespUserMsg = (Struct_PersonalInfo) parserObject;
                Message userMsg = Message.obtain();
                Bundle byMsg = new Bundle();
                byMsg.putString("presenter to ui", QUERY_USERINFO);
                byMsg.putString("statusCode", mRespUserMsg.statusCode);
                byMsg.putString("name", mRespUserMsg.name);
                byMsg.putString("idNo", mRespUserMsg.idNo);
                userMsg.setData(byMsg);
                sendMessageToUI(userMsg);
            }

            if (parserObject instanceof Struct_AutoLogin) {
                Struct_AutoLogin mRespAutoLogin = (Struct_AutoLogin) parserObject;
                // "0".equals lets a null status skip caching without an exception. Unlike manual
                // login, it does not overwrite the stored user name, password or nickname, and the
                // message is sent whatever the outcome.
                if ("0".equals(mRespAutoLogin.respStatus)) {
                    mCacheHelper.cacheString("mResp_PhoneNumber", mRespAutoLogin.mobileNo);
                    mCacheHelper.cacheString("mResp_Balance", mRespAutoLogin.balance);
                    mCacheHelper.cacheString("mResp_Token", mRespAutoLogin.token);
                    mCacheHelper.cacheString("mResp_ImageUrl", mRespAutoLogin.imageUrl);
                    mCacheHelper.cacheString("VirtualCardNumber", mRespAutoLogin.cardNo);
                }

                Message autoLoginMessage = Message.obtain();
                Bundle autoLoginBundle = new Bundle();
                autoLoginBundle.putString("presenter to ui", AUTO_LOGIN);
                autoLoginBundle.putString("respStatus", mRespAutoLogin.respStatus);
                autoLoginBundle.putString("respMsg", mRespAutoLogin.respMsg);
                autoLoginMessage.setData(autoLoginBundle);
                sendMessageToUI(autoLoginMessage);
            }

            //新闻列表信息
            if (parserObject instanceof Struct_NewsInfo) {
                Struct_NewsInfo mRespNewsInfo = (Struct_NewsInfo) parserObject;
                Message newsInfo_m = Message.obtain();
                Bundle newsInfo_b = new Bundle();
                // The list is cast to ArrayList for putParcelableArrayList. The struct fields
                // pagetSize and pageNO are forwarded under the keys pageSize and pageNo.
                ArrayList<ListNewsBean> list_newsBens = (ArrayList<ListNewsBean>) mRespNewsInfo.listNewsBean;
                newsInfo_b.putString("presenter to ui", "1034");
                newsInfo_b.putString("respStatus", mRespNewsInfo.respStatus);
                newsInfo_b.putString("respMsg", mRespNewsInfo.respMsg);
                newsInfo_b.putString("pageSize", mRespNewsInfo.pagetSize);
                newsInfo_b.putString("pageNo", mRespNewsInfo.pageNO);
                newsInfo_b.putString("totalCount", mRespNewsInfo.totalCount);
                newsInfo_b.putParcelableArrayList("list", list_newsBens);
                newsInfo_m.setData(newsInfo_b);
                sendMessageToUI(newsInfo_m);
            }

            //轮播图片
            if (parserObject instanceof Struct_Advert) {
                Struct_Advert mRespAdvert = (Struct_Advert) parserObject;
                Message advert_m = Message.obtain();
                Bundle advert_b = new Bundle();
                // Forwards the advert list unchanged under "list", together with the reply's
                // reqCode.
                ArrayList<AdvertInfosBean> list_advert = (ArrayList<AdvertInfosBean>) mRespAdvert.advertInfo;
                advert_b.putString("presenter to ui", "1036");
                advert_b.putString("respStatus", mRespAdvert.respStatus);
                advert_b.putString("respMsg", mRespAdvert.respMsg);
                advert_b.putString("reqCode", mRespAdvert.reqCode);
                advert_b.putParcelableArrayList("list", list_advert);
                advert_m.setData(advert_b);
                sendMessageToUI(advert_m);
            }

            //预登录图片
            if (parserObject instanceof Struct_Advance) {
                Struct_Advance mRespAdvance = (Struct_Advance) parserObject;
                Message advance_m = Message.obtain();
                Bundle advance_b = new Bundle();
                // Forwards the picture list from pre-login under "picInfos", with the
                // ADVANCE_LOGIN code.
                ArrayList<PicInfosBean> list_advance = (ArrayList<PicInfosBean>) mRespAdvance.picInfos;
                advance_b.putString("presenter to ui", ADVANCE_LOGIN);
                advance_b.putString("respStatus", mRespAdvance.respStatus);
                advance_b.putString("respMsg", mRespAdvance.respMsg);
                advance_b.putParcelableArrayList("picInfos", list_advance);
                advance_m.setData(advance_b);
                sendMessageToUI(advance_m);
            }


            //查询余额
            if(parserObject instanceof  Struct_GetBalance){
                // Balance results only update the cache, and only on status "0"; nothing is sent
                // to the view. Callers read "mResp_Balance" and "mForze_Balance" afterwards.
                Struct_GetBalance inquiryBalance_struct = (Struct_GetBalance) parserObject;
                String inquiryBalance_status = inquiryBalance_struct.respStatus;
                if(inquiryBalance_status.equals("0")){
                    mCacheHelper.cacheString("mResp_Balance", inquiryBalance_struct.balance);
                    mCacheHelper.cacheString("mForze_Balance", inquiryBalance_struct.forzBalance);
                }
            }

            // 指引图片
            if (parserObject instanceof  Struct_GuidePic) {
                // The whole parsed object travels as msg.obj rather than as bundle fields. The
                // message comes from getSendMessage, built from the "presenter to ui" key and the
                // "1080" code.
                Message guidePicMsg = getSendMessage("presenter to ui", "1080");
                guidePicMsg.obj = parserObject;
                sendMessageToUI(guidePicMsg);
            }
        }
    }
}
