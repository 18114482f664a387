/*
 * Runs two queries. One is a server query of records for a given card number (2008); its result
 * arrives in responseResultUI. The other reads the trade and charge records stored on the card and
 * answers the UI at once from syncHandlerUIMsg. Both reply under the code or protocol that started
 * them.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BindQuery;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardnfc.BaseCityCard;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StuctQueryPresenter extends BasePresenter {

    public static final String PROTOCOL_STUCTQUERY = "mstuctquery";
    public static final String PROTOCOL_READRECORD = "mreadrecord";
    /**
     * Never reassigned, so every 2008 request asks for page "1".
     */
    private String pageNum = "1";

    public StuctQueryPresenter(Context context, IView iView) {
        super(context, iView);
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public Object sendMsgPresenter(Message arg) {
        // Has no synchronous queries, so it always returns null.
        return null;

    }

    @Override
    public void syncHandlerUIMsg(Message arg) {
        Bundle bundle = arg.getData();
        String protocol = bundle.getString("ui to presenter");
        switch (protocol) {
            case "2008":
                // The card number to query comes from the UI message, not from the card.
                String cardNum = bundle.getString("cardNum");
                bindCardQuery(cardNum);
                break;
            case PROTOCOL_READRECORD:
                readRecord();
                break;
            default:
                break;
        }
    }

    /**
     *
     * 卡号查询请求
     */
    private void bindCardQuery(String bindCardNum) {
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("reqCode", "2008"));
        param.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        param.add(new BasicNameValuePair("cardNum", bindCardNum));
        // pNo is always sent empty.
        param.add(new BasicNameValuePair("pNo", ""));
        param.add(new BasicNameValuePair("userMobile", mCacheHelper.getCacheString("mResp_PhoneNumber")));
        param.add(new BasicNameValuePair("page", pageNum));

        requestHTTPS(CLCApp.mCityLocal_url, "2008", param);
    }


    /**
     * 读取本地的集团公交的交易记录
     */
    private void readRecord() {
        // When no card object is available, no message reaches the UI.
        BaseCityCard baseCard = getBaseCityCard();
        if (baseCard != null) {
            String[] keys = new String[]{"card_local_recode", "card_charge_recode"};
            // The record lists come straight from the card object. The balance and number are read
            // below through the presenter's getCardInfo.
            Message bundleMessage = baseCard.getCardInfo(keys);
            Bundle bundle = bundleMessage.getData();
            Message message = Message.obtain();
            Bundle dataBundle = new Bundle();
            ArrayList<TradeRecord> tradeRecords = bundle.getParcelableArrayList("card_local_recode");
            // A missing list is replaced by an empty one, so the UI always gets non-null lists
            // under both keys.
            if (tradeRecords == null) {
                tradeRecords = new ArrayList<>();
            }
            ZLog.d("localRecode-->" + tradeRecords.size());
            dataBundle.putParcelableArrayList("localRecodeList", tradeRecords);
            ArrayList<TradeRecord> chargeRecodes = bundle.getParcelableArrayList("card_charge_recode");
            if (chargeRecodes == null) {
                chargeRecodes = new ArrayList<>();
            }
            ZLog.d("chargeRecode-->" + chargeRecodes.size());
            dataBundle.putParcelableArrayList("chargeRecodeList", chargeRecodes);
            String[] lastKeys = new String[]{"card_blance", "card_num"};
            Bundle keysBundle = getCardInfo(lastKeys);
            // Forwarded as the raw reading, not converted through getCardBalance.
            String pre_balance = keysBundle.getString("card_blance");
            String cardnum = keysBundle.getString("card_num");
            dataBundle.putString("pre_balance", pre_balance);
            dataBundle.putString("cardnum", cardnum);
            dataBundle.putString("presenter to ui", PROTOCOL_READRECORD);
            message.setData(dataBundle);
            sendMessageToUI(message);
        }
    }

    private void readCardInfo() {

    }


    /**
     * 响应返回值
     */
    @Override
    public void responseResultUI(SyncNetResponse syncNetResponse) {
        ZLog.d("ResponseResultUI" + syncNetResponse.getmRequestId() + "statuscsode = " + syncNetResponse.getmStatusCode());
        final Object object = syncNetResponse.getmParserObject();
        // Only a Struct_BindQuery reaches the UI. The total count and record list go along with
        // the status, and any other type is dropped.
        if (object != null && object instanceof Struct_BindQuery) {
            Struct_BindQuery struct_bindQuery = (Struct_BindQuery) object;
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("presenter to ui", "2008");
            bundle.putString("respStatus", struct_bindQuery.respStatus);
            bundle.putString("respMsg", struct_bindQuery.respMsg);
            bundle.putString("totalNum", struct_bindQuery.totalNum);
            bundle.putParcelableArrayList("cardRecordList", struct_bindQuery.cardRecordlist);
            ZLog.d("respStatus-" + struct_bindQuery.respStatus + "-respMsg-" + struct_bindQuery.respMsg);
            message.setData(bundle);
            sendMessageToUI(message);
        }
    }
}
