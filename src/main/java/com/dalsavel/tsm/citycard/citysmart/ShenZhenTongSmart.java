/*
 * Reads a city transit card applet over NFC through the static NFCSmartCardManager, and sends
 * caller-supplied APDU lists to it. There are two paths. In the first, keys placed in mXmlCmdKey
 * choose named command groups for exeuSmartXmlCmd, and each command's response comes back through
 * excutCmdResponse, which parses it into the serial, balance, terminal and record fields. In the
 * second, direct exeuSmartCmd calls are parsed in place. getCardInfo runs initial() to select the
 * card files, then runs one group per requested key and copies the matching field into a Bundle.
 */
package com.dalsavel.tsm.citycard.citysmart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.citycard.CityCard;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.utils.ByteUtils;
import com.dalsavel.tsm.citycard.utils.FormatUtils;
import com.dalsavel.tsm.citycard.utils.ZLogCard;
import com.fenvator.cardnfc.smartcard.NFCSmartCardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>深圳通卡的底层接口</p>
 */
public class ShenZhenTongSmart extends CityCompatible {

    /**
     * Ordered group keys returned by excutXMLSelectedCmd; the card manager runs whatever this
     * holds at the moment exeuSmartXmlCmd is called, so it is refilled right before each call.
     */
    private List<String> mXmlCmdKey = null;
    //选择文件是否成功
    private boolean mSelectFile = true;
    //存放应用序列号
    private String mAppSerial = null;
    //存放终端编号
    private String mTerminalNo = null;
    //存放余额
    private String mBlance = null;
    //存放深圳通本地交易记录
    private ArrayList<TradeRecord> mLocalRecode = null;
    //存放深圳通外地交易记录
    private ArrayList<TradeRecord> mOtherRecode = null;
    //存放深圳通充值交易记录
    private ArrayList<TradeRecord> mChargeRecode = null;

    //初始化mXmlCmdKey
    public ShenZhenTongSmart() {
        // The synchronized wrapper only makes single list calls atomic; the clear, add and execute
        // sequences rely on the class lock taken in getCardInfo.
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    /*
     * 初始化
     */
    private boolean initial() {
        // Inserting at index 0 puts the file-select group ahead of any keys already in the list,
        // so the select runs before them.
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
        // mSelectFile starts true and is only changed by excutCmdResponse, so if no select
        // response arrives this still reports success.
        return mSelectFile;
    }

    /*
     * 判断城市卡是否存在
     * true表示有 false表示没有
     */
    @Override
    public boolean appIsExist() {
        boolean Existence = NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
        return Existence;
    }

    /*
     * 执行命令和响应的回调 可以拿到每条命令和命令的顺序，不管是成功的还是失败的
     * @param exectCmd   执行的命令组
     * @param cmd        执行的指令
     * @param response   响应的数据
     */
    @Override
    public boolean excutCmdResponse(String exectCmd, String cmd, byte[] response) {
        // Every response of every group passes through here; exectCmd names the group, and
        // responses are converted to uppercase-free hex by ByteUtils.getHex before being matched
        // on the trailing status word 9000.
        ZLogCard.d("excutCmdResponse exect_cmd =" + exectCmd + " - " + cmd + " - " + ByteUtils.getHex(response));
        String resp = null;
        // The file-select group can contain two select-by-file-id commands; each one records its
        // own outcome in mSelectFile, so after the group the flag reflects the last of these two
        // to respond.
        if ("city_file_cmd".equals(exectCmd)) {
            resp = ByteUtils.getHex(response);
            if ("00A40000021001".equals(cmd)) {
                // A response such as "6F..9000" counts as success; in that case the method returns
                // false, and every other path returns true.
                if (resp != null && resp.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    mSelectFile = false;
                }
            } else if ("00A40000023F01".equals(cmd)) {
                if (resp != null && resp.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    mSelectFile = false;
                }
            }
        } else if ("local_recoder".equals(exectCmd)) {
            resp = ByteUtils.getHex(response);
            mLocalRecode = readSZTRecord(resp, null);
        } else if ("remove_recoder".equals(exectCmd)) {
            resp = ByteUtils.getHex(response);
            mOtherRecode = readSZTRecord(resp, null);
        } else if ("charge_recode".equals(exectCmd)) {
            resp = ByteUtils.getHex(response);
            // "02" keeps only records of that trade type; the local and remote groups pass null,
            // which keeps every type except "02".
            mChargeRecode = readSZTRecord(resp, "02");
        } else if ("terminalno".equals(exectCmd)) {
            resp = ByteUtils.getHex(response);
            mTerminalNo = getTerminalNo(resp);
        } else if ("appserial".equals(exectCmd)) {
            resp = ByteUtils.getHex(response);
            mAppSerial = getAppSerial(resp);
        } else if (("blance".equals(exectCmd))) {
            resp = ByteUtils.getHex(response);
            mBlance = getBalance(resp);
        }
        return true;
    }


    /*
     * 执行XML指令的列表
     */
    @Override
    public List<String> excutXMLSelectedCmd() {
        return mXmlCmdKey;
    }

    /*
     * 响应返回后的操作
     */
    @Override
    public void responseBackgroud() {

    }

    /*
     * 获取卡信息
     * cardKeys 通过Key值来区分，这里使用模块化的方法，如果需要都可以在这里获取，然后组成一个Bundle进行返回
     */
    @Override
    public Message getCardInfo(String[] cardKeys) {
        // Locking on the class object, not on the instance, serializes card reads across all
        // instances, which matters because the card manager is static and the fields are filled by
        // callbacks.
        synchronized (ShenZhenTongSmart.class) {
            Message msg = Message.obtain();
            Bundle budle = new Bundle();
            // A null or empty key array, or a failed initial(), yields a Message whose Bundle is
            // empty.
            if (cardKeys != null && cardKeys.length > 0) {
                //初始化
                if (initial()) {
                    for (int i = 0; i < cardKeys.length; i++) {
                        // Clearing before each key makes each exeuSmartXmlCmd call run exactly one
                        // group, so the field read afterwards belongs to that group.
                        mXmlCmdKey.clear();
                        switch (cardKeys[i]) {
                            case "card_serial"://获取卡序列号
                                mXmlCmdKey.add("appserial");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                // The field is read straight after the call, so it only holds this
                                // card's value if the callback ran during the call; otherwise it
                                // keeps its previous value, or null on a new instance.
                                budle.putString("card_serial", mAppSerial);
                                break;
                            case "card_num"://获取卡卡号
                                // card_num runs the same appserial group as card_serial, so both
                                // keys yield the same string.
                                mXmlCmdKey.add("appserial");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                budle.putString("card_num", mAppSerial);
                                break;
                            case "card_blance"://获取卡余额
                                mXmlCmdKey.add("blance");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                budle.putString("card_blance", mBlance);
                                break;
                            case "card_terminalno"://获取卡终端编号
                                mXmlCmdKey.add("terminalno");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                budle.putString("card_terminalno", mTerminalNo);
                                break;
                            // This key bypasses the group mechanism and returns raw hex including
                            // the status word, or null when the file select fails.
                            case "card_last_recoder"://最后一条交易记录
                                budle.putString("card_last_recoder", readLastSZTRecord());
                                break;
                            case "card_local_recode"://本地交易记录
                                // Each record getter runs its group first, so requesting several
                                // record keys reads the card once per key. Keys not listed in the
                                // switch are ignored.
                                budle.putParcelableArrayList("card_local_recode", getmLocalRecode());
                                break;
                            case "card_remote_recode"://外地交易记录
                                budle.putParcelableArrayList("card_remote_recode", getmOtherRecode());
                                break;
                            case "card_charge_recode"://充值交易记录
                                budle.putParcelableArrayList("card_charge_recode", getmChargeRecode());
                                break;
                        }
                    }
                }
            }
            msg.setData(budle);
            return msg;
        }
    }

    /*
     * 判定卡类型
     * @return 有错误信息返回错误信息，无错误信息返回null
     */
    @Override
    public String jugementCardType() {
        // Returns null when the card is usable, otherwise a user-facing message; initial() is
        // called for its select side effect and its result is not checked.
        String message;
        //清除集合中的数据
        mXmlCmdKey.clear();
        //初始化
        initial();
        //读取卡状态记录，第4字节为卡状态
        String file = "00b201cc20";
        String fileResult = null;
        byte[] temResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, file);
        fileResult = ByteUtils.getHex(temResp);
        // Requiring more than 8 hex chars guarantees substring(6, 8) exists; that slice is the
        // fourth byte. For example, "0102030300...9000" gives "03", which returns null, while "00"
        // asks the user to activate the card first.
        if (fileResult != null && fileResult.length() > 8 && fileResult.endsWith("9000")) {
            String result = fileResult.substring(6, 8);
            ZLogCard.d("CardType-Result-->" + result);
            switch (result) {
                case "03":
                    message = null;
                    break;
                case "00":
                    message = "充值前请使用鹏淘APP开通卡片";
                    break;
                default:
                    message = "卡片状态异常，请与客服000-0000000联系解决";
                    break;
            }
        } else {
            // Reached when there is no response, the response is too short, or the status is not
            // 9000.
            message = "卡片异常，请退出重试！";
        }
        return message;
    }

    //返回卡序列
    @Override
    public String getCardSerial(String cardNum) {
        // The serial and number arrive already decoded from getAppSerial, so both getters pass the
        // input through unchanged.
        return cardNum;
    }

    //返回卡号
    @Override
    public String getCardNum(String cardNum) {
        return cardNum;
    }

    //返回格式化后的卡余额
    public String getCardBlance(String balance) {
        // Same result as getCardBalance; this variant is not part of the overridden interface.
        return FormatUtils.formatAmount(balance);
    }

    //返回卡余额
    @Override
    public String getCardBalance(String balance) {
        return FormatUtils.formatAmount(balance);//格式化余额
    }


    /*
     * 执行APDU指令的列表
     * @param apduList  apdu集合
     * @param aid       应用编号
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, String aid) {
        // Sends each APDU in order and stops at the first response not ending in 9000. The last*
        // fields describe the last APDU sent, including the failing one, and APDUSum counts the
        // successes. A null list throws NullPointerException in the loop.
        ZLogCard.i("executeApdus");
        String resp = null;
        int succedNum = 0;
        CardPOR cardPOR = new CardPOR();
        String tempAid;
        // A null aid, or one shorter than two chars, falls back to the card's own AID.
        if (aid != null && aid.length() > 1) {
            tempAid = aid;
        } else {
            tempAid = CityCard.AID;
        }

        for (String apdu : apduList) {
            // Select-by-name commands are never sent and do not count toward APDUSum; the aid is
            // passed with every exeuSmartCmd call instead.
            if (isSelectCommand(apdu)) {
                continue;
            }
            byte[] temResp = NFCSmartCardManager.exeuSmartCmd(tempAid, apdu);//执行APDU
            resp = ByteUtils.getHex(temResp);
            cardPOR.setLastApdu(apdu);
            cardPOR.setLastData(resp);
            cardPOR.setLastApduSW(getSW(resp));
            if (resp != null && resp.endsWith("9000")) {
                cardPOR.setAPDUSum("" + (++succedNum));
            } else {
                break;
            }
        }

        return cardPOR;
    }

    /*
     * 判断列表中是否含有选择文件指令
     * @param apdulist apdu集合
     */
    private boolean jugementSelectFile(ArrayList<String> apdulist) {
        // True when any element is a select-by-name command; a null list gives false.
        boolean flag = false;
        if (apdulist != null) {
            for (String apdu : apdulist) {
                if (isSelectCommand(apdu)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /*
     * 是否为选择文件命令
     * @param apdu
     * @return
     */
    private boolean isSelectCommand(String apdu) {
        boolean flag = false;
        // The match is case-sensitive, so a lowercase "00a404" is not treated as a select and
        // would be sent.
        if (apdu.startsWith("00A404")) {
            flag = true;
        }
        return flag;
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, int flag, String aid) {
        StringBuffer respBuf = new StringBuffer();
        String resp = null;
        int succedNum = 0;
        int apduAmount = 0;
        CardPOR cardPOR = new CardPOR();
        String tempAid;
        if (aid != null && aid.length() > 1) {
            tempAid = aid;
        } else {
            tempAid = CityCard.AID;
        }
        if (apduList != null && apduList.size() != 0) {
            apduAmount = apduList.size();
            ZLogCard.d("apduAmount--->" + apduAmount);
        }

        // Select commands are skipped below, so the presence of any select is credited as one
        // success up front, however many selects the list holds.
        if (jugementSelectFile(apduList)) {//含有选择文件指令时计为已成功一条
            succedNum = 1;
        }

        for (String apdu : apduList) {
            if (!apdu.contains("[#]")) {
                if (isSelectCommand(apdu)) {
                    continue;
                }
                byte[] temResp = NFCSmartCardManager.exeuSmartCmd(tempAid, apdu);//执行APDU
                resp = ByteUtils.getHex(temResp);
                cardPOR.setLastApdu(apdu);
                // Null responses and those shorter than four hex chars are not appended, yet with
                // flag other than 2 they still count as successes.
                if (resp != null && resp.length() >= 4 && respBuf.length() <= 0) {
                    respBuf = respBuf.append(resp);
                } else if (resp != null && resp.length() >= 4 && respBuf.length() > 0) {
                    respBuf = respBuf.append(";").append(resp);
                }
                cardPOR.setLastData(respBuf.toString());
                cardPOR.setLastApduSW(getSW(resp));
                ZLogCard.d("cardPOR(![#])-->" + cardPOR.toString());
                if ((flag != 2) || (resp != null && resp.endsWith("9000"))) {
                    ++succedNum;
                    cardPOR.setAPDUSum("" + succedNum);
                } else {
                    // Pads a "6A6A;" entry for each APDU left after the failing one. For example,
                    // with 5 APDUs including one select, a failure on the second real APDU leaves
                    // succedNum at 2, so 5 - 3 = 2 entries are added.
                    for (int failedNum = 0; failedNum < apduAmount - (succedNum + 1); failedNum++) {
                        respBuf = respBuf.append("6A6A;");//6A6A 执行失败
                    }
                    cardPOR.setLastData(respBuf.toString().replace(";9000", ""));
                    break;
                }
                continue;
            } else {
                if (isSelectCommand(apdu)) {
                    continue;
                }
                ZLogCard.d("transceiveSztApduListT...");
                // For "80DC...[#]9000|6A82", cApdu is the text before the first "[" and apduStr is
                // the text after the first "]", here "9000|6A82".
                String apduStr = apdu.substring(apdu.indexOf("]") + 1, apdu.length());
                ZLogCard.d("apduStr(期望值)--->" + apduStr);
                String cApdu = apdu.substring(0, apdu.indexOf("["));
                ZLogCard.d("cApdu(截取的apdu指令)--->" + cApdu);

                byte[] temResp = NFCSmartCardManager.exeuSmartCmd(tempAid, cApdu);//执行APDU，响应后4位与apduStr比较
                ZLogCard.d("temResp->" + temResp);
                resp = ByteUtils.getHex(temResp);


                //如果响应的后四位包含在期望值里
                ZLogCard.d("resp->" + resp);
                String swStr = (resp != null && resp.length() >= 4) ? resp.substring(resp.length() - 4, resp.length()) : null;
                ZLogCard.d("swStr(响应的后四位)--->" + swStr);
                // A match means the last four hex chars of the response occur anywhere in the
                // expected text; flag does not affect this check.
                if (swStr != null && apduStr.contains(swStr)) {
                    cardPOR.setLastApdu(apdu);
                    ZLogCard.d("cardPOR(setLastApdu)--->" + cardPOR.toString());
                    if (resp.length() >= 4 && respBuf.length() <= 0) {
                        respBuf = respBuf.append(resp);
                    } else if (resp.length() >= 4 && respBuf.length() > 0) {
                        respBuf = respBuf.append(";").append(resp);
                    }
                    cardPOR.setLastData(respBuf.toString());
                    ZLogCard.d("lastdata(contains)" + respBuf.toString());
                    cardPOR.setLastApduSW(getSW(resp));
                    ZLogCard.d("sw--->" + getSW(resp));
                    succedNum++;
                    cardPOR.setAPDUSum("" + succedNum);
                    ZLogCard.d("cardPOR--->" + cardPOR.toString());
                    ZLogCard.d("transceiveSztApduListT...执行完毕");
                } else {
                    // On mismatch the loop stops, and the failing response is not added to
                    // respBuf.
                    ZLogCard.d("不符合条件break");
                    cardPOR.setLastApdu(apdu);
                    cardPOR.setLastApduSW(getSW(resp));
                    break;
                }
            }
        }

        // With flag 2 the last status word is appended directly to the buffer with no separator.
        // With flag 0 the plain buffer is stored. Other flags keep whatever the loop last stored.
        if (flag == 2) {
            cardPOR.setLastData(respBuf.append(cardPOR.getLastApduSW()).toString());

            ZLogCard.d("最后返回cardPOR-->" + cardPOR);
        } else if (flag == 0) {
            cardPOR.setLastData(respBuf.toString());
            ZLogCard.d("lastdata(flag==0)" + respBuf.toString());
        }
        return cardPOR;
    }


    /*
     * 获取上次交易记录
     */
    private String readLastSZTRecord() {
        // Selects a file by its two-byte id, then reads record 1 from it; the result is raw hex
        // including the status word, or null if the select fails.
        String resp = null;
        String file = "00A40000020018";
        byte[] temResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, file);
        String selectFileResult = ByteUtils.getHex(temResp);
        if (selectFileResult != null && selectFileResult.endsWith("9000")) {
            String apduStr = "00B201C400";
            byte[] lastResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, apduStr);
            resp = ByteUtils.getHex(lastResp);
        }
        return resp;
    }

    /*
     * 获取交易记录，结果由excutCmdResponse回调写入
     */
    private void readRecode(String group) {
        // Replaces the whole key list with one record group. The parsed list lands in a field
        // through excutCmdResponse, not in a return value.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(group);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    /*
     * 处理返回的交易记录列表
     * @param fileResult 响应信息
     * @param tradeType   交易类型
     */
    private ArrayList<TradeRecord> readSZTRecord(String fileResult, String tradeType) {
        TradeRecord tr;
        ArrayList<TradeRecord> list = new ArrayList<TradeRecord>();
        // fileResult is only checked for 9000; records are then read one by one, numbered 1 to 10,
        // with the number placed as a hex byte in P1, so i = 10 sends "00B20AC400".
        if (fileResult != null && fileResult.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {
                String apduStr = "00B2" + ByteUtils.getHex(new Byte("" + i).byteValue()) + "C400";
                byte[] temResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, apduStr);
                String resp = ByteUtils.getHex(temResp);
                // Reading stops at the first empty, non-9000 or all-zero record, so the list holds
                // at most 10 records in record-number order.
                if (TextUtils.isEmpty(resp)	||
                        !resp.endsWith("9000")	||
                        resp.equals("0000009000")	||
                        resp.equals("00000000000000000000000000000000000000000000009000")) {
                    break;
                } else {
                    tr = new TradeRecord(resp);
                    if (tradeType != null) {
                        // tr is never null after construction. A record whose tradeType is null is
                        // dropped in both branches.
                        if ((tr != null) && (tr.tradeType != null) && tr.tradeType.equalsIgnoreCase(tradeType)) {
                            list.add(tr);
                        }
                    } else {
                        if ((tr != null) && (tr.tradeType != null) && !tr.tradeType.equalsIgnoreCase("02")) {
                            list.add(tr);
                        }
                    }
                }
            }
        }
        return list;
    }


    /*
     * 获取余额
     * @param resp 响应数据
     * @return 余额
     */
    private String getBalance(String resp) {
        String balance = "";
        // Drops the first byte and the trailing status word: "0100000A649000" gives "00000A64".
        // Any status other than 9000 gives "".
        if (resp.endsWith("9000")) {
            balance = resp.substring(2, resp.length() - 4);
        }
        return balance;
    }

    /*
     * 获取终端编号
     * @param resp 响应数据
     * @return 卡终端编号
     */
    private String getTerminalNo(String resp) {
        ZLogCard.i("getTerminalNo");
        String terminalNo = "";
        if (resp.endsWith("9000")) {
            // Only the trailing status word is removed; the rest of the response is the terminal
            // number as hex.
            terminalNo = resp.substring(0, resp.length() - 4);
        }
        return terminalNo;
    }

    /*
     * 获取卡序列号
     * @param appserial 响应数据
     * @return 卡序列号
     */
    private String getAppSerial(String appserial) {
        String resp = "";
        if (appserial != null && appserial.endsWith("9000")) {
            // Skips the first four bytes (8 hex chars) and the status word, then passes the
            // remaining hex to ByteUtils.LittleEndian and converts its result to a string; null or
            // non-9000 input gives "".
            String sn = appserial.substring(8, appserial.length() - 4);
            resp = String.valueOf(ByteUtils.LittleEndian(sn));
        }
        return resp;
    }

    /*
     * 获取本地交易记录
     */
    private ArrayList<TradeRecord> getmLocalRecode() {
        // Returns the field as left by the callback; if no record callback ran, this is the
        // previous list or null.
        readRecode("local_recoder");
        return mLocalRecode;
    }

    /*
     * 获取外地交易记录
     */
    private ArrayList<TradeRecord> getmOtherRecode() {
        readRecode("remove_recoder");
        return mOtherRecode;
    }

    /*
     * 获取充值交易记录
     */
    private ArrayList<TradeRecord> getmChargeRecode() {
        readRecode("charge_recode");
        return mChargeRecode;
    }
}
