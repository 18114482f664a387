/*
 * Runs card verification and recharge as a server-driven APDU exchange. Each UI request reads the
 * card, then posts a request code (1010, 1011, 1012 or 1005) to CLCApp.mApdu_url. If the parsed
 * Struct_Charge carries APDUs, a SYNC_EXCU_APDULIST message sends them to the card and posts the
 * card's reply under the same request code and session id. This repeats until a reply has no
 * APDUs, and that final reply is then routed to the UI by its request code. The card and charge
 * fields are shared between building requests and handling responses.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.blecitycard.blecitys.BleCityCompatible;
import com.dalsavel.tsm.citycard.utils.FormatUtils;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Charge;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardble.bean.BleCardPOR;
import com.fenvator.cardble.core.BleBaseCityCard;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardble.core.BleCityStruct;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BleRechargePresenter extends BasePresenter {

    /**
     * Public message types exchanged with the UI. SYNC_EXCU_APDULIST below is used only inside
     * this class.
     */
    public static final String CHARGE_REQUEST     = "charge_request";
    public static final String VER_CHECK_CITY_CARD  = "ver_check_city_card";   //认证
    public static final String VER_CHECK_CITY_ERROE = "ver_check_city_card_error";  //认证出错
    public final static String VER_CARD_INFO = "ver_card_info";
    public static final String VER_CHECK__CARD_DATE = "ver_check_card_date";
    public static final String VER_CHECK_CARD_VERTIFY       = "ver_check_card_vertify";
    public static final String VER_CHECK_GRAP_RECODE = "ver_check_grap_reocder";

    private static final String SYNC_EXCU_APDULIST  = "sync_excu_apdulist";
    private final String mCityCode;
    /**
     * Filled by readCardInfo only when both the card info bundle and the card object are
     * available; otherwise the previous values, initially "", are kept.
     */
    private String mCardNum           = "";
    private String mBlance            = "";
    private String mPreBalance        = "";
    private String mLastRecoder       = "";
    /**
     * The charge parameters are set only by CHARGE_REQUEST. Verification requests therefore send
     * whatever the last charge stored, or "" before any charge.
     */
    private String mAmount            = "";
    private String mEncPrams          = "";
    private String mChannelType       = "";
    private String mSerialNum         = "";

    public BleRechargePresenter(Context context, IView iView) {
        super(context, iView);
        mCityCode = "2420";
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String msgType = bundle.getString("ui to presenter");
        switch (msgType){
            case VER_CARD_INFO:
                bundle.putString("card_num",mCardNum);
                bundle.putString("card_blance",mPreBalance);
                break;
            default:
                bundle = null;
                break;
        }
        return bundle;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        ZLog.d("--syncHandlerUIMsg--");
        Bundle bundle = msg.getData();
        String msgType = bundle.getString("ui to presenter");
        switch (msgType){
            case VER_CHECK_CITY_CARD:
                // Only the city-card check tests that the card was recognised before starting the
                // exchange.
                if(!cityCardUnrecognised()){
                    readCardInfo();//获取卡信息
                    // The first step of an exchange has no card reply and an empty session id, so
                    // the APDU fields are left out.
                    requestRecharge(null,"","1010");
                }
                break;
            case VER_CHECK__CARD_DATE:
                readCardInfo();
                requestRecharge(null,"","1012");
                break;
            case VER_CHECK_CARD_VERTIFY:
                    readCardInfo();
                    requestRecharge(null,"","1011");
                break;
            case VER_CHECK_GRAP_RECODE:
                readCardInfo();
                requestRecharge(null,"","1010");
                break;
            case CHARGE_REQUEST:
                // The charge parameters are stored before the request because requestRecharge
                // reads them from fields. The stored values are then reused on every continuation
                // step of this exchange.
                mAmount = bundle.getString("amount");
                mEncPrams = bundle.getString("encParam");
                mChannelType = bundle.getString("channelType");
                mSerialNum = bundle.getString("serialNum");
                readCardInfo();
                requestRecharge(null,"","1005");
               break;
            case SYNC_EXCU_APDULIST:
                BleCityCompatible cityCompatible = (BleCityCompatible) getBleBaseCityCard();
                // Without a card object the error is reported and the exchange stops, because no
                // reply is posted back to the server.
                if(cityCompatible == null){
                    Message msgCheck = getSendMessage("presenter to ui", VER_CHECK_CITY_ERROE);
                    msgCheck.getData().putString("checkresult","识别卡片有误请重试！");
                    mUIHandler.sendMessage(msgCheck);
                    break;
                }
                // The flag, set to 2 by responseResultUI, is passed through with the server's APDU
                // list. The reply goes back under the same request code, so the server continues
                // the same step.
                BleCardPOR cardPOR = cityCompatible.transceiveApduList(bundle.getStringArrayList("apdulist"),bundle.getInt("flag"),null);
                requestRecharge(cardPOR,bundle.getString("sessionid"),bundle.getString("requestid"));
                break;
        }
    }

    /**
     * Returns true, after sending VER_CHECK_CITY_ERROE to the UI, when BleCardManager holds no
     * city struct.
     */
    private boolean cityCardUnrecognised(){
        boolean unrecognised = false;
        BleCityStruct cityStruct = BleCardManager.getCityBleStruct();
        BleCityCompatible bleBaseCityCard = (BleCityCompatible) getBleBaseCityCard();
        if(cityStruct == null){
            Message msgCheck = getSendMessage("presenter to ui", VER_CHECK_CITY_ERROE);
            Bundle bundle = msgCheck.getData();
            bundle.putString("checkresult","识别卡片有误请重试！");
            mUIHandler.sendMessage(msgCheck);
            unrecognised = true;
        }
        return unrecognised;
    }

    private void readCardInfo(){
        String [] key = new String []{"card_blance","card_num","card_last_recoder"};
        Bundle cardundle = getBleCardInfo(key);

        BleBaseCityCard bleBaseCityCard = getBleBaseCityCard();
        if(cardundle != null && bleBaseCityCard != null){
            mPreBalance = cardundle.getString("card_blance");
            mCardNum = cardundle.getString("card_num");
            // mBlance is derived from the raw pre-balance string by the card object, while
            // mPreBalance keeps the raw value.
            mBlance =((BleCityCompatible)bleBaseCityCard).getCardBalance(mPreBalance);
            mLastRecoder = cardundle.getString("card_last_recoder");
        }
    }


    /**
     * Builds the form for one step of the exchange. requestId is both the reqCode field and the
     * tag under which the response returns to responseResultUI.
     */
    private void requestRecharge(BleCardPOR cardPOR,String sessionId,String requestId){
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sequenceId",sessionId));
        list.add(new BasicNameValuePair("reqCode",requestId));
        list.add(new BasicNameValuePair("loginUser", mCacheHelper.getCacheString("usernamekey")));
        list.add(new BasicNameValuePair("mobileNo",  mCacheHelper.getCacheString("mResp_PhoneNumber")));
        list.add(new BasicNameValuePair("cardNo",mCardNum));
        list.add(new BasicNameValuePair("money",mAmount));
        list.add(new BasicNameValuePair("appId","YOUR_APP_ID"));
        list.add(new BasicNameValuePair("chargePwd","YOUR_CHARGE_PASSWORD"));
        list.add(new BasicNameValuePair("payChannel",mChannelType));
        list.add(new BasicNameValuePair("tn",mSerialNum));
        // The raw pre-balance is formatted for the server.
        list.add(new BasicNameValuePair("cardBalance",FormatUtils.formatAmountSZT(mPreBalance)));
        list.add(new BasicNameValuePair("lastRecord",mLastRecoder));
        list.add(new BasicNameValuePair("meid", mCacheHelper.getCacheString("meid")));
        list.add(new BasicNameValuePair("currentAppAid","A0000005980000051200000000000001"));
        list.add(new BasicNameValuePair("mobileType",RequestUtils.getUEPROF(mContext)));
        list.add(new BasicNameValuePair("encParam",mEncPrams));
        list.add(new BasicNameValuePair("sigNature",mEncPrams));
        list.add(new BasicNameValuePair("mode","04"));
        // The card's reply fields are added only on continuation steps, when APDUs have been sent
        // to the card.
        if(cardPOR != null){
            list.add(new BasicNameValuePair("apduSum",cardPOR.getAPDUSum()));
            list.add(new BasicNameValuePair("lastApduSW",apduSW(cardPOR.getLastApduSW())));
            list.add(new BasicNameValuePair("lastData",apduSW(cardPOR.getLastData())));
            list.add(new BasicNameValuePair("lastApdu",cardPOR.getLastApdu()));
        }
        // Code 1010 is appended to the inherited mRequestId list when that list exists.
        if(requestId.equals("1010")){
            if(mRequestId!=null){
                mRequestId.add("1010");
            }
        }
        requestHTTPS(CLCApp.mApdu_url,requestId,list);
    }

    private String apduSW(String resp){
        // Replaces a missing reply with "8800". For example, null or "null" gives "8800", while
        // "9000" is returned unchanged.
        return resp == null || resp.equals("null") ? "8800" : resp;
    }

    @Override
    public void responseResultUI(SyncNetResponse result) {
        ZLog.d("ResponseResultUI"+ result.getmRequestId() + "statuscsode = " + result.getmStatusCode());
        Object object = result.getmParserObject();
        if (object != null && object instanceof Struct_Charge) {
            Struct_Charge struct_charge = (Struct_Charge) object;
            // A non-empty APDU list means the server wants another round with the card, so it is
            // queued for syncHandlerUIMsg together with the session id and the same request code.
            if(struct_charge.apduList != null && struct_charge.apduList.size() > 0){
                Message msg = getSendMessage("ui to presenter",SYNC_EXCU_APDULIST);
                Bundle bundle = msg.getData();
                bundle.putInt("flag",2);
                bundle.putStringArrayList("apdulist",struct_charge.apduList);
                bundle.putString("sessionid",struct_charge.sessionId);
                bundle.putString("requestid",result.getmRequestId());
                sendSyncMsgPresenter(msg);
            } else {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("respStatus",struct_charge.respStatus);
                bundle.putString("respMsg",struct_charge.respMsg);
                //充值完成
                if(result.getmRequestId().equals("1005")) {
                    String [] keys = new String[]{"card_blance"};
                    Bundle cardBundle = getBleCardInfo(keys);
                    BleCityCompatible bleBaseCityCard = (BleCityCompatible) getBleBaseCityCard();
                    String balance = null;
                    if(cardBundle != null && bleBaseCityCard != null) {
                        String preBalance = cardBundle.getString("card_blance");
                        balance = bleBaseCityCard.getCardBalance(preBalance);
                    }
                    bundle.putString("presenter to ui", CHARGE_REQUEST);
                    bundle.putString("prebalance", mBlance);
                    bundle.putString("balance", balance);
                    bundle.putString("cardnum", mCardNum);
                    msg.setData(bundle);
                    sendMessageToUI(msg);
                } else if(result.getmRequestId().equals("1010")){
                    // Code 1010 is answered through mUIHandler with the card number and the raw
                    // balance, not the server's status.
                    Message msgRecoder = getSendMessage("presenter to ui",VER_CHECK_GRAP_RECODE);
                    Bundle bundleRecoder = msgRecoder.getData();
                    bundleRecoder.putString("card_num",mCardNum);
                    bundleRecoder.putString("card_blance",mPreBalance);
                    mUIHandler.sendMessage(msgRecoder);
                } else if(result.getmRequestId().equals("1012")){
                    // Codes 1012 and 1011 forward the server's status and message, using the
                    // request code itself as the message type. Other codes send nothing.
                    bundle.putString("presenter to ui", "1012");
                    msg.setData(bundle);
                    sendMessageToUI(msg);
                } else if(result.getmRequestId().equals("1011")) {
                    bundle.putString("presenter to ui", "1011");
                    msg.setData(bundle);
                    sendMessageToUI(msg);
                }
            }
        }
    }
}
