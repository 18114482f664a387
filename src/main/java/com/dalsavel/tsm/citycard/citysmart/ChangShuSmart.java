/*
 * Reads a city transit card over a smart-card channel and runs batches of APDUs on it for the
 * CityCompatible framework. readCardData first selects the card's application file. Then, for each
 * requested key, it puts one named command on the shared queue that getCommandQueue returns and
 * asks NFCSmartCardManager to run its XML commands. handleResponse parses the replies to those
 * commands into fields, and readCardData copies those fields into a Bundle. Trade records and the
 * last record are fetched with direct READ RECORD APDUs, and executeApdus sends a caller's list in
 * order, stopping at the first reply without 9000.
 */
package com.dalsavel.tsm.citycard.citysmart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.citycard.ChannelConfig;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.ApduResult;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.util.AmountUtil;
import com.dalsavel.tsm.citycard.util.AppLog;
import com.dalsavel.tsm.citycard.util.HexCodec;
import com.fenvator.cardnfc.smartcard.NFCSmartCardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 常熟
 */
public class ChangShuSmart extends CityCompatible {
    /**
     * Queue of named XML commands shared with the smart-card manager through getCommandQueue;
     * readCardData and queueXmlCmd clear it before adding each single command, while selectDF
     * inserts without clearing.
     */
    private List<String> commands = null;
    /**
     * Outcome of the last file selection, written by handleResponse and returned by selectDF; it
     * starts as true.
     */
    private boolean result = true;
    /**
     * First holds the raw reply of the 8-byte read, then the merged serial once the 2-byte reply
     * arrives.
     */
    private String cardSerial = null;
    private String cardAppSerial = null;
    /**
     * Used like cardSerial, first the raw 8-byte reply and then the merged number; cardnum keeps
     * the raw 2-byte reply.
     */
    private String cardNum = null;
    private String cardnum = null;
    private String terminalno = null;
    private String balance = null;
    /**
     * Filled by handleResponse for the three record commands and kept until the next read
     * overwrites them.
     */
    private ArrayList<TradeRecord> errorRecords = null;
    private ArrayList<TradeRecord> removeRecords = null;
    private ArrayList<TradeRecord> chargeRecords = null;


    public ChangShuSmart() {
        // The queue is handed out through getCommandQueue, so each single add, clear or get on it
        // is synchronized.
        commands = Collections.synchronizedList(new ArrayList<String>());
    }

    private boolean selectDF() {
        // Inserting at the head places the file selection ahead of anything still left in the
        // queue.
        commands.add(0, "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(ChannelConfig.smartChannel);
        return result;
    }

    @Override
    public boolean isChannelOpen() {
        return NFCSmartCardManager.jugementOpenChannel(ChannelConfig.smartChannel);
    }


    @Override
    public boolean handleResponse(String command, String apdu, byte[] responseData) {
        AppLog.debug("excutCmdResponse exect_cmd =" + command + " - " + apdu + " - " + HexCodec.toHex(responseData));
        if ("city_file_cmd".equals(command)) {
            String cmdResp = HexCodec.toHex(responseData);
            // a successful file selection answers false, a failed one falls through to true
            if ("00A40000021001".equals(apdu)) {
                if (cmdResp != null && cmdResp.endsWith("9000")) {
                    result = true;
                    return false;
                }
                result = false;
            } else if ("00A40000023F01".equals(apdu)) {
                if (cmdResp != null && cmdResp.endsWith("9000")) {
                    result = true;
                    return false;
                }
                result = false;
            }
        } else if ("local_recoder".equals(command)) {
            // parseRecords sends its own READ RECORD APDUs while this reply is being handled, and
            // the three record commands share that parsing.
            errorRecords = parseRecords(HexCodec.toHex(responseData));
        } else if ("remove_recoder".equals(command)) {
            removeRecords = parseRecords(HexCodec.toHex(responseData));
        } else if ("charge_recode".equals(command)) {
            chargeRecords = parseRecords(HexCodec.toHex(responseData));
        } else if ("terminalno".equals(command)) {
            terminalno = parseTerminalNo(HexCodec.toHex(responseData));
        } else if ("appserial".equals(command)) {
            // The serial and the card number are each built from two reads in this order, because
            // the merge only happens when the 2-byte reply arrives.
            if ("00B0950C08".equals(apdu)) {
                cardSerial = HexCodec.toHex(responseData);
            } else if ("00B0950202".equals(apdu)) {
                cardAppSerial = HexCodec.toHex(responseData);
                combineSerial(cardSerial, cardAppSerial);
            }
        } else if ("cardnum".equals(command)) {
            if ("00B0950C08".equals(apdu)) {
                cardNum = HexCodec.toHex(responseData);
            } else if ("00B0950202".equals(apdu)) {
                cardnum = HexCodec.toHex(responseData);
                combineCardNum(cardNum, cardnum);
            }
        } else if ("blance".equals(command)) {
            // stripStatusWord yields an empty string, not null, when the reply lacks 9000.
            balance = stripStatusWord(HexCodec.toHex(responseData));
        }

        // Every command except a successful file selection ends here with true.
        return true;
    }

    @Override
    public List<String> getCommandQueue() {
        return commands;
    }

    @Override
    public Message readCardData(String[] keys) {
        // Locking on the class means reads from different instances also run one at a time, since
        // they share the same channel.
        synchronized (ChangShuSmart.class) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();

            if (keys != null && keys.length > 0) {
                // If the selection fails, the caller gets a Message whose Bundle is empty.
                if (!selectDF()) {
                    message.setData(bundle);
                    return message;
                }
                for (int i = 0; i < keys.length; i++) {
                    // Clearing first leaves exactly one named command in the queue for each
                    // manager run.
                    commands.clear();
                    AppLog.debug("arg0[i]-->" + keys[i]);
                    switch (keys[i]) {
                        case "card_serial":
                            commands.add("appserial");
                            NFCSmartCardManager.exeuSmartXmlCmd(ChannelConfig.smartChannel);
                            // The value comes from the field that handleResponse fills for
                            // appserial, and the same holds for the other three string keys below.
                            bundle.putString(keys[i], cardSerial);
                            break;
                        case "card_num":
                            commands.add("cardnum");
                            NFCSmartCardManager.exeuSmartXmlCmd(ChannelConfig.smartChannel);
                            bundle.putString(keys[i], cardNum);
                            break;
                        case "card_blance":
                            commands.add("blance");
                            NFCSmartCardManager.exeuSmartXmlCmd(ChannelConfig.smartChannel);
                            bundle.putString(keys[i], balance);
                            break;
                        case "card_terminalno":
                            commands.add("terminalno");
                            NFCSmartCardManager.exeuSmartXmlCmd(ChannelConfig.smartChannel);
                            bundle.putString(keys[i], terminalno);
                            break;
                        case "card_local_recode":
                            bundle.putParcelableArrayList(keys[i], readLocalRecords());
                            break;
                        case "card_remote_recode":
                            bundle.putParcelableArrayList(keys[i], readRemovedRecords());
                            break;
                        case "card_charge_recode":
                            bundle.putParcelableArrayList(keys[i], readChargeRecords());
                            break;
                        case "card_last_recoder":
                            bundle.putString(keys[i], readLastRecord());
                            break;
                        // Unknown keys are skipped and so are simply absent from the bundle.
                        default:
                            break;
                    }
                }
            }
            message.setData(bundle);
            return message;

        }
    }

    @Override
    public String transformData(String salt) {
        return AmountUtil.convert(salt);
    }

    @Override
    public String normalizeInput(String apdu) {
        return apdu;
    }

    @Override
    public String normalizeOutput(String response) {
        return response;
    }

    private String readLastRecord() {
        // Selects file 001A by its ID and, only on 9000, reads record 1; that reply is returned as
        // hex with its status word and is not checked.
        String res = HexCodec.toHex(NFCSmartCardManager.exeuSmartCmd(ChannelConfig.smartChannel, "00A4000002001A"));
        if (res != null && res.endsWith("9000")) {
            res = HexCodec.toHex(NFCSmartCardManager.exeuSmartCmd(ChannelConfig.smartChannel, "00B2010417"));
        } else {
            res = null;
        }
        return res;
    }


    /**
     * Reads records 1 to 10 only when the triggering reply ends in 9000, otherwise it returns an
     * empty list; it stops at the first reply that is empty, lacks 9000 or is the all-zero reply,
     * and keeps the records read before it.
     */
    private ArrayList<TradeRecord> parseRecords(String string) {
        ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
        String recoder = "";
        if (string != null && string.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {
                // P1 is the record number, so for i = 3 the command is 00B2030417.
                String arg = "00B2" + HexCodec.byteToHex((new Byte("" + i)).byteValue()) + "0417";
                recoder = HexCodec.toHex(NFCSmartCardManager.exeuSmartCmd(ChannelConfig.smartChannel, arg));
                if (!TextUtils.isEmpty(recoder) && recoder.endsWith("9000") && !recoder.equals("00000000000000000000000000000000000000000000009000")) {
                    records.add(new TradeRecord(recoder));
                } else {
                    return records;
                }
            }
        }
        return records;
    }

    /**
     * Drops the trailing 9000 status word; a reply without it gives an empty string.
     */
    private String parseTerminalNo(String response) {
        AppLog.info("getTerminalNo");
        String terminalNo = "";
        if (response.endsWith("9000")) {
            terminalNo = response.substring(0, response.length() - 4);
        }
        return terminalNo;
    }

    /**
     * Application part goes first: with serial 11223344556677889000 and appserial ABCD9000, the
     * result is ABCD1122334455667788.
     */
    private String combineSerial(String serial, String appserial) {
        String response = null;
        if (serial.endsWith("9000") && appserial.endsWith("9000")) {
            response = appserial.substring(0, appserial.length() - 4) + serial.substring(0, serial.length() - 4);
            cardSerial = response;
        } else {
            cardSerial = null;
        }
        return response;
    }

    /**
     * 拼接卡号
     */
    private String combineCardNum(String cardnum, String cardNum2) {
        // The parameter cardnum hides the field, so cardNum below is the field; at the only call
        // it holds the same value as the parameter, which makes the merge match combineSerial.
        if (cardnum.endsWith("9000") && cardNum2.endsWith("9000")) {
            String num = cardNum.substring(0, cardNum.length() - 4);
            cardNum = cardNum2.substring(0, cardNum2.length() - 4) + num;
        } else {
            cardNum = null;
        }
        return cardNum;
    }

    /**
     * The same stripping as parseTerminalNo, used for the balance reply.
     */
    private String stripStatusWord(String response) {
        String terminalNo = "";
        if (response.endsWith("9000")) {
            terminalNo = response.substring(0, response.length() - 4);
        }
        return terminalNo;
    }

    public String encodeString(String string) {
        return AmountUtil.convert(string);
    }

    /**
     * 执行APDU
     */
    @Override
    public ApduResult executeApdus(ArrayList<String> apduList, String channel) {
        AppLog.info("executeApdus");
        ApduResult result = new ApduResult();
        int execNum = 0; // 执行成功的APDU序号
        // A null channel, or one of at most one character, falls back to the default smart
        // channel.
        if (channel == null || channel.length() <= 1) {
            channel = ChannelConfig.smartChannel;
        }
        for (String apdu : apduList) {
            // Select-by-name commands are skipped and never counted.
            if (!isSelectCommand(apdu)) {
                String response = HexCodec.toHex(NFCSmartCardManager.exeuSmartCmd(channel, apdu));
                result.setApdu(apdu);
                result.setResponse(response);
                result.setStatus(parseStatus(response));
                if (response != null && response.endsWith("9000")) {
                    // 命令序号
                    result.setIndex("" + ++execNum);
                } else {
                    // With three APDUs where the second fails, the result carries the second APDU
                    // and its response, with index "1"; an empty list returns a result with
                    // nothing set.
                    return result;
                }
            }
        }
        return result;
    }

    private boolean isSelectCommand(String apdu) {

        // An APDU beginning 00A404 is a SELECT by name.
        if (apdu.startsWith("00A404")) {
            return true;
        }
        return false;
    }

    @Override
    public ApduResult executeApdus(ArrayList<String> apduList, int index, String channel) {
        // The index is ignored, so execution always starts from the first APDU.
        return executeApdus(apduList, channel);
    }

    /**
     * Replaces the queue with a single command and runs it, the same steps readCardData takes
     * inline.
     */
    private void queueXmlCmd(final String key) {
        commands.clear();
        commands.add(key);
        NFCSmartCardManager.exeuSmartXmlCmd(ChannelConfig.smartChannel);
    }

    /**
     * 读交易记录
     */
    private ArrayList<TradeRecord> readLocalRecords() {
        // Returns the list that handleResponse stored for local_recoder.
        queueXmlCmd("local_recoder");
        return errorRecords;
    }

    /**
     * 读远程交易记录
     */
    private ArrayList<TradeRecord> readRemovedRecords() {
        queueXmlCmd("remove_recoder");
        return removeRecords;
    }

    /**
     * 读取充值交易记录
     */
    private ArrayList<TradeRecord> readChargeRecords() {
        queueXmlCmd("charge_recode");
        return chargeRecords;
    }
}
