/*
 * Runs a card recharge as a loop between the UI, the card and a server. A UI message reaches
 * syncHandlerUIMsg, which reads the card's balance, number, serial and last record into fields and
 * then sends a request under a request code. responseResultUI gets the parsed Struct_Charge back.
 * If it holds APDUs, it posts SYNC_EXCU_APDULIST to this presenter, which runs them on the card
 * and sends the card's answer under the same code. When no APDUs come back, the result goes to the
 * UI by request code. The card fields are shared between these steps.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Charge;
import com.dalsavel.tsm.tct.citybus.utils.FormatUtils;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardnfc.CityStruct;
import com.fenvator.cardnfc.NFCCardManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 充值流程的逻辑实现类
 */
public class RechargePresenter extends BasePresenter {

    /**
     * Protocol values read from "ui to presenter" in incoming bundles and, in some replies,
     * written back under "presenter to ui".
     */
    public static final String VER_CHECK_CITY_CARD = "ver_check_city_card";
    public static final String VER_CHECK_GRAP_RECODE = "ver_check_grap_reocder";
    public static final String CHARGE_REQUEST = "charge_request";
    public static final String VER_CHECK__CARD_DATE = "ver_check_card_date";
    public static final String VER_CHECK_CARD_VERTIFY = "ver_check_card_vertify";
    public static final String VER_CHECK_CITY_ERROE = "ver_check_city_card_error";
    public static final String VER_CARD_INFO = "ver_card_info";
    /**
     * Private because only responseResultUI posts it, to carry an APDU list from the server
     * response on to the card.
     */
    private static final String SYNC_EXCU_APDULIST = "sync_excu_apdulist";
    private final String mCityCode = "2420";
    /**
     * Card fields filled by readCardInfo and read by requestRecharge and responseResultUI. Until
     * the first read they hold empty strings, so a request sent earlier carries empty values.
     */
    private String mCardNum = "";
    /**
     * Balance converted by getCardBalance from the raw mPreBalance. It keeps the value from the
     * last read, so a 1005 result reports the balance from before the card exchange.
     */
    private String mBlance = "";
    private String mPreBalance = "";
    private String mLastRecoder = "";
    private String mAppSerial = "";
    /**
     * Payment values from the last CHARGE_REQUEST. They stay set for later requests on this
     * instance and stay empty for checks sent before any charge.
     */
    private String mAmount = "";
    private String mEncPrams = "";
    private String mChannelType = "";
    private String mSerialNum = "";


    public RechargePresenter(Context context, IView iView) {
        super(context, iView);
    }


    @Override
    public void onPresenterDestroy() {

    }

    /**
     * Answers synchronous queries. For VER_CARD_INFO it writes the last-read card number and raw
     * balance into the caller's own bundle and returns that bundle; every other protocol returns
     * null.
     */
    @Override
    public Object sendMsgPresenter(Message arg) {
        Bundle sBundle = arg.getData();
        String protocol = sBundle.getString("ui to presenter");
        Bundle bundle = null;
        switch (protocol) {
            case VER_CARD_INFO:
                bundle = sBundle;
                bundle.putString("card_num", mCardNum);
                bundle.putString("card_blance", mPreBalance);
                break;
            default:
                break;
        }
        return bundle;
    }

    @Override
    public void syncHandlerUIMsg(Message arg) {
        ZLog.d("--syncHandlerUIMsg--");
        Bundle bundle = arg.getData();
        String protocol = bundle.getString("ui to presenter");
        boolean unrecognised = false;
        switch (protocol) {
            // Each card case reads the card before sending its request, because requestRecharge
            // takes its card values from the fields and not from the message.
            case VER_CHECK_CITY_CARD:
                //调用读基本信息属性
                unrecognised = cityCardUnrecognised();
                // The card is read and request 1010 is sent only when a city struct exists.
                // Otherwise cityCardUnrecognised has already posted the error to the UI.
                if (!unrecognised) {
                    readCardInfo();
                    requestRecharge(null, "", "1010");
                }
                break;
            case VER_CHECK_GRAP_RECODE:
                //调用读基本信息属性
                readCardInfo();
                requestRecharge(null, "", "1010");
                break;
            case CHARGE_REQUEST:
                // Stored before the read and the request, because requestRecharge reads the
                // payment values from these fields.
                mAmount = bundle.getString("amount");
                mEncPrams = bundle.getString("encParam");
                mChannelType = bundle.getString("channelType");
                mSerialNum = bundle.getString("serialNum");
                readCardInfo();
                requestRecharge(null, "", "1005");
                break;
            case VER_CHECK__CARD_DATE:
                //调用读基本信息属性
                readCardInfo();
                requestRecharge(null, "", "1012");
                break;
            case VER_CHECK_CARD_VERTIFY:
                //调用读基本信息属性
                readCardInfo();
                requestRecharge(null, "", "1011");
                break;
            // Continues an exchange. The card's answer and the server's session id go back under
            // the request id that produced the APDUs. For example, a 1005 exchange keeps sending
            // 1005 until a response holds no APDUs.
            case SYNC_EXCU_APDULIST:
                CityCompatible cityCard = (CityCompatible) getBaseCityCard();
                // With no card object the exchange stops here, and the UI gets the same error text
                // as for an unrecognised city card.
                if (cityCard == null) {
                    Message message = getSendMessage("presenter to ui", VER_CHECK_CITY_ERROE);
                    message.getData().putString("checkresult", "识别卡片有误请重试！");
                    mUIHandler.sendMessage(message);
                    break;
                }
                ArrayList<String> apduListStr = bundle.getStringArrayList("apdulist");
                // responseResultUI in this file always sets this to 2.
                int flag = bundle.getInt("flag");
                CardPOR cardPOR = cityCard.transceiveApduList(apduListStr, flag, null);
                String sessionId = bundle.getString("sessionid");
                String requestId = bundle.getString("requestid");
                requestRecharge(cardPOR, sessionId, requestId);
                break;
            default:
                break;
        }
    }

    /**
     * 判断城市代码
     */
    private boolean cityCardUnrecognised() {
        // Returns true and posts VER_CHECK_CITY_ERROE only when NFCCardManager returns no city
        // struct.
        CityStruct cityStruct = NFCCardManager.getCityStruct();
        CityCompatible cityCard = (CityCompatible) getBaseCityCard();
        boolean unrecognised = false;
        if (cityStruct == null) {
            Message message = getSendMessage("presenter to ui", VER_CHECK_CITY_ERROE);
            Bundle bundle = message.getData();
            bundle.putString("checkresult", "识别卡片有误请重试！");
            mUIHandler.sendMessage(message);
            unrecognised = true;
        }

        return unrecognised;
    }

    /**
     * 读取城市卡属性信息
     */
    private void readCardInfo() {
        // Reads the raw values in one call to getCardInfo. The converted balance comes from the
        // card object afterwards.
        String[] key = new String[]{"card_blance", "card_num", "card_serial", "card_last_recoder"};
        Bundle bundle = getCardInfo(key);
        mPreBalance = bundle.getString("card_blance");
        mCardNum = bundle.getString("card_num");
        mAppSerial = bundle.getString("card_serial");

        CityCompatible cityCard = (CityCompatible) getBaseCityCard();
        // With no card object, mBlance keeps the value from the previous read.
        if (cityCard != null)
            mBlance = cityCard.getCardBalance(mPreBalance);
        mLastRecoder = bundle.getString("card_last_recoder");
    }

    /**
     * 充值请求请求
     */
    private void requestRecharge(CardPOR cardPOR, String sessionId, String requestId) {
        // First requests pass a null CardPOR and an empty session id. Continuation requests pass
        // the card's answer and the session id the server returned.
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("sequenceId", sessionId));
        param.add(new BasicNameValuePair("reqCode", requestId));
        param.add(new BasicNameValuePair("loginUser", mCacheHelper.getCacheString("usernamekey")));
        param.add(new BasicNameValuePair("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        param.add(new BasicNameValuePair("cardNo", mCardNum));
        param.add(new BasicNameValuePair("money", mAmount));
        param.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        param.add(new BasicNameValuePair("chargePwd", "YOUR_CHARGE_PWD"));
        param.add(new BasicNameValuePair("payChannel", mChannelType));
        param.add(new BasicNameValuePair("tn", mSerialNum));
        // Sends the raw reading formatted by FormatUtils.formatAmountSZT, not the converted
        // mBlance.
        param.add(new BasicNameValuePair("cardBalance", FormatUtils.formatAmountSZT(mPreBalance)));
        param.add(new BasicNameValuePair("lastRecord", mLastRecoder));
        param.add(new BasicNameValuePair("meid", mCacheHelper.getCacheString("meid")));
        param.add(new BasicNameValuePair("currentAppAid", "A0000005980000051200000000000001"));
        param.add(new BasicNameValuePair("mobileType", RequestUtils.getUEPROF(mContext)));
        param.add(new BasicNameValuePair("encParam", mEncPrams));
        param.add(new BasicNameValuePair("sigNature", mEncPrams));
        param.add(new BasicNameValuePair("mode", "02"));

        // The APDU result fields are added only on continuation requests, when the card has
        // answered.
        if (cardPOR != null) {
            param.add(new BasicNameValuePair("apduSum", cardPOR.getAPDUSum()));
            param.add(new BasicNameValuePair("lastApduSW", cardPOR.getLastApduSW()));
            param.add(new BasicNameValuePair("lastData", cardPOR.getLastData()));
            param.add(new BasicNameValuePair("lastApdu", cardPOR.getLastApdu()));
        }
        // Only request 1010 is recorded in mRequestId, and only when that list exists.
        if (requestId.equals("1010")) {
            if (mRequestId != null) {
                mRequestId.add("1010");
            }
        }

        requestHTTPS(CLCApp.mApdu_url, requestId, param);
    }


    /**
     * 响应返回值
     */
    @Override
    public void responseResultUI(SyncNetResponse syncNetResponse) {
        // Called with each server response; the request id routes the result.
        ZLog.d("ResponseResultUI" + syncNetResponse.getmRequestId() + "statuscsode = " + syncNetResponse.getmStatusCode());
        final Object object = syncNetResponse.getmParserObject();
        // Responses parsed into any other type, or not parsed at all, produce no message.
        if (object != null && object instanceof Struct_Charge) {
            Struct_Charge struct_charge = (Struct_Charge) object;
            // A non-empty APDU list means the exchange goes on. It is handed back to this
            // presenter through sendSyncMsgPresenter, not to the UI.
            if (struct_charge.apduList != null && struct_charge.apduList.size() > 0) {
                Message message = getSendMessage("ui to presenter", SYNC_EXCU_APDULIST);
                Bundle bundle = message.getData();
                bundle.putInt("flag", 2);
                bundle.putStringArrayList("apdulist", struct_charge.apduList);
                bundle.putString("sessionid", struct_charge.sessionId);
                bundle.putString("requestid", syncNetResponse.getmRequestId());
                sendSyncMsgPresenter(message);
            } else {
                // A null or empty APDU list ends the exchange, and the result goes to the UI by
                // request id. Ids other than the four below send nothing.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("respStatus", struct_charge.respStatus);
                bundle.putString("respMsg", struct_charge.respMsg);
                if (syncNetResponse.getmRequestId().equals("1005")) {
                    // Reads the balance again after the card exchange. The UI then gets it as
                    // "balance", with the earlier mBlance as "prebalance".
                    String[] key = new String[]{"card_blance"};
                    Bundle cardInfoBundle = getCardInfo(key);
                    String pre_balance = cardInfoBundle.getString("card_blance");
                    CityCompatible cityCard = (CityCompatible) getBaseCityCard();
                    // The new balance is null when no card object is available.
                    String balance = cityCard != null ? cityCard.getCardBalance(pre_balance) : null;

                    bundle.putString("presenter to ui", CHARGE_REQUEST);
                    bundle.putString("prebalance", mBlance);
                    bundle.putString("balance", balance);
                    bundle.putString("cardnum", mCardNum);
                    message.setData(bundle);
                    sendMessageToUI(message);
                } else if (syncNetResponse.getmRequestId().equals("1010")) {
                    // The 1010 reply carries only the card number and raw balance from fields, not
                    // respStatus or respMsg.
                    Message sMessage = getSendMessage("presenter to ui", VER_CHECK_GRAP_RECODE);
                    Bundle sBundle = sMessage.getData();
                    sBundle.putString("card_num", mCardNum);
                    sBundle.putString("card_blance", mPreBalance);
                    mUIHandler.sendMessage(sMessage);
                } else if (syncNetResponse.getmRequestId().equals("1012")) {
                    // 1012 and 1011 pass respStatus and respMsg, with the request code itself as
                    // the protocol.
                    bundle.putString("presenter to ui", "1012");
                    message.setData(bundle);
                    sendMessageToUI(message);
                } else if (syncNetResponse.getmRequestId().equals("1011")) {
                    bundle.putString("presenter to ui", "1011");
                    message.setData(bundle);
                    sendMessageToUI(message);
                }
            }
        }
    }
}
