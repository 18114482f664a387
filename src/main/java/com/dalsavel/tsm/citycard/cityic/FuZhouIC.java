/*
 * Reads a city transit card over NFC and returns the requested values in a Message Bundle, but
 * only after the local application can be selected. buildCardData turns each requested key into a
 * command group name in the shared executingCmdList, which getCmdList exposes, and then calls
 * CardNfcHelper.executeCmdList. onCmdResponse parses responses by group name and APDU string into
 * instance fields. buildCardData reads those fields right after each run. The last record and the
 * record history are read with direct transceive calls, and executeApdus runs caller-supplied
 * APDUs, skipping select commands, until one fails.
 */
package com.dalsavel.tsm.citycard.cityic;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.ChannelConfig;
import com.dalsavel.tsm.citycard.bean.ApduResult;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.util.AmountUtil;
import com.dalsavel.tsm.citycard.util.AppLog;
import com.dalsavel.tsm.citycard.util.HexCodec;
import com.fenvator.cardnfc.CardNfcHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FuZhouIC extends CityCompatible {
    /**
     * Synchronized list of command group names returned by getCmdList; buildCardData and
     * requestCmd clear it and add one name before each executeCmdList call.
     */
    private List<String> executingCmdList = null;
    /**
     * Result of the latest city_file_cmd select response; it starts true, and startCityFile
     * returns whatever onCmdResponse last stored.
     */
    private boolean mSelectCityCardAppResult = true;

    /**
     * Serial and card number first hold the raw hex of the 00B0950C08 read, then are overwritten
     * by the merged value when the 00B0950202 read arrives.
     */
    private String appSerial = null;
    private String appCardNum = null;
    /**
     * Raw hex, status word included, of the 00B0950202 reads, used only as merge input.
     */
    private String appSerial2 = null;
    private String appCardNum2 = null;


    /**
     * Parsed values with the trailing status word removed, or an empty string when the response
     * did not end in 9000.
     */
    private String appTerminalNo = null;
    private String blanceReal = null;

    /**
     * Record lists filtered by trade type: 06 for local, 09 for remote, 02 for charge; each is
     * replaced whenever its group's response is handled.
     */
    private ArrayList<TradeRecord> localTr = null;
    private ArrayList<TradeRecord> remoteTr = null;
    private ArrayList<TradeRecord> chargeTr = null;

    public FuZhouIC() {
        executingCmdList = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     *
     * 选择本地应用，验证本地应用类型
     *
     * 依次执行00A40000021001、00A40000023F01，如果不能选择，则认为该卡不是本地卡
     *
     * */
    private boolean startCityFile() {

        // 得到城市卡
        executingCmdList.add(0, "city_file_cmd");
        // The group is inserted at the front of the shared list, and the flag returned below is
        // what onCmdResponse stored for its select responses.
        CardNfcHelper.executeCmdList();

        return mSelectCityCardAppResult;
    }

    /**
     * 处理指令响应并保存解析结果
     */
    @Override
    public boolean onCmdResponse(String pzrequestCmd, String execute_apdu_index,
                                 byte[] cmdResponse) {
        AppLog.debug("excutCmdResponse exect_cmd =" + pzrequestCmd + " - " + execute_apdu_index + " - " + HexCodec.bytesToHex(cmdResponse));
        String cmdResponseEcodeStr = "";
        // Each select APDU is checked on its own; a failure sets the flag false and falls through
        // to the final return true.
        if ("city_file_cmd".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            if ("00A40000021001".equals(execute_apdu_index)) {
                if (cmdResponseEcodeStr != null && cmdResponseEcodeStr.endsWith("9000")) {
                    mSelectCityCardAppResult = true;// 未结束，应该发送下一个apdu
                    return false;
                } else {
                    mSelectCityCardAppResult = false;
                }
            } else if ("00A40000023F01".equals(execute_apdu_index)) {
                if (cmdResponseEcodeStr != null && cmdResponseEcodeStr.endsWith("9000")) {
                    mSelectCityCardAppResult = true;// 未结束，应该发送下一个apdu
                    return false;
                } else {
                    mSelectCityCardAppResult = false;
                }
            }
        } else if ("local_recoder".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            // readRecords checks this response and then reads the records itself through
            // transceive, so those reads happen inside this callback.
            localTr = readRecords(cmdResponseEcodeStr, "06");
        } else if ("remove_recoder".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            remoteTr = readRecords(cmdResponseEcodeStr, "09");
        } else if ("charge_recode".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            chargeTr = readRecords(cmdResponseEcodeStr, "02");
        } else if ("terminalno".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            appTerminalNo = parseTerminalNo(cmdResponseEcodeStr);
        } else if ("appserial".equals(pzrequestCmd)) {
            // Both reads of a group are told apart by APDU string; the merge runs on the second
            // and uses the first read already stored in the field.
            if ("00B0950C08".equals(execute_apdu_index)) {
                appSerial = HexCodec.bytesToHex(cmdResponse);
            } else if ("00B0950202".equals(execute_apdu_index)) {
                appSerial2 = HexCodec.bytesToHex(cmdResponse);
                mergeSerial(appSerial, appSerial2);
            }
        } else if ("cardnum".equals(pzrequestCmd)) {
            if ("00B0950C08".equals(execute_apdu_index)) {
                appCardNum = HexCodec.bytesToHex(cmdResponse);
            } else if ("00B0950202".equals(execute_apdu_index)) {
                appCardNum2 = HexCodec.bytesToHex(cmdResponse);
                mergeCardNum(appCardNum, appCardNum2);
            }
        } else if ("blance".equals(pzrequestCmd)) {
            cmdResponseEcodeStr = HexCodec.bytesToHex(cmdResponse);
            blanceReal = parseBalance(cmdResponseEcodeStr);
        }

        // Returned for every handled response except a successful select, including unknown group
        // names.
        return true;
    }

    @Override
    public List<String> getCmdList() {
        return executingCmdList;
    }

    /**
     *
     * 用户根据请求的码值来组装apdu
     *
     * 写apdu的时候需要考虑，第一个命令选择本地应用，如果选择失败，则不继续发送其他命令
     * */
    @Override
    public Message buildCardData(String[] values) {

        // Locks on the class object, so calls from all instances of this class are serialized, not
        // only calls on this instance.
        synchronized (FuZhouIC.class) {

            Message message = Message.obtain();
            Bundle mBundle = new Bundle();
            String[] cardReq = values;
            // When values is null or empty, or the select fails, the loop is skipped and the
            // Message carries an empty Bundle.
            if (cardReq != null && cardReq.length > 0 && this.startCityFile()) {
                for (int i = 0; i < cardReq.length; i++) {
                    // Cleared for each request so the next executeCmdList call sees only the one
                    // group added below.
                    executingCmdList.clear();
                    // Request names not matched below add nothing to the Bundle.
                    switch (cardReq[i]) {
                        case "card_serial":
                            executingCmdList.add("appserial");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_serial", appSerial);
                            break;
                        case "card_num":
                            executingCmdList.add("cardnum");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_num", appCardNum);
                            break;
                        case "card_blance":
                            executingCmdList.add("blance");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_blance", blanceReal);
                            break;
                        case "card_terminalno":
                            executingCmdList.add("terminalno");
                            CardNfcHelper.executeCmdList();
                            mBundle.putString("card_terminalno", appTerminalNo);
                            break;
                        case "card_last_recoder":
                            // The last record comes from direct transceive calls, not from the
                            // command list.
                            String lastRecord = getLastRecord();
                            mBundle.putString("card_last_recoder", lastRecord);
                            ;
                            break;
                        case "card_local_recode":
                            mBundle.putParcelableArrayList("card_local_recode", readLocalRecords());
                            break;
                        case "card_remote_recode":
                            mBundle.putParcelableArrayList("card_remote_recode", readRemoveRecords());
                            break;
                        case "card_charge_recode":
                            mBundle.putParcelableArrayList("card_charge_recode", readChargeRecords());
                            break;
                    }
                }
            }

            message.setData(mBundle);
            return message;
        }
    }

    private String getLastRecord() {
        // Sends the select APDU 00A40000020018; only on a 9000 ending is the record read and
        // returned as raw hex with its status word, otherwise the fixed string 8800 is returned.
        String select_app0 = HexCodec.bytesToHex(CardNfcHelper.transceive("00A40000020018"));

        if (select_app0 != null && select_app0.endsWith("9000")) {
            String lastRecord = HexCodec.bytesToHex(CardNfcHelper.transceive("00B2010417"));
            return lastRecord;
        }

        return "8800";
    }

    private ArrayList<TradeRecord> readRecords(String cmdResponseEcodeStr, String tradeType) {
        ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
        // Records are read only when the response passed in ends in 9000; otherwise the list stays
        // empty.
        if (cmdResponseEcodeStr != null && cmdResponseEcodeStr.endsWith("9000")) {

            // Tries record numbers 1 to 10 between the 00B2 prefix and the 0417 suffix; i = 3
            // gives 00B2 + byteToHex(3) + 0417.
            for (int i = 1; i < 11; i++) {
                String cmdReaderTransCmd = "00B2" + HexCodec.byteToHex(new Byte("" + i).byteValue()) + "0417";

                String exeResult = HexCodec.bytesToHex(CardNfcHelper.transceive(cmdReaderTransCmd));
                Log.d("FuZhouIC-resp-->", "" + exeResult);

                // Stops at the first empty, non-9000 or all-zero record, so at most 10 records are
                // read and none after a gap.
                if (TextUtils.isEmpty(exeResult) || !exeResult.endsWith("9000") || exeResult.equals("00000000000000000000000000000000000000000000009000")) {
                    break;
                }

                TradeRecord tr = new TradeRecord(exeResult);

                // Records of another trade type are skipped without ending the loop.
                if (tr != null && tr.tradeType != null
                        && tr.tradeType.equalsIgnoreCase(tradeType)) {
                    records.add(tr);
                }
            }
        }
        return records;
    }

    private String parseTerminalNo(String ecodeStr) {
        AppLog.trace("getTerminalNo");
        // Strips the 4-character status word: 1234567890129000 becomes 123456789012; any other
        // ending gives an empty string.
        return ecodeStr.endsWith("9000") ? ecodeStr.substring(0, ecodeStr.length() - 4) : "";
    }

    private String mergeSerial(String appSerial, String appSerial2) {
        // Both reads must end in 9000, and the second read's data goes first: 01020304050607089000
        // and AABB9000 give AABB0102030405060708; otherwise the field becomes null.
        if (appSerial.endsWith("9000") && appSerial2.endsWith("9000")) {
            appSerial2 = appSerial2.substring(0, appSerial2.length() - 4);
            appSerial = appSerial.substring(0, appSerial.length() - 4);
            this.appSerial = appSerial2 + appSerial;
        } else {
            this.appSerial = null;
        }
        return this.appSerial;
    }

    private String mergeCardNum(String appCardNum, String appCardNum2) {
        if (appCardNum.endsWith("9000") && appCardNum2.endsWith("9000")) {
            String temp0 = appCardNum.substring(0, appCardNum.length() - 4);
            // Only the first read's data passes through formatHex; the second read's data is put
            // in front unchanged.
            temp0 = HexCodec.formatHex(temp0);
            appCardNum = appCardNum2.substring(0, appCardNum2.length() - 4);
            this.appCardNum = appCardNum + temp0;
        } else {
            this.appCardNum = null;
        }
        return this.appCardNum;
    }

    private String parseBalance(String ecodeStr) {
        // The hex amount is returned without conversion; convertCode handles conversion
        // separately.
        return ecodeStr.endsWith("9000") ? ecodeStr.substring(0, ecodeStr.length() - 4) : "";
    }

    @Override
    public String convertCode(String code) {
        return AmountUtil.convert(code);
    }

    @Override
    public ApduResult executeApdus(ArrayList<String> apdus, String cardId) {
        AppLog.trace("executeApdus");
        ApduResult applicationResult = new ApduResult();
        String realApdu = null;
        int i = 0;
        if (cardId != null && cardId.length() > 1) {
            realApdu = cardId;
        } else {
            realApdu = ChannelConfig.DEFAULT_CARD_ID;
        }

        Iterator<String> iterator = apdus.iterator();
        while (iterator.hasNext()) {
            String apdu = iterator.next();
            // Select APDUs with prefix 00A404 are neither sent, counted nor recorded in the
            // result.
            if (isSelectApdu(apdu)) {
                continue;
            } else {
                String sw = "";
                String exeResult = HexCodec.bytesToHex(CardNfcHelper.transceive(apdu));
                applicationResult.setApdu(apdu);
                applicationResult.setResponse(exeResult);
                // The result always describes the last APDU sent, so after a failure it holds that
                // APDU, its response and status word.
                sw = parseSw(exeResult);
                applicationResult.setSw(sw);

                // With APDUs A, B, C where B returns a status other than 9000, the loop stops at B
                // and the executed count stays 1.
                if (!"9000".equals(sw)) {
                    break;
                }
                i++;
                // Set only after a success, so if the first sent APDU fails this setter is never
                // called.
                applicationResult.setExecutedCount(i + "");
            }
        }
        return applicationResult;
    }

    private boolean isSelectApdu(String apdu) {
        return apdu.startsWith("00A404");
    }

    @Override
    public ApduResult executeApdusWithIndex(ArrayList<String> apdus, int index,
                                            String cardId) {
        // The index argument is ignored; the whole list runs as in executeApdus.
        return executeApdus(apdus, cardId);
    }

    @Override
    public String plainText(String ecodeStr) {
        return ecodeStr;
    }

    @Override
    public String rawText(String encodeStr) {
        return encodeStr;
    }

    /** 获取流水 交易详细信息 */

    private void requestCmd(String pzCmd) {
        // Replaces the queue with this single group, so the field read by the caller comes from
        // this run.
        executingCmdList.clear();
        executingCmdList.add(pzCmd);
        CardNfcHelper.executeCmdList();
    }

    /**
     * @return the localTr
     */

    private ArrayList<TradeRecord> readLocalRecords() {
        // Returns the field set by onCmdResponse; if no response for this group was handled it
        // keeps its previous value, null at first.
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
