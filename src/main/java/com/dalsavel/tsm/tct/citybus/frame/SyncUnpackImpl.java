/*
 * Turns the JSON text of a server response into a typed result object, choosing the object's class
 * from the request id. One shared instance comes from getInstance. The class keeps no data between
 * calls, so each call to syncNetPerformUnpack reads only its arguments and builds new objects.
 * That method parses the text once and switches on the id. Each case copies named keys into a new
 * struct, turns any array it reads into a list of beans, and returns the struct. Any exception
 * inside the switch is caught and becomes a null result, which is also what a null body or an
 * unknown id returns.
 */
package com.dalsavel.tsm.tct.citybus.frame;

import android.text.TextUtils;
import android.util.Log;

import com.android.citylink.syncnetwork.utilstool.SyncUnpack;
import com.dalsavel.tsm.tct.citybus.struct.AdvertInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.BoardRecordListBean;
import com.dalsavel.tsm.tct.citybus.struct.CardRecord;
import com.dalsavel.tsm.tct.citybus.struct.ChargeRecoed;
import com.dalsavel.tsm.tct.citybus.struct.ConsumeDetailListBean;
import com.dalsavel.tsm.tct.citybus.struct.DataBean;
import com.dalsavel.tsm.tct.citybus.struct.ListNetworkBean;
import com.dalsavel.tsm.tct.citybus.struct.ListNewsBean;
import com.dalsavel.tsm.tct.citybus.struct.PicInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.RechargeDetaiListBean;
import com.dalsavel.tsm.tct.citybus.struct.RefundRecord;
import com.dalsavel.tsm.tct.citybus.struct.ServiceRecordlistBean;
import com.dalsavel.tsm.tct.citybus.struct.Struck_CardMake;
import com.dalsavel.tsm.tct.citybus.struct.StructUpdateCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AddCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AddPerson;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Advance;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Advert;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AlreadyBdRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AppInfo;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AutoLogin;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BDReimburse;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRechargeNum;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRefundRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BindCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BindQuery;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChangeLoginPW;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Charge;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChargeRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_DeleteCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ForgetPWDChangePWD;
import com.dalsavel.tsm.tct.citybus.struct.Struct_GetBalance;
import com.dalsavel.tsm.tct.citybus.struct.Struct_GuidePic;
import com.dalsavel.tsm.tct.citybus.struct.Struct_LoginAccount;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Loss;
import com.dalsavel.tsm.tct.citybus.struct.Struct_LossReport;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Make;
import com.dalsavel.tsm.tct.citybus.struct.Struct_MakeRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Network;
import com.dalsavel.tsm.tct.citybus.struct.Struct_NewsInfo;
import com.dalsavel.tsm.tct.citybus.struct.Struct_QRAccount;
import com.dalsavel.tsm.tct.citybus.struct.Struct_QRAccountCopy;
import com.dalsavel.tsm.tct.citybus.struct.Struct_QRRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RegisterAccount;
import com.dalsavel.tsm.tct.citybus.struct.Struct_RegisterSendSms;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ReqRefund;
import com.dalsavel.tsm.tct.citybus.struct.Struct_TKdata;
import com.dalsavel.tsm.tct.citybus.struct.TiedCardsBean;
import com.dalsavel.tsm.tct.citybus.utils.ByteUtils;
import com.dalsavel.tsm.tct.citybus.utils.FormatUtils;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The only state is the lazily created shared instance, and every response mapping lives in one
 * method. Supporting a new request id means adding a case there and a struct to receive its
 * fields.
 */
public class SyncUnpackImpl implements SyncUnpack {
    /**
     * volatile makes a thread that sees a non-null value here also see the writes made by the
     * constructor. The unlocked first check in getInstance relies on that.
     */
    private static volatile SyncUnpackImpl mSyncUnpack = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SyncUnpackImpl() {
    }

    /**
     * 获取实例单一实例
     *
     * @return 实例对象
     */
    public static SyncUnpack getInstance() {
        // Fast path: once the instance exists, callers return it without taking the class lock.
        if (mSyncUnpack == null) {
            synchronized (SyncUnpackImpl.class) {
                // Checked again under the lock because two threads can both pass the first check.
                // Only the first thread to enter creates the instance; the second finds it already
                // set and skips creation.
                if (mSyncUnpack == null) {
                    mSyncUnpack = new SyncUnpackImpl();
                }
            }
        }
        // Every caller receives the same object, typed as the SyncUnpack interface.
        return mSyncUnpack;
    }

    /**
     * 网络响应数据解析
     *
     * @param result    响应内容
     * @param requestid 请求id
     * @param sparecode 请求码
     * @return 解析后结果
     */
    @Override
    public Object syncNetPerformUnpack(String result, String requestid, int sparecode) {

        // The concrete class of the returned object depends on requestid. A caller therefore has
        // to know which id it sent before it can cast the result.
        ZLog.d("requestid --->" + requestid);
        // Everything below runs inside one try. A parse error, a non-object array element or a
        // non-numeric amount in any case ends the whole call with null rather than a partly filled
        // struct.
        try {

            // A null body skips straight to the final return null. An empty string is not filtered
            // here and goes on to the parse on the next line.
            if (result != null) {
                // Parsed once and shared by every case except 1034, which hands the raw text to
                // parseNewsInfo for a second parse.
                JSONObjectSub reply = new JSONObjectSub(result);

                // Matching is on the exact string. An id with no case falls out of the switch and
                // gets null, and a null requestid throws inside the try, which also gives null.
                // Variables declared directly under a case share the whole switch block's scope,
                // so a new case must use names no other case declares at that level.
                switch (requestid) {

                    // Status-only reply: reqCode, respMsg and respStatus are copied and nothing
                    // else is read.
                    case "1040":
                        StructUpdateCard structUpdateCard = new StructUpdateCard();
                        structUpdateCard.reqCode = reply.optString("reqCode");
                        structUpdateCard.respMsg = reply.optString("respMsg");
                        structUpdateCard.respStatus = reply.optString("respStatus");
                        return structUpdateCard;
                    // Reads the same keys and the same rechargeDetaiList array as case 3025 below
                    // but fills Struct_AlreadyBdRecord. The two cases have to be kept in step if
                    // the reply layout changes.
                    case "3025-1"://已经完成乘车记录
                        Struct_AlreadyBdRecord struct_alreadyBdRecord = new Struct_AlreadyBdRecord();
                        struct_alreadyBdRecord.reqCode = reply.optString("reqCode");
                        // pageNum and next are kept as the strings the server sent; no paging
                        // arithmetic happens here.
                        struct_alreadyBdRecord.pageNum = reply.optString("pageNum");
                        struct_alreadyBdRecord.next = reply.optString("next");
                        struct_alreadyBdRecord.respMsg = reply.optString("respMsg");
                        struct_alreadyBdRecord.respStatus = reply.optString("respStatus");
                        JSONArray alreadyJSONArrayDetaiList = reply.optJSONArray("rechargeDetaiList");
                        // The list field is assigned only when the array exists and holds at least
                        // one item. For an absent or empty array the field keeps whatever default
                        // the struct gives it, not an empty list.
                        if (alreadyJSONArrayDetaiList != null && alreadyJSONArrayDetaiList.length() > 0) {
                            ArrayList<RechargeDetaiListBean> rechargeDetaiLists = new ArrayList<>();
                            for (int i = 0; i < alreadyJSONArrayDetaiList.length(); i++) {
                                RechargeDetaiListBean detaiListBean = new RechargeDetaiListBean();
                                // optJSONObject returns null for an element that is not an object.
                                // The next line would then throw, and the whole response would
                                // come back as null.
                                JSONObject jsonObject = alreadyJSONArrayDetaiList.optJSONObject(i);
                                detaiListBean.actionno = jsonObject.optString("actionno");
                                detaiListBean.amt = jsonObject.optString("amt");
                                detaiListBean.cardno = jsonObject.optString("cardno");
                                detaiListBean.rechargeDateTime = jsonObject.optString("rechargeDateTime");
                                detaiListBean.state = jsonObject.optString("state");
                                detaiListBean.cardName = jsonObject.optString("cardName");
                                // Beans are added in array order, so the list keeps the server's
                                // ordering.
                                rechargeDetaiLists.add(detaiListBean);
                            }
                            struct_alreadyBdRecord.rechargeDetaiList = rechargeDetaiLists;
                        }
                        return struct_alreadyBdRecord;
                    // Same mapping as 3025-1, differing only in the struct class returned.
                    case "3025"://乘车记录
                        Struct_BdRecord struct_bdRecord = new Struct_BdRecord();
                        struct_bdRecord.reqCode = reply.optString("reqCode");
                        struct_bdRecord.pageNum = reply.optString("pageNum");
                        struct_bdRecord.next = reply.optString("next");
                        struct_bdRecord.respMsg = reply.optString("respMsg");
                        struct_bdRecord.respStatus = reply.optString("respStatus");
                        JSONArray optJSONArrayDetaiList = reply.optJSONArray("rechargeDetaiList");
                        if (optJSONArrayDetaiList != null && optJSONArrayDetaiList.length() > 0) {
                            ArrayList<RechargeDetaiListBean> rechargeDetaiLists = new ArrayList<>();
                            for (int i = 0; i < optJSONArrayDetaiList.length(); i++) {
                                RechargeDetaiListBean detaiListBean = new RechargeDetaiListBean();
                                JSONObject jsonObject = optJSONArrayDetaiList.optJSONObject(i);
                                detaiListBean.actionno = jsonObject.optString("actionno");
                                detaiListBean.amt = jsonObject.optString("amt");
                                detaiListBean.cardno = jsonObject.optString("cardno");
                                detaiListBean.rechargeDateTime = jsonObject.optString("rechargeDateTime");
                                detaiListBean.state = jsonObject.optString("state");
                                detaiListBean.cardName = jsonObject.optString("cardName");
                                rechargeDetaiLists.add(detaiListBean);
                            }
                            struct_bdRecord.rechargeDetaiList = rechargeDetaiLists;
                        }
                        return struct_bdRecord;
                    // Reads reqCode, respMsg, respStatus and userId; case 1041 below reads the
                    // same four keys into Struct_AddCard.
                    case "1061"://删除绑卡
                        Struct_DeleteCard struct_deleteCard = new Struct_DeleteCard();
                        struct_deleteCard.reqCode = reply.optString("reqCode");
                        struct_deleteCard.respMsg = reply.optString("respMsg");
                        struct_deleteCard.respStatus = reply.optString("respStatus");
                        struct_deleteCard.userId = reply.optString("userId");
                        return struct_deleteCard;
                    case "1041":
                        Struct_AddCard struct_addCard = new Struct_AddCard();
                        struct_addCard.reqCode = reply.optString("reqCode");
                        struct_addCard.respMsg = reply.optString("respMsg");
                        struct_addCard.respStatus = reply.optString("respStatus");
                        struct_addCard.userId = reply.optString("userId");
                        return struct_addCard;
                    // tiedCardNum is copied as the server's string. The tiedCards list is built
                    // separately from the array, and the two are never compared, so a count that
                    // disagrees with the list length passes through unchanged.
                    case "1039":
                        Struct_BindCard struct_bindCard = new Struct_BindCard();
                        struct_bindCard.reqCode = reply.optString("reqCode");
                        struct_bindCard.respMsg = reply.optString("respMsg");
                        struct_bindCard.respStatus = reply.optString("respStatus");
                        struct_bindCard.tiedCardNum = reply.optString("tiedCardNum");
                        struct_bindCard.userId = reply.optString("userId");
                        JSONArray optJSONArray = reply.optJSONArray("tiedCards");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            ArrayList<TiedCardsBean> tiedCards = new ArrayList<>();
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                TiedCardsBean tiedCardsBean = new TiedCardsBean();
                                JSONObject jsonObject = optJSONArray.optJSONObject(i);
                                // needFillUp is stored as a raw string per card; this method does
                                // not interpret it.
                                tiedCardsBean.cardCode = jsonObject.optString("cardCode");
                                tiedCardsBean.operatorDate = jsonObject.optString("operatorDate");
                                tiedCardsBean.remark = jsonObject.optString("remark");
                                tiedCardsBean.tiedCardId = jsonObject.optString("tiedCardId");
                                tiedCardsBean.needFillUp = jsonObject.optString("needFillUp");
                                tiedCards.add(tiedCardsBean);
                            }
                            struct_bindCard.tiedCards = tiedCards;
                        }
                        return struct_bindCard;
                    // Unlike most cases, totalNum and several per-record values are read with
                    // optInt and stored as ints. A missing key therefore arrives as 0 and cannot
                    // be told apart from a real zero.
                    case "1045"://乘车详情
                        Struct_BdRefundRecord struct_bdRefundRecord = new Struct_BdRefundRecord();
                        struct_bdRefundRecord.reqCode = reply.optString("reqCode");
                        struct_bdRefundRecord.respMsg = reply.optString("respMsg");
                        struct_bdRefundRecord.respStatus = reply.optString("respStatus");
                        struct_bdRefundRecord.totalNum = reply.optInt("totalNum");
                        JSONArray jSONArrayRecordList = reply.optJSONArray("boardRecordList");
                        if (jSONArrayRecordList != null && jSONArrayRecordList.length() > 0) {
                            ArrayList<BoardRecordListBean> boardRecordList = new ArrayList<>();
                            for (int i = 0; i < jSONArrayRecordList.length(); i++) {
                                JSONObject jsonObject = jSONArrayRecordList.optJSONObject(i);
                                BoardRecordListBean boardRecordListBean = new BoardRecordListBean();
                                boardRecordListBean.action_no = jsonObject.optString("action_no");
                                boardRecordListBean.bank_order_id = jsonObject.optString("bank_order_id");
                                boardRecordListBean.board_time = jsonObject.optString("board_time");
                                // card_money and money are ints. Whatever unit the server uses is
                                // kept as is, with no division or formatting like the amounts in
                                // 3002 and 3004.
                                boardRecordListBean.card_money = jsonObject.optInt("card_money");
                                boardRecordListBean.card_no = jsonObject.optString("card_no");
                                boardRecordListBean.city_code = jsonObject.optString("city_code");
                                boardRecordListBean.consume_code = jsonObject.optString("consume_code");
                                boardRecordListBean.money = jsonObject.optInt("money");
                                boardRecordListBean.msisdn = jsonObject.optString("msisdn");
                                boardRecordListBean.oper_name = jsonObject.optString("oper_name");
                                boardRecordListBean.order_code = jsonObject.optString("order_code");
                                // order_id is an int while order_code and action_no stay strings,
                                // matching the field types of BoardRecordListBean.
                                boardRecordListBean.order_id = jsonObject.optInt("order_id");
                                boardRecordListBean.order_time = jsonObject.optString("order_time");
                                boardRecordListBean.pay_flag = jsonObject.optString("pay_flag");
                                boardRecordListBean.req_resource = jsonObject.optString("req_resource");
                                boardRecordListBean.status = jsonObject.optInt("status");
                                boardRecordList.add(boardRecordListBean);
                            }
                            struct_bdRefundRecord.boardRecordList = boardRecordList;
                        }
                        return struct_bdRefundRecord;
                    // Status-only reply into Struct_BDReimburse.
                    case "1046":
                        Struct_BDReimburse struct_bdReimburse = new Struct_BDReimburse();
                        struct_bdReimburse.reqCode = reply.optString("reqCode");
                        struct_bdReimburse.respMsg = reply.optString("respMsg");
                        struct_bdReimburse.respStatus = reply.optString("respStatus");
                        return struct_bdReimburse;
                    // needNum stays the server's string; it is not converted or formatted here.
                    case "3027"://乘车补缴应缴金额
                        Struct_BdRechargeNum struct_bdRechargeNum = new Struct_BdRechargeNum();
                        struct_bdRechargeNum.needNum = reply.optString("needNum");
                        struct_bdRechargeNum.reqCode = reply.optString("reqCode");
                        struct_bdRechargeNum.respMsg = reply.optString("respMsg");
                        struct_bdRechargeNum.respStatus = reply.optString("respStatus");
                        return struct_bdRechargeNum;
                    // This reply uses a different envelope from the others: message, success and
                    // totalRows instead of respMsg and respStatus. A caller checking the result
                    // has to look at success, not at a status string.
                    case "1080"://广告
                        Struct_GuidePic pic = new Struct_GuidePic();
                        pic.message = reply.optString("message");
                        pic.success = reply.optBoolean("success");
                        pic.totalRows = reply.optInt("totalRows");
                        JSONArray jsonArrayData = reply.optJSONArray("data");
                        if (jsonArrayData != null && jsonArrayData.length() > 0) {
                            ArrayList<DataBean> dataBeens = new ArrayList<>();
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                DataBean dataBean = new DataBean();
                                JSONObject jsonObject = jsonArrayData.optJSONObject(i);
                                // The bean fields keep the server's upper-case key names. AD_ID
                                // and STATUS are read as ints; the rest are strings.
                                dataBean.AD_ID = jsonObject.optInt("AD_ID");
                                dataBean.AD_NAME = jsonObject.optString("AD_NAME");
                                dataBean.AD_PICTURE = jsonObject.optString("AD_PICTURE");
                                dataBean.AD_URL = jsonObject.optString("AD_URL");
                                dataBean.STATUS = jsonObject.optInt("STATUS");
                                dataBean.Type = jsonObject.optString("Type");
                                dataBeens.add(dataBean);
                            }
                            pic.data = dataBeens;
                        }
                        return pic;
                    // Card-making reply: only respMsg, respStatus and a serial string are kept,
                    // and no reqCode is read.
                    case "2001":
                        Struck_CardMake struck_cardMake = new Struck_CardMake();
                        struck_cardMake.respMsg = reply.optString("respMsg");
                        struck_cardMake.respStatus = reply.optString("respStatus");
                        struck_cardMake.serial = reply.optString("serial");
                        return struck_cardMake;
                    case "2002":
                        Struct_Make struct_make = new Struct_Make();
                        struct_make.respMsg = reply.optString("respMsg");
                        struct_make.respStatus = reply.optString("respStatus");
                        return struct_make;
                    // Cases 2005 and 2006 parse the same serviceRecordlist layout into
                    // Struct_MakeRecord with identical field mapping, so a caller gets the same
                    // shape for both.
                    case "2005":
                        Struct_MakeRecord struct_makeRecord = new Struct_MakeRecord();
                        struct_makeRecord.respMsg = reply.optString("respMsg");
                        struct_makeRecord.respStatus = reply.optString("respStatus");
                        JSONArray jsonRecordlist = reply.optJSONArray("serviceRecordlist");
                        if (jsonRecordlist != null && jsonRecordlist.length() > 0) {
                            // The array length is read once before the loop. Nothing changes the
                            // array while it is parsed, so this matches calling length() on each
                            // pass.
                            int size = jsonRecordlist.length();
                            ArrayList<ServiceRecordlistBean> serviceRecordlist = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = jsonRecordlist.optJSONObject(i);
                                ServiceRecordlistBean recordBean = new ServiceRecordlistBean();
                                recordBean.cardType = jsonObject.optString("cardType");
                                recordBean.pName = jsonObject.optString("pName");
                                recordBean.pNo = jsonObject.optString("pNo");
                                recordBean.serial = jsonObject.optString("serial");
                                recordBean.time = jsonObject.optString("time");
                                recordBean.serviceType = jsonObject.optString("serviceType");
                                recordBean.status = jsonObject.optString("status");
                                serviceRecordlist.add(recordBean);
                            }
                            struct_makeRecord.serviceRecordlist = serviceRecordlist;
                        }
                        return struct_makeRecord;
                    // Identical to 2005 apart from local names; a change to one list layout should
                    // be made in both cases.
                    case "2006"://办卡记录
                        Struct_MakeRecord record = new Struct_MakeRecord();
                        record.respMsg = reply.optString("respMsg");
                        record.respStatus = reply.optString("respStatus");
                        JSONArray jsonRecordlist1 = reply.optJSONArray("serviceRecordlist");
                        if (jsonRecordlist1 != null && jsonRecordlist1.length() > 0) {
                            int size = jsonRecordlist1.length();
                            ArrayList<ServiceRecordlistBean> serviceRecordlist = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = jsonRecordlist1.optJSONObject(i);
                                ServiceRecordlistBean recordBean = new ServiceRecordlistBean();
                                recordBean.cardType = jsonObject.optString("cardType");
                                recordBean.pName = jsonObject.optString("pName");
                                recordBean.pNo = jsonObject.optString("pNo");
                                recordBean.serial = jsonObject.optString("serial");
                                recordBean.time = jsonObject.optString("time");
                                recordBean.serviceType = jsonObject.optString("serviceType");
                                recordBean.status = jsonObject.optString("status");
                                serviceRecordlist.add(recordBean);
                            }
                            record.serviceRecordlist = serviceRecordlist;
                        }
                        return record;
                    // Status-only reply into Struct_Loss. Case 1029 below returns the same two
                    // fields in Struct_LossReport.
                    case "2003":
                        Struct_Loss report = new Struct_Loss();
                        report.respMsg = reply.optString("respMsg");
                        report.respStatus = reply.optString("respStatus");
                        return report;
                    case "1029":
                        Struct_LossReport struct_behavior = new Struct_LossReport();
                        struct_behavior.respMsg = reply.optString("respMsg");
                        struct_behavior.respStatus = reply.optString("respStatus");
                        return struct_behavior;
                    // App info carries no respMsg here. Only appVersion, respStatus and
                    // servicePhone are read.
                    case "1030":
                        Struct_AppInfo appInfo = new Struct_AppInfo();
                        appInfo.appVersion = reply.optString("appVersion");
                        appInfo.respStatus = reply.optString("respStatus");
                        appInfo.servicePhone = reply.optString("servicePhone");
                        return appInfo;
                    case "1031":
                        Struct_Network struct_network = new Struct_Network();
                        struct_network.respStatus = reply.optString("respStatus");
                        struct_network.respMsg = reply.optString("respMsg");
                        struct_network.reqCode = reply.optString("reqCode");
                        // Each entry becomes a ListNetworkBean; entries with no data still produce
                        // a bean, so the list length always equals the array length.
                        JSONArray jsonListNetworks = reply.optJSONArray("listNetwork");
                        if (jsonListNetworks != null && jsonListNetworks.length() > 0) {
                            int length = jsonListNetworks.length();
                            ArrayList<ListNetworkBean> listNetworks = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonListNetworks.optJSONObject(i);
                                ListNetworkBean listNetworkBean = new ListNetworkBean();
                                listNetworkBean.address = jsonObject.optString("address");
                                // coordinate is kept as one raw string and is not split into
                                // numbers here.
                                listNetworkBean.coordinate = jsonObject.optString("coordinate");
                                listNetworkBean.networkName = jsonObject.optString("networkName");
                                listNetworkBean.phone = jsonObject.optString("phone");
                                listNetworkBean.serviceTime = jsonObject.optString("serviceTime");
                                listNetworkBean.status = jsonObject.optString("status");
                                listNetworkBean.type = jsonObject.optString("type");
                                listNetworks.add(listNetworkBean);
                            }
                            struct_network.listNetwork = listNetworks;
                        }
                        return struct_network;
                    case "3002":
                        // Declared inside this case but used only by the 1007 and chargerecord
                        // cases further down, which is allowed because all cases share one scope.
                        // It has to stay declared before those cases, either here or above the
                        // switch, or they stop compiling.
                        JSONArray jsonArraytk;
                        Struct_RRecord struct_rrRecord = new Struct_RRecord();
                        // currNum and totalNum are ints for paging; type is copied as a string.
                        struct_rrRecord.currNum = reply.optInt("currNum");
                        struct_rrRecord.respMsg = reply.optString("respMsg");
                        struct_rrRecord.respStatus = reply.optString("respStatus");
                        struct_rrRecord.totalNum = reply.optInt("totalNum");
                        struct_rrRecord.type = reply.optString("type");
                        JSONArray jsonList = reply.optJSONArray("consumeDetailList");
                        if (jsonList != null && jsonList.length() > 0) {
                            ArrayList<ConsumeDetailListBean> listBeanArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonList.length(); i++) {
                                JSONObject jsonObject = jsonList.optJSONObject(i);
                                ConsumeDetailListBean consumeDetailListBean = new ConsumeDetailListBean();

                                // 保留两位小数 开始
                                float f = Float.parseFloat(jsonObject.optString("amt")) / 100;
                                // amt is treated as a count in hundredths and shown with exactly
                                // two decimals: "1234" becomes 12.34 and then "12.34", and "5"
                                // becomes "0.05". A missing, empty or non-numeric amt makes
                                // parseFloat throw, so the call returns null. The decimal
                                // separator comes from the device's default locale.
                                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                                String balance = df.format(f);// 返回的是String类型的
                                consumeDetailListBean.amt = balance;
                                // 保留两位小数 结束

                                consumeDetailListBean.tradeTime = FormatUtils.getMyDate(jsonObject.optString("tradeTime"));
                                // type is copied raw, and tradeTime is reformatted by
                                // FormatUtils.getMyDate before being stored.
                                consumeDetailListBean.type = jsonObject.optString("type");
                                listBeanArrayList.add(consumeDetailListBean);
                            }
                            struct_rrRecord.consumeDetailList = listBeanArrayList;
                        }
                        return struct_rrRecord;

                    // Same as 3002 plus carNo and lineNo on each item. The amount formatting is
                    // the same, and so is its failure on a non-numeric amt.
                    case "3004"://消费记录查询
                        Struct_QRRecord struct_qrRecord = new Struct_QRRecord();
                        struct_qrRecord.currNum = reply.optInt("currNum");
                        struct_qrRecord.respMsg = reply.optString("respMsg");
                        struct_qrRecord.respStatus = reply.optString("respStatus");
                        struct_qrRecord.totalNum = reply.optInt("totalNum");
                        struct_qrRecord.type = reply.optString("type");
                        JSONArray jsonArrayList = reply.optJSONArray("consumeDetailList");
                        if (jsonArrayList != null && jsonArrayList.length() > 0) {
                            ArrayList<ConsumeDetailListBean> listBeanArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArrayList.length(); i++) {
                                JSONObject jsonObject = jsonArrayList.optJSONObject(i);
                                ConsumeDetailListBean consumeDetailListBean = new ConsumeDetailListBean();

                                // 保留两位小数 开始
                                float f = Float.parseFloat(jsonObject.optString("amt")) / 100;
                                // A new DecimalFormat is made for each item; the pattern gives at
                                // least one integer digit and always two fraction digits.
                                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                                String balance = df.format(f);// 返回的是String类型的
                                consumeDetailListBean.amt = balance;
                                // 保留两位小数 结束

                                consumeDetailListBean.tradeTime = FormatUtils.getMyDate(jsonObject.optString("tradeTime"));
                                consumeDetailListBean.type = jsonObject.optString("type");

                                // carNo and lineNo are read only in this case; items from 3002
                                // leave those fields at their defaults.
                                consumeDetailListBean.carNo = jsonObject.optString("carNo");
                                consumeDetailListBean.lineNo = jsonObject.optString("lineNo");
                                listBeanArrayList.add(consumeDetailListBean);
                            }
                            struct_qrRecord.consumeDetailList = listBeanArrayList;
                        }
                        return struct_qrRecord;
                    // Cases 3001-1 and 3001 read the same keys the same way, each into its own
                    // struct class.
                    case "3001-1":
                        Struct_QRAccountCopy struct_qrAccountCopy = new Struct_QRAccountCopy();
                        struct_qrAccountCopy.respStatus = reply.optString("respStatus");
                        String str = reply.optString("amt");
                        // An amount that is empty or the literal text null is replaced by "0", so
                        // for those inputs the caller gets a numeric string. Any other text,
                        // numeric or not, is passed on unchecked.
                        if (!str.equals("null") && !TextUtils.isEmpty(str)) {
                            // Reads amt a second time; the result equals str.
                            struct_qrAccountCopy.amt = reply.optString("amt");
                        } else {
                            struct_qrAccountCopy.amt = "0";
                        }
                        struct_qrAccountCopy.respMsg = reply.optString("respMsg");
                        // cardState and limitation are copied as strings with no defaulting,
                        // unlike amt above.
                        struct_qrAccountCopy.cardState = reply.optString("cardState");
                        struct_qrAccountCopy.limitation = reply.optString("limitation");
                        return struct_qrAccountCopy;
                    // picInfos items keep pic_outlink_flag as a string beside pic_outlink. Nothing
                    // here checks the flag, so choosing between the two links is left to the
                    // caller.
                    case "1027":
                        Struct_Advance advance = new Struct_Advance();
                        advance.reqCode = reply.optString("reqCode");
                        advance.respStatus = reply.optString("respStatus");
                        advance.respMsg = reply.optString("respMsg");
                        JSONArray jsonAdvance = reply.optJSONArray("picInfos");
                        if (jsonAdvance != null && jsonAdvance.length() > 0) {
                            int size = jsonAdvance.length();
                            ArrayList<PicInfosBean> refundList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = jsonAdvance.optJSONObject(i);
                                PicInfosBean picInfosBean = new PicInfosBean();
                                picInfosBean.order_type = object.optString("order_type");
                                picInfosBean.pic_link = object.optString("pic_link");
                                picInfosBean.pic_name = object.optString("pic_name");
                                picInfosBean.pic_outlink_flag = object.optString("pic_outlink_flag");
                                picInfosBean.pic_outlink = object.optString("pic_outlink");
                                refundList.add(picInfosBean);
                            }
                            advance.picInfos = refundList;
                        }
                        return advance;
                    // Same handling as 3001-1, including the "0" default for an empty or null-text
                    // amt.
                    case "3001":
                        Struct_QRAccount struct_qrAccount = new Struct_QRAccount();
                        struct_qrAccount.respStatus = reply.optString("respStatus");
                        String tempAmt = reply.optString("amt");
                        if (!tempAmt.equals("null") && !TextUtils.isEmpty(tempAmt)) {
                            struct_qrAccount.amt = reply.optString("amt");
                        } else {
                            struct_qrAccount.amt = "0";
                        }
                        struct_qrAccount.respMsg = reply.optString("respMsg");
                        struct_qrAccount.cardState = reply.optString("cardState");
                        struct_qrAccount.limitation = reply.optString("limitation");
                        return struct_qrAccount;
                    // Returns the cardNo from the reply together with the usual status fields.
                    case "3003":
                        Struct_AddPerson struct_addPerson = new Struct_AddPerson();
                        struct_addPerson.cardNo = reply.optString("cardNo");
                        struct_addPerson.reqCode = reply.optString("reqCode");
                        struct_addPerson.respMsg = reply.optString("respMsg");
                        struct_addPerson.respStatus = reply.optString("respStatus");
                        return struct_addPerson;
                    // Paged refund records: totalNum and totalPage are ints. Each item becomes a
                    // RefundRecord with its keys copied one to one, and every payOrder is also
                    // written to the debug log.
                    case "1007"://退款数据查询
                        Struct_TKdata tKdata = new Struct_TKdata();
                        tKdata.respMsg = reply.optString("respMsg");
                        tKdata.respStatus = reply.optString("respStatus");
                        tKdata.reqCode = reply.optString("reqCode");
                        tKdata.totalNum = reply.optInt("totalNum");
                        tKdata.totalPage = reply.optInt("totalPage");
                        // Assigns the variable declared in case 3002; it is assigned before use,
                        // so no value carries over between calls or cases.
                        jsonArraytk = reply.optJSONArray("recodeList");
                        if (jsonArraytk != null && jsonArraytk.length() > 0) {
                            int size = jsonArraytk.length();
                            ArrayList<RefundRecord> refundList = new ArrayList<RefundRecord>();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = jsonArraytk.optJSONObject(i);
                                RefundRecord refundRecord = new RefundRecord();
                                refundRecord.serial = object.optString("serial");
                                refundRecord.time = object.optString("time");
                                refundRecord.status = object.optString("status");
                                // chargeCount is kept as text; no amount formatting is applied in
                                // this case.
                                refundRecord.chargeCount = object.optString("chargeCount");
                                refundRecord.appSerial = object.optString("appSerial");
                                refundRecord.payOrder = object.optString("payOrder");
                                refundRecord.result = object.optString("result");
                                refundRecord.orderStatus = object.optString("orderStatus");
                                ZLog.d("sync payOrder " + object.optString("payOrder"));
                                refundList.add(refundRecord);
                            }
                            tKdata.recodeList = refundList;
                        }
                        return tKdata;

                    // Reads the same recodeList layout as 1007 but renames fields: serial to
                    // serialNum, time to tradeTime, result to chargeResult, chargeCount to
                    // chargeBalance and appSerial to chargeCardNum. status and orderStatus are not
                    // read, and totalNum stays a string here.
                    case "chargerecord":
                        Struct_ChargeRecord struct_chargeRecord = new Struct_ChargeRecord();
                        struct_chargeRecord.respMsg = reply.optString("respMsg");
                        struct_chargeRecord.respStatus = reply.optString("respStatus");
                        struct_chargeRecord.totalNum = reply.optString("totalNum");
                        jsonArraytk = reply.optJSONArray("recodeList");
                        if (jsonArraytk != null && jsonArraytk.length() > 0) {
                            int size = jsonArraytk.length();
                            ArrayList<ChargeRecoed> chargelist = new ArrayList<ChargeRecoed>();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = jsonArraytk.optJSONObject(i);
                                ChargeRecoed refundRecord = new ChargeRecoed();
                                refundRecord.serialNum = object.optString("serial");
                                refundRecord.tradeTime = object.optString("time");
                                refundRecord.chargeResult = object.optString("result");
                                refundRecord.chargeBalance = object.optString("chargeCount");
                                ZLog.d("chargeBalance" + object.optString("chargeCount"));
                                refundRecord.chargeCardNum = object.optString("appSerial");
                                refundRecord.payOrder = object.optString("payOrder");
                                ZLog.d("sync payOrder " + object.optString("payOrder"));
                                chargelist.add(refundRecord);
                            }
                            struct_chargeRecord.chargelist = chargelist;
                        }
                        return struct_chargeRecord;
                    case "1034":
                        // The raw response is cached before it is parsed, so it is stored even
                        // when parseNewsInfo fails and returns null. The reply built above is not
                        // used for this case, because parseNewsInfo parses the text again.
                        SharedCache.getInstance(null).cacheString(
                                "REQCODE_NEWS", result);
                        return parseNewsInfo(result);
                    // Status-only reply into Struct_ReqRefund.
                    case "1026":
                        Struct_ReqRefund struct_reqRefund = new Struct_ReqRefund();
                        struct_reqRefund.respMsg = reply.optString("respMsg");
                        struct_reqRefund.respStatus = reply.optString("respStatus");
                        return struct_reqRefund;
                    case "1028":
                        Struct_GetBalance getBalance = new Struct_GetBalance();
                        getBalance.balance = reply.optString("balance");
                        // The server's frzBalance key is stored in the forzBalance field; both
                        // balances stay strings as sent.
                        getBalance.forzBalance = reply.optString("frzBalance");
                        getBalance.reqCode = reply.optString("reqCode");
                        getBalance.respMsg = reply.optString("respMsg");
                        getBalance.respStatus = reply.optString("respStatus");
                        return getBalance;
                    // Cases 1023, 1025 and 1024 all return Struct_ChangeLoginPW holding only
                    // respStatus and respMsg. The caller tells them apart by the id it sent, not
                    // by the result type.
                    case "1023":
                        Struct_ChangeLoginPW changeLoginPW = new Struct_ChangeLoginPW();
                        changeLoginPW.respStatus = reply.optString("respStatus");
                        changeLoginPW.respMsg = reply.optString("respMsg");
                        return changeLoginPW;

                    case "1025":
                        Struct_ChangeLoginPW loginout = new Struct_ChangeLoginPW();
                        loginout.respStatus = reply.optString("respStatus");
                        loginout.respMsg = reply.optString("respMsg");
                        ZLog.d("impl respStatus -" + reply.optString("respStatus"));
                        return loginout;
                    case "1024"://意见反馈
                        Struct_ChangeLoginPW feedback = new Struct_ChangeLoginPW();
                        feedback.respStatus = reply.optString("respStatus");
                        feedback.respMsg = reply.optString("respMsg");
                        ZLog.d("impl respStatus -" + reply.optString("respStatus"));
                        return feedback;
                    // Cases 1011, 1012, 1010 and 1005 share one layout. The server's sequenceId is
                    // stored in sessionId, serial is kept, and apduList becomes the apdu string of
                    // each item in array order.
                    case "1011":
                        Struct_Charge struct_vertify = new Struct_Charge();
                        struct_vertify.respStatus = reply.optString("respStatus");
                        struct_vertify.respMsg = reply.optString("respMsg");
                        struct_vertify.sessionId = reply.optString("sequenceId");
                        struct_vertify.serial = reply.optString("serial");

                        JSONArray jsonArrayVertify = reply.optJSONArray("apduList");
                        if (jsonArrayVertify != null && jsonArrayVertify.length() > 0) {
                            int size = jsonArrayVertify.length();
                            ArrayList<String> apduList = new ArrayList<String>();
                            for (int i = 0; i < size; i++) {
                                // Each element must be an object. A bare string element makes
                                // optJSONObject return null, the next call throws, and the whole
                                // response becomes null.
                                JSONObject subObj = jsonArrayVertify.optJSONObject(i);
                                apduList.add(subObj.optString("apdu"));
                            }
                            // As in the other cases, an empty or missing apduList leaves the field
                            // at the struct's default instead of an empty list.
                            struct_vertify.apduList = apduList;
                        }
                        return struct_vertify;


                    // Same layout and rules as 1011.
                    case "1012":
                        Struct_Charge struct_date = new Struct_Charge();
                        struct_date.respStatus = reply.optString("respStatus");
                        struct_date.respMsg = reply.optString("respMsg");
                        struct_date.sessionId = reply.optString("sequenceId");
                        struct_date.serial = reply.optString("serial");

                        JSONArray jsonArrayDate = reply.optJSONArray("apduList");
                        if (jsonArrayDate != null && jsonArrayDate.length() > 0) {
                            int size = jsonArrayDate.length();
                            ArrayList<String> apduList = new ArrayList<String>();
                            for (int i = 0; i < size; i++) {
                                JSONObject subObj = jsonArrayDate.optJSONObject(i);
                                apduList.add(subObj.optString("apdu"));
                            }
                            struct_date.apduList = apduList;
                        }
                        return struct_date;
                    // Card record query: totalNum, count and balance all stay strings, so any
                    // arithmetic on them is up to the caller.
                    case "2008":
                        Struct_BindQuery bindQuery = new Struct_BindQuery();
                        bindQuery.respMsg = reply.optString("respMsg");
                        bindQuery.respStatus = reply.optString("respStatus");
                        // totalNum is read as a string here, while 1045, 3002, 3004 and 1007 read
                        // their totalNum with optInt; the choice follows each struct's field type.
                        bindQuery.totalNum = reply.optString("totalNum");
                        JSONArray jsonArrayBind = reply.optJSONArray("cardRecordlist");

                        if (jsonArrayBind != null && jsonArrayBind.length() > 0) {
                            ArrayList<CardRecord> cardRecordList = new ArrayList<>();
                            int size = jsonArrayBind.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObjectBind = jsonArrayBind.optJSONObject(i);
                                CardRecord cardRecord = new CardRecord();
                                cardRecord.cardNum = jsonObjectBind.optString("cardNum");
                                cardRecord.terminalNo = jsonObjectBind.optString("terminalNo");
                                cardRecord.time = jsonObjectBind.optString("time");
                                cardRecord.count = jsonObjectBind.optString("count");
                                cardRecord.type = jsonObjectBind.optString("type");
                                cardRecord.balance = jsonObjectBind.optString("balance");
                                cardRecordList.add(cardRecord);
                            }
                            bindQuery.cardRecordlist = cardRecordList;
                        }

                        return bindQuery;
                    // Same layout and rules as 1011.
                    case "1010":
                        Struct_Charge struct_recoder = new Struct_Charge();
                        struct_recoder.respStatus = reply.optString("respStatus");
                        struct_recoder.respMsg = reply.optString("respMsg");
                        struct_recoder.sessionId = reply.optString("sequenceId");
                        struct_recoder.serial = reply.optString("serial");

                        JSONArray jsonArrayRecoder = reply.optJSONArray("apduList");
                        if (jsonArrayRecoder != null && jsonArrayRecoder.length() > 0) {
                            int size = jsonArrayRecoder.length();
                            ArrayList<String> apduList = new ArrayList<String>();
                            for (int i = 0; i < size; i++) {
                                JSONObject subObj = jsonArrayRecoder.optJSONObject(i);
                                apduList.add(subObj.optString("apdu"));
                            }
                            struct_recoder.apduList = apduList;
                        }
                        return struct_recoder;
                    // Same layout and rules as 1011.
                    case "1005":
                        Struct_Charge struct_charge = new Struct_Charge();
                        struct_charge.respStatus = reply.optString("respStatus");
                        struct_charge.respMsg = reply.optString("respMsg");
                        struct_charge.sessionId = reply.optString("sequenceId");
                        struct_charge.serial = reply.optString("serial");

                        JSONArray jsonArray = reply.optJSONArray("apduList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int size = jsonArray.length();
                            ArrayList<String> apduList = new ArrayList<String>();
                            for (int i = 0; i < size; i++) {
                                JSONObject subObj = jsonArray.optJSONObject(i);
                                apduList.add(subObj.optString("apdu"));
                            }
                            struct_charge.apduList = apduList;
                        }
                        return struct_charge;
                    // Builds AdvertInfosBean items holding only picture and url and stores them in
                    // advertInfo.
                    case "1036":
                        Struct_Advert advert = new Struct_Advert();
                        advert.reqCode = reply.optString("reqCode");
                        advert.respMsg = reply.optString("respMsg");
                        advert.respStatus = reply.optString("respStatus");
                        JSONArray jsonAdvert = reply.optJSONArray("list");
                        if (jsonAdvert != null && jsonAdvert.length() > 0) {
                            int size = jsonAdvert.length();
                            ArrayList<AdvertInfosBean> refundList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = jsonAdvert.optJSONObject(i);
                                AdvertInfosBean picInfosBean = new AdvertInfosBean();
                                picInfosBean.picture = object.optString("picture");
                                picInfosBean.url = object.optString("url");
                                refundList.add(picInfosBean);
                            }
                            advert.advertInfo = refundList;
                        }
                        return advert;
                    // queryUserInfo falls through to autologin, so both ids produce the same
                    // Struct_AutoLogin from the same keys.
                    case "queryUserInfo":
                    case "autologin":
                        Struct_AutoLogin autoLogin = new Struct_AutoLogin();
                        autoLogin.respStatus = reply.optString("respStatus");
                        autoLogin.respMsg = reply.optString("respMsg");
                        autoLogin.token = reply.optString("token");
                        autoLogin.imageUrl = reply.optString("imageUrl");
                        // balance is copied as text without the hundredths formatting used for
                        // record amounts.
                        autoLogin.balance = reply.optString("balance");
                        autoLogin.mobileNo = reply.optString("mobileNo");
                        autoLogin.userName = reply.optString("userName");
                        autoLogin.token = reply.optString("token");
                        autoLogin.cardNo = reply.optString("cardNo");
                        Log.e("testtest", autoLogin.cardNo);
                        return autoLogin;
                    // Status-only reply for the SMS request.
                    case "1003":
                        Struct_RegisterSendSms registerSendSms = new Struct_RegisterSendSms();
                        registerSendSms.respStatus = reply.optString("respStatus");
                        registerSendSms.respMsg = reply.optString("respMsg");
                        return registerSendSms;
                    case "1004":
                        Struct_ForgetPWDChangePWD changePWD = new Struct_ForgetPWDChangePWD();
                        changePWD.respStatus = reply.optString("respStatus");
                        changePWD.respMsg = reply.optString("respMsg");
                        return changePWD;

                    // Registration also returns a token, read next to the status fields.
                    case "1002":
                        Struct_RegisterAccount registerAccount = new Struct_RegisterAccount();
                        registerAccount.respStatus = reply.optString("respStatus");
                        registerAccount.respMsg = reply.optString("respMsg");
                        registerAccount.token = reply.optString("token");
                        return registerAccount;
                    // Login reads the same keys as autologin but returns Struct_LoginAccount, so
                    // code handling both has to accept two types.
                    case "1001":
                        Struct_LoginAccount loginAccount = new Struct_LoginAccount();

                        loginAccount.respStatus = reply.optString("respStatus");
                        loginAccount.respMsg = reply.optString("respMsg");
                        loginAccount.token = reply.optString("token");
                        loginAccount.imageUrl = reply.optString("imageUrl");
                        loginAccount.balance = reply.optString("balance");
                        loginAccount.mobileNo = reply.optString("mobileNo");
                        loginAccount.userName = reply.optString("userName");
                        loginAccount.token = reply.optString("token");
                        loginAccount.cardNo = reply.optString("cardNo");
                        Log.e("testtest", loginAccount.cardNo);
                        return loginAccount;

                }
            }
        } catch (Exception e) {
            // The exception is only printed, and the caller receives null. That is the same value
            // as for a null body or an unknown id, so the caller cannot tell these cases apart.
            e.printStackTrace();

        }

        return null;
    }

    /**
     * 解析新闻数据
     *
     * @param response
     * @return
     */
    private Struct_NewsInfo parseNewsInfo(String response) {
        // Parses the raw text with a plain JSONObject, independent of the reply object built in
        // syncNetPerformUnpack.
        try {
            JSONObject reply = new JSONObject(response);
            Struct_NewsInfo info = new Struct_NewsInfo();
            info.respMsg = reply.optString("respMsg");
            info.respStatus = reply.optString("respStatus");
            // Field names differ from the keys: totalPage goes to pageNO and pageSize to
            // pagetSize. All three counts stay strings.
            info.pageNO = reply.optString("totalPage");
            info.totalCount = reply.optString("totalCount");
            info.pagetSize = reply.optString("pageSize");
            JSONArray jsonNewslist = reply.optJSONArray("list");
            // As in the main method, listNewsBean is set only when the list array is present and
            // non-empty.
            if (jsonNewslist != null && jsonNewslist.length() > 0) {
                int size = jsonNewslist.length();
                ArrayList<ListNewsBean> newsBeans = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Each item is fetched as text with getString and parsed again into a
                    // JSONObjectSub. If getString or that parse throws, the catch below returns
                    // null for the whole news result, not just for that item.
                    JSONObject jsonObject = new JSONObjectSub(jsonNewslist.getString(i));
                    ListNewsBean listNewsBean = new ListNewsBean();
                    listNewsBean.deptIssueDate = jsonObject.optString("deptIssueDate");
                    listNewsBean.issueDate = jsonObject.optString("issueDate");
                    listNewsBean.issueDept = jsonObject.optString("issueDept");
                    listNewsBean.newsId = jsonObject.optString("newsId");
                    listNewsBean.operatorId = jsonObject.optString("operatorId");
                    listNewsBean.source = jsonObject.optString("source");
                    listNewsBean.title = jsonObject.optString("title");
                    listNewsBean.titlePicture = jsonObject.optString("titlePicture");
                    newsBeans.add(listNewsBean);

                }

                // Items keep the server's order; nothing here sorts by issueDate.
                info.listNewsBean = newsBeans;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; case 1034 passes this null straight back to its caller
        // after the raw text has already been cached.
        return null;
    }


    /**
     * Walks the APDU hex strings in order and returns the data bytes of the first one that
     * isSelectCommand accepts and that is longer than five bytes. Byte 4 is read as an unsigned
     * length, and that many bytes from offset 5 are copied. For a 21-byte command whose byte 4 is
     * 0x10, bytes 5 to 20 come back. Returns null for a null list or when nothing qualifies.
     */
    private byte[] getAid(ArrayList<String> apdulist) {
        if (apdulist != null) {
            for (String apdu : apdulist) {
                // Strings without the prefix are skipped; the first qualifying match wins and
                // later ones are ignored.
                if (isSelectCommand(apdu)) {
                    byte[] tempApdu = ByteUtils.hex2byte(apdu);
                    {
                        // Needs at least six bytes so that index 4 and one data byte exist; a
                        // shorter match is skipped and the loop moves on. The copy relies on the
                        // length byte: if fewer than 5 + i bytes follow, arraycopy throws
                        // IndexOutOfBoundsException, which this method does not catch.
                        if (tempApdu.length > 5) {
                            // & 0xFF reads the byte as 0 to 255. Without it, a length byte of 0x80
                            // or more would be negative and new byte[i] would throw
                            // NegativeArraySizeException.
                            int i = (tempApdu[4] & 0xFF);
                            byte[] bs = new byte[i];
                            System.arraycopy(tempApdu, 5, bs, 0, i);
                            // The returned array is a new copy, so changing it does not touch
                            // tempApdu or the source strings.
                            return bs;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A case-sensitive prefix test on the hex text, so the same command written in lower-case hex
     * does not match. A null string throws NullPointerException, which getAid does not catch.
     */
    private boolean isSelectCommand(String apdu) {
        boolean flag = false;
        if (apdu.startsWith("00A4040010")) {
            flag = true;
        }
        return flag;
    }


}
