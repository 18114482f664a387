/*
 * Adapts one city card to the BleCityCompatible contract that BleCardManager drives. getCardInfo
 * handles each requested item name in turn. For most items it puts one command key into the shared
 * mXmlCmdKey list, calls BleCardManager.execuBleXmlCmd, and then copies a field into a Bundle.
 * excutCmdResponse gets the replies tagged with those keys and fills the fields, mostly by cutting
 * off the trailing 9000 status. Transaction records and the last record are read with raw APDUs
 * through execuBleCmd. transceiveApduList sends a batch of APDUs from the caller and stops at the
 * first reply whose status is not 9000.
 */
package com.dalsavel.tsm.blecitycard.blecitys;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.fenvator.cardble.bean.BleCardPOR;
import com.fenvator.cardble.bean.BleTradeRecord;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardble.utils.ByteUtils;
import com.fenvator.cardble.utils.FormatUtils;
import com.fenvator.cardble.utils.ZLogble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 吉林IC 地方特色实现类
 */
public class BleJiLinIC extends BleCityCompatible {

    /**
     * Command-group keys to run next. excutXMLSelectedCmd hands this list out, and it is rewritten
     * before each execuBleXmlCmd call. The constructor wraps it in a synchronized list.
     */
    private List<String> mXmlCmdKey = null;

    /**
     * Outcome of the last select reply. It starts as true and is what initial() returns, so
     * getCardInfo reads nothing once a select reply lacks 9000.
     */
    private boolean mSelectFile = true;

    /**
     * Each of these is set by the excutCmdResponse branch for its key. getCardInfo reads it right
     * after the matching execuBleXmlCmd call, without clearing it first.
     */
    private String mAppSerial = null;
    private String mCardNum = null;
    private String mTerminalNo = null;
    private String mBlance = null;

    /**
     * Each list is the result of one readRecord pass, filtered to a single trade type.
     */
    private ArrayList<BleTradeRecord> mLocalRecode = null;
    private ArrayList<BleTradeRecord> mOtherRecode = null;
    private ArrayList<BleTradeRecord> mChargeRecode = null;

    public BleJiLinIC() {
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * Inserts the select key at the front without clearing the list, then runs the groups. The
     * return value is mSelectFile as set by selectFileResponse.
     */
    private boolean initial() {
        mXmlCmdKey.add(0, "city_file_cmd");
        BleCardManager.execuBleXmlCmd(BleCityCard.AID);
        return mSelectFile;
    }

    @Override
    public boolean excutCmdResponse(String exect_cmd, String cmd, String result) {
        ZLogble.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + cmd + " - " + result);
        if ("city_file_cmd".equals(exect_cmd)) {
            if ("00A4040008A000000632010105".equals(cmd)) {
                return selectFileResponse(result);
            } else if ("00A4040009A00000000886980701".equals(cmd)) {
                return selectFileResponse(result);
            }
        } else if ("local_recoder".equals(exect_cmd)) {
            // Each record key runs the same ten-record loop but keeps a different tradeType: "06"
            // here, "09" for remote, "02" for charge.
            mLocalRecode = readRecord(result, "06");
        } else if ("remove_recoder".equals(exect_cmd)) {
            mOtherRecode = readRecord(result, "09");
        } else if ("charge_recode".equals(exect_cmd)) {
            mChargeRecode = readRecord(result, "02");
        } else if ("terminalno".equals(exect_cmd)) {
            mTerminalNo = getTerminalNo(result);
        } else if ("appserial".equals(exect_cmd)) {
            mAppSerial = getFormatAppSerial(result);
        } else if ("cardnum".equals(exect_cmd)) {
            mCardNum = getFormatCardNum(result);
        } else if ("blance".equals(exect_cmd)) {
            mBlance = getBalance(result);
        }
        return true;
    }

    /**
     * A null reply, or one not ending in 9000, sets the flag to false. The method returns the
     * opposite of the flag.
     */
    private boolean selectFileResponse(String apdu) {
        if (apdu != null && apdu.endsWith("9000")) {
            mSelectFile = true;
        } else {
            mSelectFile = false;
        }
        return mSelectFile ? false : true;
    }

    @Override
    public List<String> excutXMLSelectedCmd() {
        return mXmlCmdKey;
    }


    @Override
    public Message getCardInfo(String[] arg0) {
        synchronized (BleJiLinIC.class) {
            Message msg = Message.obtain();
            Bundle budle = new Bundle();
            if (arg0 != null && arg0.length > 0) {
                if (initial()) {
                    for (int i = 0; i < arg0.length; i++) {
                        // Cleared for each item, so the select key that initial() added and the
                        // previous item's key are not run again.
                        mXmlCmdKey.clear();
                        ZLogble.d("arg0[i]-->" + arg0[i]);
                        switch (arg0[i]) {
                            case "card_serial":
                                mXmlCmdKey.add("appserial");
                                BleCardManager.execuBleXmlCmd(BleCityCard.AID);
                                // The Bundle gets whatever excutCmdResponse stored most recently
                                // in mAppSerial, because the field is not reset before the call.
                                budle.putString("card_serial", mAppSerial);
                                break;
                            case "card_num":
                                mXmlCmdKey.add("cardnum");
                                BleCardManager.execuBleXmlCmd(BleCityCard.AID);
                                budle.putString("card_num", mCardNum);
                                break;
                            case "card_blance":
                                mXmlCmdKey.add("blance");
                                BleCardManager.execuBleXmlCmd(BleCityCard.AID);
                                budle.putString("card_blance", mBlance);
                                break;
                            case "card_terminalno":
                                mXmlCmdKey.add("terminalno");
                                BleCardManager.execuBleXmlCmd(BleCityCard.AID);
                                budle.putString("card_terminalno", mTerminalNo);
                                break;
                            case "card_last_recoder":
                                // Sends raw APDUs directly and does not use the key list.
                                budle.putString("card_last_recoder", readLastRecord());
                                break;
                            case "card_local_recode":
                                // Each record getter replaces the key list with its own key before
                                // running it.
                                budle.putParcelableArrayList("card_local_recode", getmLocalRecode());
                                break;
                            case "card_remote_recode":
                                budle.putParcelableArrayList("card_remote_recode", getmOtherRecode());
                                break;
                            case "card_charge_recode":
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

    @Override
    public String getCardBalance(String cardBalance) {
        // Delegates the amount formatting entirely to FormatUtils.
        return FormatUtils.formatAmount(cardBalance);
    }


    @Override
    public String getCardNum(String cardNum2) {
        if (cardNum2 != null && cardNum2.length() >= 16) {
            cardNum2 = cardNum2.substring(cardNum2.length() - 16, cardNum2.length());
        }
        return cardNum2;
    }


    /**
     * Needs a 9000 suffix and at least 20 characters, so the body left after removing the status
     * is at least 16. That body is stored in mCardNum. Its last 16 characters are then left-padded
     * with zeros to 20, so a 24-character reply returns "0000" plus the last 16 characters of the
     * body. The caller then assigns this padded value to mCardNum.
     */
    private String getFormatCardNum(String result) {
        int i = result == null ? 0 : result.length();
        if (result != null && result.endsWith("9000") && result.length() >= 20) {
            mCardNum = result.substring(0, result.length() - 4);
            String tempCardNum = mCardNum;
            if (tempCardNum.length() >= 16) {
                tempCardNum = tempCardNum.substring(tempCardNum.length() - 16, tempCardNum.length());
                while (tempCardNum.length() < 20) {
                    tempCardNum = "0" + tempCardNum;
                }
                return tempCardNum;
            }
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }


    @Override
    public String getCardSerial(String cardSerial) {
        return cardSerial;
    }


    /**
     * Selects a file and, only if that reply ends in 9000, reads one record. It returns the raw
     * reply including its status. When the select fails, or the read returns null, it returns the
     * fixed "8800" instead.
     */
    private String readLastRecord() {
        String prefixHeader = "00A4000002";
        String file = "001A";
        String readFileCommand = prefixHeader + file;
        String selectFileResult = BleCardManager.execuBleCmd(BleCityCard.AID, readFileCommand);
        String fileResult = null;
        if (selectFileResult != null && selectFileResult.endsWith("9000")) {
            String apduStr = "00B2" + "01" + "04" + "17";
            fileResult = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
        }
        if (fileResult == null) {
            fileResult = "8800";
        }
        return fileResult;
    }

    /**
     * 读取交易记录
     */
    private ArrayList<BleTradeRecord> readRecord(String fileResult, String type) {
        // fileResult is the reply passed in for the key; nothing is read unless it ends in 9000.
        // Up to ten records are read, stopping at an empty reply, a non-9000 reply or the fixed
        // zero-filled reply. So the list holds matching records from before the first gap.
        ArrayList<BleTradeRecord> list = new ArrayList<BleTradeRecord>();
        if (fileResult != null && fileResult.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {//10条记录
                // Only the record index changes between commands; ByteUtils.getHex turns i into
                // the hex text placed after "00B2".
                String apduStr = "00B2" + ByteUtils.getHex((byte) i) + "C4" + "17";
                String apduResult = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
                if (TextUtils.isEmpty(apduResult) || !apduResult.endsWith("9000") || apduResult.equals("00000000000000000000000000000000000000000000009000")) {
                    return list;
                } else {
                    BleTradeRecord tr = new BleTradeRecord(apduResult);
                    // Records of other types are dropped but still count toward the ten reads.
                    if (tr != null && tr.tradeType != null && tr.tradeType.equalsIgnoreCase(type)) {
                        list.add(tr);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Returns the reply minus its four-character status, or "" when the reply is null or lacks
     * 9000, whereas the serial parser returns null.
     */
    private String getTerminalNo(String result) {
        ZLogble.i("getTerminalNo");
        String terminalNo = "";
        if (result != null && result.endsWith("9000")) {
            terminalNo = result.substring(0, result.length() - 4);
        }
        return terminalNo;
    }

    private String getFormatAppSerial(String result) {
        if (result != null && result.endsWith("9000")) {
            mAppSerial = result.substring(0, result.length() - 4);
        } else {
            mAppSerial = null;
        }
        return mAppSerial;
    }

    private String getBalance(String result) {
        String balance = "";
        if (result != null && result.endsWith("9000")) {
            balance = result.substring(0, result.length() - 4);
        }
        return balance;
    }


    /**
     * Same formatting as getCardBalance. It is a public method of this class rather than an
     * override.
     */
    public String getCardBlance(String balance) {
        return FormatUtils.formatAmount(balance);
    }


    @Override
    public BleCardPOR transceiveApduList(ArrayList<String> arg0, String type) {
        ZLogble.i("executeApdus");
        BleCardPOR cardPOR = new BleCardPOR();

        String fileResult = null;
        int succedNum = 0;
        for (String item : arg0) {
            fileResult = BleCardManager.execuBleCmd(BleCityCard.AID, item);
            cardPOR.setLastApdu(item);
            cardPOR.setLastData(fileResult);
            cardPOR.setLastApduSW(getSW(fileResult));
            if ("9000".equals(getSW(fileResult))) {
                succedNum++;
                cardPOR.setAPDUSum(succedNum + "");
            } else {
                break;
            }
        }

        return cardPOR;
    }


    /**
     * True only for APDUs that start with the fixed prefix "00A4040010"; a null apdu throws.
     */
    private boolean isSelectCommand(String apdu) {
        boolean flag = false;
        if (apdu.startsWith("00A4040010")) {
            flag = true;
        }
        return flag;
    }


    @Override
    public BleCardPOR transceiveApduList(ArrayList<String> arg0, int Anum, String type) {
        return transceiveApduList(arg0, type);
    }


    /**
     * Runs a single key, so only the matching excutCmdResponse branch refills its record field.
     */
    private void readRecode(String exec_cmd) {
        mXmlCmdKey.clear();
        mXmlCmdKey.add(exec_cmd);
        BleCardManager.execuBleXmlCmd(BleCityCard.AID);
    }


    /**
     * Returns the field after the run; it is not reset beforehand.
     */
    private ArrayList<BleTradeRecord> getmLocalRecode() {
        readRecode("local_recoder");
        return mLocalRecode;
    }


    private ArrayList<BleTradeRecord> getmOtherRecode() {
        readRecode("remove_recoder");
        return mOtherRecode;
    }


    private ArrayList<BleTradeRecord> getmChargeRecode() {
        readRecode("charge_recode");
        return mChargeRecode;
    }
}
