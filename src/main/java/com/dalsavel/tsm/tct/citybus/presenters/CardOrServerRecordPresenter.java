/*
 * Collects a transit card's transaction history for a view, either from the card over NFC or from
 * the server. The "ui to presenter" string in the incoming Message picks the path. READ_RECORD
 * reads the record lists, balance and card number off the card and dispatches them at once. "2008"
 * sends a PUT request whose reply arrives later in handleResponse. Both paths answer through
 * dispatchToView with a "presenter to ui" tag equal to the request code, which is how the view
 * tells the replies apart.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.CardRecordResult;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;
import com.fenvator.cardnfc.NfcModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardOrServerRecordPresenter extends BasePresenter {

    public final static String STRUCT_QUERY = "mstuctquery";
    /**
     * Serves as both the incoming "ui to presenter" value and the outgoing "presenter to ui" tag
     * for the card-read path.
     */
    public final static String READ_RECORD = "mreadrecord";

    /**
     * Sent as the page parameter of each "2008" request; nothing in this class assigns it again,
     * so every request asks for page "1".
     */
    private String page = "1";

    public CardOrServerRecordPresenter(Context context, PresenterView callback) {
        super(context, callback);
    }

    @Override
    public Object parseMessage(Message msg) {
        return null;
    }

    @Override
    public void onSyncMessage(Message msg) {

        String operateString;
        String cardNo;
        Bundle bundle = msg.getData();
        operateString = bundle.getString("ui to presenter");
        // The "ui to presenter" entry must be present, because switching on a null String throws
        // NullPointerException; unknown codes do nothing.
        switch (operateString) {
            case READ_RECORD:
                initSyncThread();
                break;
            case "2008":
                cardNo = bundle.getString("cardNum");
                requestCardRecord(cardNo);
                break;
            default:
                break;


        }

    }

    // 向服务器请求卡片交易记录
    private void requestCardRecord(String cardNo) {

        // reqCode "2008" matches the request code given to sendPutRequestWithParams, and the
        // server's answer comes back through handleResponse rather than as a return value.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("reqCode", "2008"));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("cardNum", cardNo));
        params.add(new BasicNameValuePair("pNo", ""));
        params.add(new BasicNameValuePair("userMobile", PrefUtils.getString("mResp_PhoneNumber")));
        params.add(new BasicNameValuePair("page", page));
        sendPutRequestWithParams("https://www.transitcard.example/unionApp/unionAppWeb/user/cldTPServer.action", "2008", params);

    }

    private void initSyncThread() {

        // If getNfcModule returns null, nothing is read and the view gets no READ_RECORD reply at
        // all.
        NfcModule nfcModule = getNfcModule();
        if (nfcModule != null) {
            String[] keys = {"card_local_recode", "card_charge_recode"};
            Message msg = nfcModule.read(keys);
            Bundle nfcbundle = msg.getData();
            Message message = Message.obtain();
            Bundle cardReadSuccessbundle = new Bundle();

            ArrayList<Parcelable> localRecodeList = nfcbundle.getParcelableArrayList("card_local_recode");
            // A missing list is replaced by an empty one, so the size() call below cannot fail and
            // the view always finds both list keys.
            if (localRecodeList == null) {
                localRecodeList = new ArrayList<>();
            }
            LogUtil.debug("localRecode-->" + localRecodeList.size());
            cardReadSuccessbundle.putParcelableArrayList("localRecodeList", localRecodeList);

            ArrayList<Parcelable> chargeRecodeList = nfcbundle.getParcelableArrayList("card_charge_recode");
            if (chargeRecodeList == null) {
                chargeRecodeList = new ArrayList<>();
            }
            LogUtil.debug("chargeRecode-->" + chargeRecodeList.size());
            cardReadSuccessbundle.putParcelableArrayList("chargeRecodeList", chargeRecodeList);


            String[] keys2 = {"card_blance", "card_num"};
            // Balance and card number come from a second call, through invokeNfc, which hands back
            // a Bundle rather than a Message.
            Bundle preBalanceBundle = invokeNfc(keys2);
            String preBalanceStr = preBalanceBundle.getString("card_blance");
            String cardNum = preBalanceBundle.getString("card_num");

            // Keys are renamed for the view: card_blance becomes pre_balance and card_num becomes
            // cardnum; either is null if the bundle lacked it.
            cardReadSuccessbundle.putString("pre_balance", preBalanceStr);
            cardReadSuccessbundle.putString("cardnum", cardNum);


            cardReadSuccessbundle.putString("presenter to ui", READ_RECORD);
            message.setData(cardReadSuccessbundle);
            dispatchToView(message);

        }

    }


    private void reset() {
    }

    @Override
    public void destroy() {

    }


    @Override
    public void handleResponse(NetworkResult result) {
        LogUtil.debug("ResponseResultUI" + result.getRequestCode() + "statuscsode = " + result.getStatusCode());

        Object data = result.getData();
        // Only a CardRecordResult payload is forwarded; a null or other payload is logged above
        // and otherwise dropped, so the view gets no "2008" reply.
        if (data != null && data instanceof CardRecordResult) {
            CardRecordResult cardRecordResult = (CardRecordResult) data;
            Message returnMsg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("presenter to ui", "2008");
            bundle.putString("respStatus", cardRecordResult.respStatus);
            bundle.putString("respMsg", cardRecordResult.respMsg);
            bundle.putString("totalNum", cardRecordResult.totalNum);
            // The record list and totalNum pass through unchanged; a null list is stored as null.
            bundle.putParcelableArrayList("cardRecordList", cardRecordResult.cardRecordList);
            LogUtil.debug("respStatus-" + cardRecordResult.respStatus + "-respMsg-" + cardRecordResult.respMsg);
            returnMsg.setData(bundle);
            dispatchToView(returnMsg);

        }
    }
}
