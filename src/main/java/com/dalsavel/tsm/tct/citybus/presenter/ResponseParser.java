/*
 * Turns a JSON response body into a typed result object, choosing the type from the request
 * identifier that BasePresenter's callback passes in. One shared instance serves every caller, and
 * parse keeps no state between calls. Each case copies fields with optString, so a missing key
 * becomes an empty string instead of an error. Nested arrays become lists only when they are
 * present and non-empty. A null body, an unknown identifier or any exception during parsing yields
 * null, which callers must treat as no result. The response status is copied as text and not
 * judged here.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import com.android.citylink.syncnetwork.request.ResponseHandler;
import com.dalsavel.tsm.tct.citybus.struct.AccountInfo;
import com.dalsavel.tsm.tct.citybus.struct.CardInfo;
import com.dalsavel.tsm.tct.citybus.struct.CardRecordResult;
import com.dalsavel.tsm.tct.citybus.struct.ChargeRecordResult;
import com.dalsavel.tsm.tct.citybus.struct.LoginReply;
import com.dalsavel.tsm.tct.citybus.struct.OrderInfo;
import com.dalsavel.tsm.tct.citybus.struct.PasswordInfo;
import com.dalsavel.tsm.tct.citybus.struct.PicInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.ReceiptInfo;
import com.dalsavel.tsm.tct.citybus.struct.RefundRecordResult;
import com.dalsavel.tsm.tct.citybus.struct.RegisterForm;
import com.dalsavel.tsm.tct.citybus.struct.RegisterResult;
import com.dalsavel.tsm.tct.citybus.struct.ServiceConfirmResult;
import com.dalsavel.tsm.tct.citybus.struct.ServiceRecordlistBean;
import com.dalsavel.tsm.tct.citybus.struct.ServiceSubmitResult;
import com.dalsavel.tsm.tct.citybus.struct.SmsResult;
import com.dalsavel.tsm.tct.citybus.struct.Struct_Advance;
import com.dalsavel.tsm.tct.citybus.struct.Struct_MakeRecord;
import com.dalsavel.tsm.tct.citybus.struct.TransactionInfo;
import com.dalsavel.tsm.tct.citybus.struct.VersionInfo;
import com.dalsavel.tsm.tct.citybus.ui.CardRecord;
import com.dalsavel.tsm.tct.citybus.ui.ChargeRecoed;
import com.dalsavel.tsm.tct.citybus.ui.RefundRecord;
import com.dalsavel.tsm.tct.citybus.utils.HexUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser implements ResponseHandler
{

    private static volatile ResponseParser instance = null;

    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the synchronized block, and the lock lets only one thread create it. The instance is
     * returned as the ResponseHandler interface.
     */
    public static ResponseHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (ResponseParser.class)
            {
                if (instance == null)
                {

                    instance = new ResponseParser();

                }
            }

        }

        return instance;

    }

    private ResponseParser()
    {
    }

    @Override
    public Object parse(String content, String identifier, int resultCode)
    {
        // resultCode is only logged and does not affect which object is built. The raw body is
        // logged before parsing, so it also appears in the log when the parse fails.
        LogUtil.log("response: ：" + content +"requestid --->" + identifier + "result--->" + resultCode);
        try
        {
            // A null body skips the switch and reaches the final return null; BasePresenter's
            // callback posts its failure message before it calls parse.
            if (content != null)
            {
                // Malformed JSON throws here and is caught below, so the caller gets null just as
                // it does for a missing body.
                JSONObject jsonObject = new JSONObject(content);
                // Switching on a null identifier throws NullPointerException, which the same catch
                // turns into null. Identifiers not listed reach default and also yield null.
                switch (identifier)
                {
                    case "1001":
                        // Login reply: status, message, token, image URL, balance, mobile number
                        // and user name, all kept as strings; balance is not converted to a
                        // number.
                        LoginReply loginReply = new LoginReply();
                        loginReply.respStatus = jsonObject.optString("respStatus");
                        loginReply.respMsg = jsonObject.optString("respMsg");
                        loginReply.token = jsonObject.optString("token");
                        loginReply.imageUrl = jsonObject.optString("imageUrl");
                        loginReply.balance = jsonObject.optString("balance");
                        loginReply.mobileNo = jsonObject.optString("mobileNo");
                        loginReply.userName = jsonObject.optString("userName");
                        loginReply.token = jsonObject.optString("token");
                        return loginReply;

                    case "autologin":
                    case "queryUserInfo":
                        // Both identifiers share one result type, and only status and message are
                        // read; any other fields in the body are ignored.
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.respStatus = jsonObject.optString("respStatus");
                        accountInfo.respMsg = jsonObject.optString("respMsg");

                        return accountInfo;

                    case "1002":

                        // The registration result carries a token alongside status and message.
                        RegisterResult registerResult = new RegisterResult();
                        registerResult.respStatus = jsonObject.optString("respStatus");
                        registerResult.respMsg = jsonObject.optString("respMsg");
                        registerResult.token = jsonObject.optString("token");
                        return registerResult;

                    case "1003":

                        // 1003 and 1004 read only status and message, each into its own result
                        // type.
                        SmsResult smsResult = new SmsResult();
                        smsResult.respStatus = jsonObject.optString("respStatus");
                        smsResult.respMsg = jsonObject.optString("respMsg");
                        return smsResult;

                    case "1004":

                        ReceiptInfo receiptInfo = new ReceiptInfo();
                        receiptInfo.respStatus = jsonObject.optString("respStatus");
                        receiptInfo.respMsg = jsonObject.optString("respMsg");
                        return receiptInfo;

                    case "1028":

                        // Balance and frozen balance stay as the server's strings, and reqCode is
                        // copied as well.
                        TransactionInfo transactionInfo = new TransactionInfo();
                        transactionInfo.balance = jsonObject.optString("balance");
                        transactionInfo.frzBalance = jsonObject.optString("frzBalance");
                        transactionInfo.reqCode = jsonObject.optString("reqCode");
                        transactionInfo.respMsg = jsonObject.optString("respMsg");
                        transactionInfo.respStatus = jsonObject.optString("respStatus");
                        return transactionInfo;

                    case "1027":

                        Struct_Advance struct_advance = new Struct_Advance();
                        struct_advance.reqCode = jsonObject.optString("reqCode");
                        struct_advance.respStatus = jsonObject.optString("respStatus");
                        struct_advance.respMsg = jsonObject.optString("respMsg");
                        // optJSONArray returns null when the key is missing or is not an array. In
                        // that case, or when the array is empty, picInfos is left unassigned.
                        JSONArray advArray = jsonObject.optJSONArray("picInfos");
                        if(advArray!=null && advArray.length()>0)
                        {
                            ArrayList<PicInfosBean> resultlist = new ArrayList<>();
                            int resultSize = advArray.length();
                            for (int i = 0; i < resultSize; ++i) {
                                // An element that is not a JSON object comes back null, so the
                                // next optString throws and the whole parse returns null from the
                                // catch.
                                JSONObject object = advArray.optJSONObject(i);
                                PicInfosBean service = new PicInfosBean();
                                // Keys inside each picture entry are snake_case, unlike the
                                // camelCase top-level keys.
                                service.orderType=object.optString("order_type");
                                service.picLink=object.optString("pic_link");
                                service.picName=object.optString("pic_name");
                                service.picOutlinkFlag=object.optString("pic_outlink_flag");
                                service.picOutlink=object.optString("pic_outlink");
                                resultlist.add(service);
                            }
                            struct_advance.picInfos=resultlist;
                        }
                        return struct_advance;

                    case "2001":

                        // Besides status and message, the serial is the only field read here.
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.respStatus = jsonObject.optString("respStatus");
                        orderInfo.respMsg = jsonObject.optString("respMsg");
                        orderInfo.serial = jsonObject.optString("serial");
                        return orderInfo;

                    case "2005":
                    case "2006":

                        // 2005 and 2006 share this structure. Each serviceRecordlist entry becomes
                        // one ServiceRecordlistBean, kept in server order.
                        Struct_MakeRecord struct_makeRecord = new Struct_MakeRecord();
                        struct_makeRecord.respStatus = jsonObject.optString("respStatus");
                        struct_makeRecord.respMsg = jsonObject.optString("respMsg");
                        JSONArray serviceArray = jsonObject.optJSONArray("serviceRecordlist");
                        if(serviceArray!=null && serviceArray.length()>0)
                        {
                            ArrayList<ServiceRecordlistBean> resultlist = new ArrayList<>();
                            int resultSize = serviceArray.length();
                            for (int i = 0; i < resultSize; ++i) {
                                JSONObject object = serviceArray.optJSONObject(i);
                                ServiceRecordlistBean service = new ServiceRecordlistBean();
                                service.cardType=(object.optString("cardType"));
                                service.pName=(object.optString("pName"));
                                service.pNo=(object.optString("pNo"));
                                service.serial=(object.optString("serial"));
                                service.time=(object.optString("time"));
                                service.serviceType=(object.optString("serviceType"));
                                service.status=(object.optString("status"));
                                resultlist.add(service);
                            }
                            struct_makeRecord.serviceRecordList=resultlist;
                        }
                        return struct_makeRecord;

                    case "1029":

                        // Only status and message are read; no version value is taken from the
                        // body.
                        VersionInfo versionInfo = new VersionInfo();
                        versionInfo.respMsg = jsonObject.optString("respMsg");
                        versionInfo.respStatus = jsonObject.optString("respStatus");

                        return versionInfo;

                    case "2002":
                        // Submit and confirm results are separate types that hold the same two
                        // fields.
                        ServiceSubmitResult submitResult = new ServiceSubmitResult();
                        submitResult.respMsg = jsonObject.optString("respMsg");
                        submitResult.respStatus = jsonObject.optString("respStatus");
                        return submitResult;

                    case "2003":
                        ServiceConfirmResult confirmResult = new ServiceConfirmResult();
                        confirmResult.respMsg = jsonObject.optString("respMsg");
                        confirmResult.respStatus = jsonObject.optString("respStatus");
                        return confirmResult;

                    case "1024":
                    case "1025":
                        // 1024 and 1025 share CardInfo and log the status. 1023 fills the same
                        // fields into its own instance without logging.
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.respStatus = jsonObject.optString("respStatus");
                        cardInfo.respMsg = jsonObject.optString("respMsg");
                        LogUtil.log("impl respStatus -"+jsonObject.optString("respStatus"));
                        return cardInfo;

                    case "1023":
                        CardInfo cardInfo1 = new CardInfo();
                        cardInfo1.respStatus = jsonObject.optString("respStatus");
                        cardInfo1.respMsg = jsonObject.optString("respMsg");
                        return cardInfo1;

                    case "1005":
                    case "1010":
                    case "1012":
                    case "1011":

                        // Four identifiers share RegisterForm, which holds status, message,
                        // sequenceId, serial and a list of command strings.
                        RegisterForm registerForm1 = new RegisterForm();
                        registerForm1.respStatus = jsonObject.optString("respStatus");
                        registerForm1.respMsg = jsonObject.optString("respMsg");
                        registerForm1.sequenceId = jsonObject.optString("sequenceId");
                        registerForm1.serial = jsonObject.optString("serial");
                        JSONArray apdpArray = jsonObject.optJSONArray("apduList");
                        if(apdpArray!=null && apdpArray.length()>0)
                        {
                            ArrayList<String> resultlist = new ArrayList<>();
                            int resultSize = apdpArray.length();
                            for (int i = 0; i < resultSize; i++) {
                                JSONObject object = apdpArray.optJSONObject(i);
                                // Each apduList element is an object whose apdu field holds the
                                // command text. The strings keep server order and are not
                                // converted to bytes here. An element without an apdu key adds an
                                // empty string.
                                resultlist.add(object.optString("apdu"));
                            }
                            registerForm1.apduList=resultlist;
                        }
                        return registerForm1;

                    case "2008":

                        CardRecordResult cardRecordResult = new CardRecordResult();
                        cardRecordResult.respMsg = jsonObject.optString("respMsg");
                        cardRecordResult.respStatus = jsonObject.optString("respStatus");
                        // totalNum stays a string. Each cardRecordlist entry maps one to one onto
                        // a CardRecord, with every field kept as text.
                        cardRecordResult.totalNum = jsonObject.optString("totalNum");
                        JSONArray jsonArray = jsonObject.optJSONArray("cardRecordlist");
                        if(jsonArray!=null && jsonArray.length()>0)
                        {
                            ArrayList<CardRecord> resultlist = new ArrayList<>();
                            int resultSize = jsonArray.length();
                            for (int i = 0; i < resultSize; i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                CardRecord cardRecord = new CardRecord();
                                cardRecord.cardNum=object.optString("cardNum");
                                cardRecord.terminalNo=object.optString("terminalNo");
                                cardRecord.time=object.optString("time");
                                cardRecord.count=object.optString("count");
                                cardRecord.type=object.optString("type");
                                cardRecord.balance=object.optString("balance");
                                resultlist.add(cardRecord);
                            }
                            cardRecordResult.cardRecordList=resultlist;
                        }
                        return cardRecordResult;

                    case "1007":
                        RefundRecordResult refundResult = new RefundRecordResult();
                        refundResult.respMsg = jsonObject.optString("respMsg");
                        refundResult.respStatus = jsonObject.optString("respStatus");
                        refundResult.totalNum = jsonObject.optString("totalNum");
                        // Refund records are read from the key recodeList; the chargerecord case
                        // reads the same key name.
                        JSONArray recodeArray = jsonObject.optJSONArray("recodeList");
                        if(recodeArray!=null && recodeArray.length()>0)
                        {
                            ArrayList<RefundRecord> resultlist = new ArrayList<>();
                            int resultSize = recodeArray.length();
                            for (int i = 0; i < resultSize; ++i) {
                                JSONObject object = recodeArray.optJSONObject(i);
                                RefundRecord refundRecord = new RefundRecord();
                                refundRecord.serial=(object.optString("serial"));
                                refundRecord.time=(object.optString("time"));
                                refundRecord.status=(object.optString("status"));
                                refundRecord.chargeCount=(object.optString("chargeCount"));
                                refundRecord.appSerial=(object.optString("appSerial"));
                                refundRecord.payOrder=(object.optString("payOrder"));
                                // Each record's payOrder is logged as it is read.
                                LogUtil.log("sync payOrder " + object.optString("payOrder"));
                                resultlist.add(refundRecord);
                            }
                            refundResult.recordList=resultlist;
                        }
                        return refundResult;

                    case "1026":
                        PasswordInfo passwordInfo = new PasswordInfo();
                        passwordInfo.respMsg = jsonObject.optString("respMsg");
                        passwordInfo.respStatus = jsonObject.optString("respStatus");
                        return passwordInfo;

                    case "chargerecord":
                        ChargeRecordResult chargeResult = new ChargeRecordResult();
                        chargeResult.respMsg = jsonObject.optString("respMsg");
                        chargeResult.respStatus = jsonObject.optString("respStatus");
                        // Charge records mirror refund records but hold result instead of status,
                        // and they log chargeCount and payOrder for each entry.
                        chargeResult.totalNum = jsonObject.optString("totalNum");
                        JSONArray  chargeArray = jsonObject.optJSONArray("recodeList");
                        if(chargeArray!=null && chargeArray.length()>0)
                        {
                            ArrayList<ChargeRecoed> resultlist = new ArrayList<>();
                            int resultSize = chargeArray.length();
                            for (int i = 0; i <resultSize; i++) {
                                JSONObject object = chargeArray.optJSONObject(i);
                                ChargeRecoed chargeRecoed = new ChargeRecoed();
                                chargeRecoed.serial=(object.optString("serial"));
                                chargeRecoed.time=(object.optString("time"));
                                chargeRecoed.result=(object.optString("result"));
                                chargeRecoed.chargeCount=(object.optString("chargeCount"));
                                LogUtil.log("chargeBalance"+object.optString("chargeCount"));
                                chargeRecoed.appSerial=(object.optString("appSerial"));
                                chargeRecoed.payOrder=(object.optString("payOrder"));
                                LogUtil.log("sync payOrder " + object.optString("payOrder"));
                                resultlist.add(chargeRecoed);
                            }
                            chargeResult.recordList=resultlist;
                        }
                        return chargeResult;
                    default:
                        break;
                }
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] extractSelectApdu(ArrayList<String> apduCodeList)
    {
        if (apduCodeList != null)
        {
            for (String apdu : apduCodeList)
            {
                if (isSelectCommand(apdu))
                {
                    byte[] selectApdu = HexUtils.hexToBytes(apdu);
                    if (selectApdu.length > 5)
                    {
                        int apduLength = selectApdu[4] & 0xFF;
                        byte[] apduContent = new byte[apduLength];
                        System.arraycopy(selectApdu, 5, apduContent, 0, apduLength);

                        return apduContent;
                    }
                }
            }
        }

        return null;
    }

    private boolean isSelectCommand(String apdu)
    {
        boolean isSelectCommand = apdu.startsWith("00A4040010");
        return isSelectCommand;
    }
}
