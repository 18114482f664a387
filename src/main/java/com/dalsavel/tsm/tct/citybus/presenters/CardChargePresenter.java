/*
 * Drives a transit-card check and top-up flow that mixes NFC card reads with a server-driven APDU
 * exchange. The UI posts tagged messages to onSyncMessage, and most tags first refresh the card
 * fields with loadCardInfo and then send a request through requestApdu under a reqCode such as
 * "1005" or "1010". A RegisterForm reply with a non-empty history list is looped back as
 * syncExcuApduListKey. Those APDUs are run on the card and their result goes back under the same
 * session and request id. A reply with an empty list ends the exchange and is routed to the view
 * by request id. The card and charge fields are shared state, so loadCardInfo must run before
 * requestApdu.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.ApduResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.RegisterForm;
import com.dalsavel.tsm.tct.citybus.utils.BalanceUtils;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;
import com.fenvator.cardnfc.CardNfcHelper;
import com.fenvator.cardnfc.NfcCardResult;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardChargePresenter extends BasePresenter {
    /**
     * Message tags. The ver_ tags come from the view or go back to it, and checkCityCard also
     * posts checkCardDateKey and checkCardVertifyKey back to this presenter as follow-up steps.
     */
    public static final String checkCityCardKey = "ver_check_city_card";
    public static final String checkGrapRecordKey = "ver_check_grap_reocder";
    public static final String checkCardDateKey = "ver_check_card_date";
    public static final String checkCardVertifyKey = "ver_check_card_vertify";
    public static final String cardInfoKey = "ver_card_info";
    public static final String cardErrorKey = "ver_check_city_card_error";
    /**
     * Only posted internally by handleResponse, to run a server-sent APDU batch on the card.
     */
    private static final String syncExcuApduListKey = "sync_excu_apdulist";
    public static final String chargeRequestKey = "charge_request";

    /**
     * Filled by loadCardInfo and read by requestApdu and handleResponse. They start as empty
     * strings, so a request sent before any card read carries empty card values.
     */
    private String cardNum = "";
    private String displayBalance = "";
    private String cardBalance = "";
    private String lastRecord = "";
    private String cardSerial = "";
    /**
     * Set only by chargeRequestKey and never cleared, so every later request also carries the
     * values of the last charge, or empty strings before the first one.
     */
    private String amount = "";
    private String encParam = "";
    private String channelType = "";
    private final String cityCode = "2420";
    private String serialNum = "";

    public CardChargePresenter(Context context, PresenterView presenterView) {
        super(context, presenterView);
    }

    @Override
    public void destroy() {

    }

    /**
     * Synchronous query. For cardInfoKey it adds the card number and balance from the last
     * loadCardInfo to the incoming bundle and returns it. Any other tag returns null.
     */
    @Override
    public Object parseMessage(Message message) {
        Bundle bundle = message.getData();
        String msgTag = bundle.getString("ui to presenter");
        switch (msgTag) {
            case cardInfoKey:
                bundle.putString("card_num", cardNum);
                bundle.putString("card_blance", cardBalance);
                break;
            default:
                bundle = null;
                break;
        }

        return bundle;
    }

    @Override
    public void onSyncMessage(Message msg) {
        LogUtil.debug("--syncHandlerUIMsg--");
        Bundle b = msg.getData();
        String msgTag = b.getString("ui to presenter");
        ApduResult transaction = null;
        // The bundle must carry a "ui to presenter" tag, because a switch on a null String throws
        // NullPointerException.
        switch (msgTag) {
            case checkCityCardKey:
                // checkCityCard returns false only when a card was read and its resultCode is not
                // "1100". In every other case it has already shown an error or queued a follow-up
                // step, so no 1010 request is sent.
                if (!checkCityCard()) {
                    loadCardInfo();
                    transaction = null;
                    // A null transaction and an empty session mark the first step of an exchange,
                    // and requestApdu then leaves out the APDU result fields.
                    requestApdu(transaction, "", "1010");
                }
                break;
            case checkGrapRecordKey:
                loadCardInfo();
                transaction = null;
                requestApdu(transaction, "", "1010");
                break;
            case chargeRequestKey:
                // 获取充值账号密码
                amount = b.getString("amount");
                encParam = b.getString("encParam");
                channelType = b.getString("channelType");
                serialNum = b.getString("serialNum");
                // Reading the card before the request leaves displayBalance holding the pre-charge
                // balance, which handleResponse later reports as "prebalance".
                loadCardInfo();
                transaction = null;
                requestApdu(transaction, "", "1005");
                break;
            case checkCardDateKey:
                loadCardInfo();
                transaction = null;
                requestApdu(transaction, "", "1012");
                break;
            case checkCardVertifyKey:
                loadCardInfo();
                transaction = null;
                requestApdu(transaction, "", "1011");
                break;
            case syncExcuApduListKey:
                // Runs one server-sent APDU batch on the card and sends the result back with the
                // session and request id taken from the reply, so the server sees it as the next
                // step of the same reqCode.
                CityCompatible cityTsm = (CityCompatible) getNfcModule();
                // Without an NFC module the user gets the retry error and the exchange stops,
                // because no further request is sent.
                if (cityTsm == null) {
                    Message m = buildMessage("presenter to ui", cardErrorKey);
                    m.getData().putString("checkresult", "识别卡片有误请重试！");
                    mainHandler.sendMessage(m);
                    break;
                }
                transaction = cityTsm.executeApdu(
                        b.getStringArrayList("apdulist"), b.getInt("flag"),
                        null);
                requestApdu(transaction, b.getString("sessionid"),
                        b.getString("requestid"));
                break;
        }
    }

    /**
     * Returns true when it has handled the card itself, either by reporting an error to the view
     * or by queuing a verify or date-check step. It returns false only when a card was read with a
     * resultCode other than "1100", which lets the caller start a 1010 request.
     */
    private boolean checkCityCard() {
        boolean checkErr = false;
        // 先读取卡片
        NfcCardResult readResult = CardNfcHelper.readCard();
        CityCompatible cityTsm = (CityCompatible) getNfcModule();
        // 验卡
        if (readResult == null) {
            // 弹窗提示
            checkErr = true;
            Message msg = buildMessage("presenter to ui", cardErrorKey);
            msg.getData().putString("checkresult", "识别卡片有误请重试！");
            mainHandler.sendMessage(msg);
            return checkErr;
        }

        if (null != readResult && readResult.resultCode.equals("1100")) {
            String checkResult = cityTsm.getCheckResult();
            // A null check result is treated like "00". Both queue checkCardVertifyKey, so that
            // step sends a 1011 request.
            if (null == checkResult || checkResult.equals("00")) {
                Message m = buildMessage("ui to presenter", checkCardVertifyKey);
                sendMessage(m);
                checkErr = true;
            } else {
                switch (checkResult) {
                    case "00":
                        break;
                    case "01":
                        // Result "01" queues checkCardDateKey, which leads to a 1012 request.
                        Message m = buildMessage("ui to presenter", checkCardDateKey);
                        sendMessage(m);
                        checkErr = true;
                        break;
                    default:
                        // 弹窗提示
                        checkErr = true;
                        Message msg = buildMessage("presenter to ui",
                                cardErrorKey);
                        msg.getData().putString("checkresult", checkResult);
                        mainHandler.sendMessage(msg);
                        break;
                }
            }
        }

        return checkErr;
    }

    /**
     * Reads balance, number, serial and last record through invokeNfc in one call. If the NFC
     * module is absent, displayBalance keeps its previous value while the other fields are still
     * refreshed.
     */
    private void loadCardInfo() {
        Bundle b = invokeNfc(new String[] { "card_blance", "card_num",
                "card_serial", "card_last_recoder" });
        cardBalance = b.getString("card_blance");
        cardNum = b.getString("card_num");
        cardSerial = b.getString("card_serial");
        CityCompatible cityTsm = (CityCompatible) getNfcModule();
        if (cityTsm != null)
            displayBalance = cityTsm.formatBalance(cardBalance);
        lastRecord = b.getString("card_last_recoder");
    }

    private void requestApdu(ApduResult transaction, String session, String request) {
        // Common request body. Account values come from appPrefs, card values from the last
        // loadCardInfo, and charge values from the last chargeRequestKey message.
        ArrayList<NameValuePair> params1 = new ArrayList<>();
        NameValuePair nameValuePair1 = new BasicNameValuePair("sequenceId",
                session);
        params1.add(nameValuePair1);

        NameValuePair nameValuePair2 = new BasicNameValuePair("reqCode", request);
        params1.add(nameValuePair2);

        NameValuePair nameValuePair3 = new BasicNameValuePair("loginUser",
                appPrefs.get("usernamekey"));
        params1.add(nameValuePair3);

        NameValuePair nameValuePair4 = new BasicNameValuePair("mobileNo",
                 appPrefs.get("mResp_PhoneNumber"));
        params1.add(nameValuePair4);

        NameValuePair nameValuePair5 = new BasicNameValuePair("cardNo", cardNum);
        params1.add(nameValuePair5);

        NameValuePair nameValuePair6 = new BasicNameValuePair("money", amount);
        params1.add(nameValuePair6);

        NameValuePair nameValuePair7 = new BasicNameValuePair("appId",
                "YOUR_APP_ID");
        params1.add(nameValuePair7);
        
        NameValuePair nameValuePair9 = new BasicNameValuePair("chargePwd",
                "123456");
        params1.add(nameValuePair9);

        NameValuePair nameValuePair10 = new BasicNameValuePair("payChannel",
                channelType);
        params1.add(nameValuePair10);

        NameValuePair nameValuePair11 = new BasicNameValuePair("tn", serialNum);
        params1.add(nameValuePair11);

        // The balance sent here is formatted by BalanceUtils, while displayBalance is formatted by
        // the NFC module.
        NameValuePair nameValuePair12 = new BasicNameValuePair("cardBalance",
                BalanceUtils.formatBalance(cardBalance));
        params1.add(nameValuePair12);

        NameValuePair nameValuePair13 = new BasicNameValuePair("lastRecord",
                lastRecord);
        params1.add(nameValuePair13);

        NameValuePair nameValuePair14 = new BasicNameValuePair("meid",
                appPrefs.get("meid"));
        params1.add(nameValuePair14);

        NameValuePair nameValuePair15 = new BasicNameValuePair("currentAppAid",
                "A0000005980000051200000000000001");
        params1.add(nameValuePair15);

        NameValuePair nameValuePair16 = new BasicNameValuePair("mobileType",
                CommonUtils.getMobileType(appContext));
        params1.add(nameValuePair16);

        NameValuePair nameValuePair17 = new BasicNameValuePair("encParam",
                encParam);
        params1.add(nameValuePair17);

        NameValuePair nameValuePair18 = new BasicNameValuePair("sigNature",
                encParam);
        params1.add(nameValuePair18);
        
        NameValuePair nameValuePair19 = new BasicNameValuePair("mode",
                "02");
        params1.add(nameValuePair19);
        
        // Filled only when an APDU batch has just run, that is, from the syncExcuApduListKey path.
        if (null != transaction) {
            NameValuePair nameValuePair21 = new BasicNameValuePair("apduSum",
                    transaction.getApduSum());
            params1.add(nameValuePair21);

            NameValuePair nameValuePair22 = new BasicNameValuePair(
                    "lastApduSW", transaction.getLastApduSW());
            params1.add(nameValuePair22);

            NameValuePair nameValuePair23 = new BasicNameValuePair("lastData",
                    transaction.getLastData());
            params1.add(nameValuePair23);

            NameValuePair nameValuePair24 = new BasicNameValuePair("lastApdu",
                    transaction.getLastApdu());
            params1.add(nameValuePair24);
        }

        // Only 1010 requests are recorded in pendingRequests, and only when that list exists.
        if (request.equals("1010")) {
            if(pendingRequests != null)
                pendingRequests.add("1010");
        }

        String url1 = "https://www.transitcard.example/unionApp/unionAppWeb/user/appApdu.action";
        // The request code is passed as the tag, and handleResponse branches on getRequestId()
        // values that match these codes.
        sendPutRequestWithParams(url1, request, params1);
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
        // Only RegisterForm replies are handled, and any other data type is dropped.
        LogUtil.debug("ResponseResultUI" + result.getRequestId()
                + "statuscsode = " + result.getStatusCode());

        final Object response = result.getData();
        if (response != null) {
            if (response instanceof RegisterForm) {
                RegisterForm data = (RegisterForm) response;
                // Example trace: a 1005 reply with history [a, b] posts syncExcuApduListKey with
                // flag 2, sessionid from data.address and requestid "1005". onSyncMessage runs a
                // and b on the card and calls requestApdu(result, address, "1005"). This repeats
                // until a reply comes back with an empty history.
                if (data.history != null && data.history.size() > 0) {
                    Message msg = buildMessage("ui to presenter",
                            syncExcuApduListKey);
                    Bundle b = msg.getData();
                    b.putInt("flag", 2);
                    b.putStringArrayList("apdulist", data.history);
                    b.putString("sessionid", data.address);
                    b.putString("requestid", result.getRequestId());
                    sendMessage(msg);
                } else {
                    // Final reply of an exchange. The status comes from data.idNumber and the
                    // message from data.phone.
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("respStatus", data.idNumber);
                    bundle.putString("respMsg", data.phone);

                    if (result.getRequestId().equals("1005")) {
                        // 充值返回
                        Bundle c = invokeNfc(new String[] { "card_blance" });
                        // The card is read again after the charge. This local variable shadows the
                        // field, so the field still holds the pre-charge balance.
                        String cardBalance = c.getString("card_blance");
                        CityCompatible cityTsm = (CityCompatible) getNfcModule();
                        // The new balance is null when the NFC module is missing.
                        String balance = cityTsm != null ? cityTsm.formatBalance(cardBalance) : null;
                        bundle.putString("presenter to ui", chargeRequestKey);
                        bundle.putString("prebalance", displayBalance);
                        bundle.putString("balance", balance);
                        bundle.putString("cardnum", cardNum);
                        msg.setData(bundle);
                        dispatchToView(msg);
                    } else if (result.getRequestId().equals("1010")) {
                        // The 1010 result goes through mainHandler with the card fields from the
                        // last loadCardInfo, not through dispatchToView.
                        Message m = buildMessage("presenter to ui", checkGrapRecordKey);
                        Bundle b_temp = m.getData();
                        b_temp.putString("card_num", cardNum);
                        b_temp.putString("card_blance", cardBalance);
                        mainHandler.sendMessage(m);
                    } else if (result.getRequestId().equals("1012")) {
                        // For 1012 and 1011 only the status and message reach the view, tagged
                        // with the request code. Any other request id sends nothing to the view.
                        bundle.putString("presenter to ui", "1012");
                        msg.setData(bundle);
                        dispatchToView(msg);
                    } else if (result.getRequestId().equals("1011")) {
                        bundle.putString("presenter to ui", "1011");
                        msg.setData(bundle);
                        dispatchToView(msg);
                    } 
                }
            }
        }
    }
}
