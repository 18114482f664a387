/*
 * Reads a city transit card over NFC and answers requests for serial, card number, balance,
 * terminal number and trade records in a Message Bundle. It goes on only when one of two select
 * APDUs succeeds. buildCardData queues one command group name at a time in the shared
 * executingCmdList and calls CardNfcHelper.executeCmdList. onCmdResponse parses each response by
 * group name into fields that buildCardData reads right afterwards. Trade records are read by
 * direct transceive calls, and executeApdus sends every caller-supplied APDU in order until one
 * fails.
 */
package com.dalsavel.tsm.citycard.cityic;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.ApduResult;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.util.AmountUtil;
import com.dalsavel.tsm.citycard.util.HexCodec;
import com.fenvator.cardnfc.CardNfcHelper;
import com.fenvator.cardnfc.NfcLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 吉林
 *
 */

public class JiLinIC extends CityCompatible {
    /**
     * Synchronized list of command group names exposed by getCmdList; it is cleared and refilled
     * with one name before each executeCmdList call.
     */
    private List<String> executingCmdList = null;
    /**
     * Select outcome written by checkFileResult; startCityFile returns its value after the select
     * group runs.
     */
    private boolean mSelectCityCardAppResult = true;

    private String appSerial = null;
    /**
     * Card number after parseCardNum: status word removed, last 16 hex characters kept,
     * left-padded with zeros to 20.
     */
    private String appCardNum = null;

    private String appTerminalNo = null;
    /**
     * Status-word-stripped values, or an empty string when the response did not end in 9000.
     */
    private String blanceReal = null;

    private ArrayList<TradeRecord> localTr = null;
    private ArrayList<TradeRecord> remoteTr = null;
    /**
     * Record lists filtered by trade type 06, 09 and 02, replaced each time their group's response
     * is handled.
     */
    private ArrayList<TradeRecord> chargeTr = null;

    public JiLinIC() {
        executingCmdList = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     *
     * 选择本地应用，验证本地应用类型
     *
     * 如果不能选择，则认为该卡不是本地卡
     *
     * */
    private boolean startCityFile() {

        // 读取公共信息文件 得到城市卡
        executingCmdList.add(0, "city_file_cmd");
        // Inserted at the front of the shared list; the flag returned below reflects the last
        // select response handled.
        CardNfcHelper.executeCmdList();

        return mSelectCityCardAppResult;
    }

    /**
     * 处理指令响应并保存解析结果
     */
    @Override
    public boolean onCmdResponse(String pzrequestCmd,
                                 String execute_apdu_index, byte[] cmdResponse) {
        NfcLog.debug("excutCmdResponse exect_cmd =" + pzrequestCmd + " - "
                + execute_apdu_index + " - " + HexCodec.bytesToHex(cmdResponse));
        String cmdResponseEcodeStr = "";
        if ("city_file_cmd".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            // Both select responses are answered with checkFileResult's value: false after a 9000
            // ending, true after any other.
            if ("00A4040008A000000632010105".equals(execute_apdu_index)) {
                return checkFileResult(cmdResponseEcodeStr);
            } else if ("00A4040009A00000000886980701"
                    .equals(execute_apdu_index)) {
                // 选择文件
                return checkFileResult(cmdResponseEcodeStr);
            }
        } else if ("local_recoder".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            // readRecords performs its own transceive record reads inside this callback once the
            // response passed in ends in 9000.
            localTr = readRecords(cmdResponseEcodeStr,
                    "06");
        } else if ("remove_recoder".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            remoteTr = readRecords(cmdResponseEcodeStr,
                    "09");
        } else if ("charge_recode".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            chargeTr = readRecords(cmdResponseEcodeStr,
                    "02");
        } else if ("terminalno".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            appTerminalNo = parseTerminalNo(cmdResponseEcodeStr);
        } else if ("appserial".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            // Serial and card number each come from one response, with parsing also writing the
            // field.
            appSerial = parseSerial(cmdResponseEcodeStr);
        } else if ("cardnum".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            appCardNum = parseCardNum(cmdResponseEcodeStr);
        } else if ("blance".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            blanceReal = parseBalance(cmdResponseEcodeStr);
        }

        // Returned for all non-select responses and for unknown group names.
        return true;
    }

    // 检查文件是否选择成功
    private boolean checkFileResult(String cmdResponseEcodeStr) {
        if (cmdResponseEcodeStr != null && cmdResponseEcodeStr.endsWith("9000")) {
            mSelectCityCardAppResult = true;
        } else {
            mSelectCityCardAppResult = false;
        }
        // Returns the inverse of the stored flag, so a successful select yields false and a failed
        // one true.
        return !mSelectCityCardAppResult;
    }

    @Override
    public List<String> getCmdList() {
        return executingCmdList;
    }

    /**
     * 用户根据请求的码值来组装apdu
     *
     * 写apdu的时候需要考虑，第一个命令选择本地应用，如果选择失败，则不继续发送其他命令
     */
    @Override
    public Message buildCardData(String[] values) {
        // Locks on the class object, serializing calls across all instances of this class.
        synchronized (JiLinIC.class) {
            Message message = Message.obtain();
            Bundle mBundle = new Bundle();
            String[] cardReq = values;
            // A null or empty request, or a failed select, leaves the Bundle empty.
            if (cardReq != null && cardReq.length > 0 && this.startCityFile()) {
                for (int i = 0; i < cardReq.length; i++) {
                    // Cleared per request so each executeCmdList call sees only the one group
                    // added below; unmatched request names add nothing.
                    executingCmdList.clear();
                    NfcLog.debug("arg0[i]-->" + cardReq[i]);
                    switch (cardReq[i]) {
                        case "card_serial":
                            executingCmdList.add("appserial");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_serial",
                                    appSerial);
                            break;
                        case "card_num":
                            executingCmdList.add("cardnum");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_num", appCardNum);
                            break;
                        case "card_blance":
                            executingCmdList.add("blance");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_blance",
                                    blanceReal);
                            break;
                        case "card_terminalno":
                            executingCmdList.add("terminalno");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_terminalno",
                                    appTerminalNo);
                            break;
                        case "card_last_recoder":
                            // Read by direct transceive calls rather than through the command
                            // list.
                            String lastRecord = getLastRecord();
                            mBundle.putString("card_last_recoder",
                                    lastRecord);
                            break;
                        case "card_local_recode":
                            mBundle.putParcelableArrayList(
                                    "card_local_recode",
                                    readLocalRecords());
                            break;
                        case "card_remote_recode":
                            mBundle.putParcelableArrayList(
                                    "card_remote_recode",
                                    readRemoveRecords());
                            break;
                        case "card_charge_recode":
                            mBundle.putParcelableArrayList(
                                    "card_charge_recode",
                                    readChargeRecords());
                            break;
                    }
                }
            }
            message.setData(mBundle);
            return message;
        }
    }

    @Override
    public String convertCode(String code) {
        return AmountUtil.convert(code);
    }

    @Override
    public String plainText(String ecodeStr) {
        // 截取最后16个字符
        if (ecodeStr != null && ecodeStr.length() >= 16) {
            // Keeps the last 16 characters: AAAA0123456789ABCDEF becomes 0123456789ABCDEF; null
            // and shorter strings are returned unchanged.
            return ecodeStr.substring(ecodeStr.length() - 16, ecodeStr.length());
        }

        return ecodeStr;
    }

    @Override
    public String rawText(String encodeStr) {
        return encodeStr;
    }

    private String getLastRecord() {
        // Selects with 00A40000020018 and on a 9000 ending returns the raw record hex with its
        // status word; otherwise returns the fixed string 8800.
        String select_app0 = HexCodec.bytesToHex(CardNfcHelper.transceive("00A40000020018"));

        if (select_app0 != null && select_app0.endsWith("9000")) {
            String lastRecord = HexCodec.bytesToHex(CardNfcHelper.transceive("00B201C417"));
            return lastRecord;
        }

        return "8800";
    }

    private ArrayList<TradeRecord> readRecords(String cmdResponseEcodeStr,
                                               String tradeType) {
        ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
        if (cmdResponseEcodeStr != null && cmdResponseEcodeStr.endsWith("9000")) {

            // Tries record numbers 1 to 10 between the 00B2 prefix and the C417 suffix, so i = 2
            // gives 00B2 + byteToHex(2) + C417.
            for (int i = 1; i < 11; i++) {
                String cmdReaderTransCmd = "00B2"
                        + HexCodec.byteToHex(new Byte("" + i).byteValue()) + "C417";

                String exeResult = HexCodec.bytesToHex(CardNfcHelper
                        .transceive(cmdReaderTransCmd));

                // The first empty, non-9000 or all-zero record ends the loop, so no records after
                // it are read.
                if (TextUtils.isEmpty(exeResult) || !exeResult.endsWith("9000")
                        || exeResult
                        .equals("00000000000000000000000000000000000000000000009000")) {
                    break;
                }

                TradeRecord tr = new TradeRecord(exeResult);

                // Non-matching trade types are dropped but do not stop the loop.
                if (tr != null && tr.tradeType != null
                        && tr.tradeType.equalsIgnoreCase(tradeType)) {
                    records.add(tr);
                }
            }
        }
        return records;
    }

    private String parseTerminalNo(String ecodeStr) {
        NfcLog.trace("getTerminalNo");
        // 1234567890129000 gives 123456789012; a response without the 9000 ending gives an empty
        // string.
        return ecodeStr.endsWith("9000") ? ecodeStr.substring(0,
                ecodeStr.length() - 4) : "";
    }

    private String parseSerial(String ecodeStr) {
        // Writes the field as well as returning it; a response not ending in 9000 sets it to null.
        if (ecodeStr.endsWith("9000")) {
            appSerial = ecodeStr.substring(0, ecodeStr.length() - 4);
        } else {
            appSerial = null;
        }
        return appSerial;

    }

    /** 20位卡号，前面需要补零 */
    private String parseCardNum(String ecodeStr) {
        String temp = ecodeStr.length() + "";
        // The length check includes the 4 status characters, so at least 16 data characters remain
        // and the inner check below always passes.
        if (ecodeStr.endsWith("9000") && ecodeStr.length() >= 20) {

            appCardNum = ecodeStr.substring(0, ecodeStr.length() - 4);

            if (appCardNum.length() >= 16) {
                // A response of 0000123456789ABCDEF09000 gives data 0000123456789ABCDEF0, then
                // 123456789ABCDEF0, then padded back to 0000123456789ABCDEF0.
                appCardNum = appCardNum.substring(appCardNum.length() - 16,
                        appCardNum.length());
                while (appCardNum.length() < 20) {
                    appCardNum = "0" + appCardNum;
                }
            }
        } else {
            appCardNum = null;
        }
        return appCardNum;
    }

    private String parseBalance(String ecodeStr) {
        // The hex amount is returned unconverted; convertCode handles conversion.
        return ecodeStr.endsWith("9000") ? ecodeStr.substring(0,
                ecodeStr.length() - 4) : "";
    }

    public String encodeCode(String code) {
        // Same conversion as convertCode.
        return AmountUtil.convert(code);
    }

    /* 执行一组指令 */
    @Override
    public ApduResult executeApdus(ArrayList<String> apdus, String cardId) {

        NfcLog.trace("executeApdus");
        ApduResult applicationResult = new ApduResult();

        int i = 0;
        // Every APDU is sent, select commands included, and cardId is not used.
        Iterator<String> iterator = apdus.iterator();
        while (iterator.hasNext()) {
            String apdu = iterator.next();

            String sw = "";
            String exeResult = HexCodec.bytesToHex(CardNfcHelper.transceive(apdu));
            applicationResult.setApdu(apdu);
            applicationResult.setResponse(exeResult);
            sw = parseSw(exeResult);
            applicationResult.setSw(sw);

            // Stops at the first status other than 9000; the result then holds that APDU, its
            // response and status word.
            if (!"9000".equals(sw)) {
                break;
            }
            i++;
            // Counts only successes, so if the first APDU fails this setter is never called.
            applicationResult.setExecutedCount(i + "");
        }
        return applicationResult;
    }

    private boolean isSelectApdu(String apdu) {
        return apdu.startsWith("00A4040010");
    }

    /* 执行一组指令 */
    @Override
    public ApduResult executeApdusWithIndex(ArrayList<String> apdus, int index,
                                            String cardId) {
        // The index argument is ignored and the whole list runs as in executeApdus.
        return executeApdus(apdus, cardId);
    }

    /**
     * 获取流水 交易详细信息
     */

    private void requestCmd(String pzCmd) {
        // Replaces the queue with this single group so the record field read next comes from this
        // run.
        executingCmdList.clear();
        executingCmdList.add(pzCmd);
        CardNfcHelper.executeCmdList();
    }

    /**
     * @return the localTr
     */

    private ArrayList<TradeRecord> readLocalRecords() {
        // Returns the field set by onCmdResponse, which keeps its previous value, null at first,
        // if no response for this group was handled.
        requestCmd("local_recoder");
        return localTr;
    }

    /**
     * @return the remoteTr
     */
    private ArrayList<TradeRecord> readRemoveRecords() {
        requestCmd("remove_recoder");
        return remoteTr;
    }

    /**
     * @return the chargeTr
     */
    private ArrayList<TradeRecord> readChargeRecords() {
        requestCmd("charge_recode");
        return chargeTr;
    }

}
