/*
 * Adapts another city card to the BleCityCompatible contract, using the same key-list flow as the
 * other city classes. getCardInfo loads keys into mXmlCmdKey, runs BleCardManager.execuBleXmlCmd,
 * and reads the fields that excutCmdResponse filled. Serial and card number here are built from
 * fixed slices of one file reply. getCardSerial and getCardNum then convert hex tails to decimal.
 * jugementCardType checks, with raw APDUs, whether the card is supported and its date. It also
 * sets mTzBlance, which getCardBalance then uses in place of the passed balance until the next
 * check. Remote-record reads keep every record whose trade type is not "02".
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 沈阳IC 卡实现类
 */
public class BleShenYangIC extends BleCityCompatible {

    /**
     * Command-group keys to run next. excutXMLSelectedCmd returns this list, and each read
     * rewrites it before calling execuBleXmlCmd.
     */
    private List<String> mXmlCmdKey = null;

    //选择PBOC文件
    private boolean mSelectFile = true;

    /**
     * Each is filled by the excutCmdResponse branch for its key. getCardInfo reads it immediately
     * after the matching run.
     */
    private String mAppSerial = null;
    private String mCardNum = null;
    private String mAppCityCode = null;
    private String mCardCityCode = null;
    private String mTerminalNo = null;
    private String mBlance = null;
    /**
     * Only jugementCardType sets this value, and it clears it first. While it is non-null,
     * getCardBalance returns it with a leading minus sign.
     */
    private String mTzBlance = null;

    private ArrayList<BleTradeRecord> mLocalRecode = null;
    private ArrayList<BleTradeRecord> mOtherRecode = null;
    private ArrayList<BleTradeRecord> mChargeRecode = null;

    public BleShenYangIC() {
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    public void responseBackgroud() {

    }

    /**
     * 初始化操作
     */
    private boolean initial() {
        // Pushes the select key to the front without clearing the list and runs it. The result is
        // mSelectFile, which the select reply sets.
        mXmlCmdKey.add(0, "city_file_cmd");
        BleCardManager.execuBleXmlCmd(BleCityCard.AID);
        return mSelectFile;
    }

    @Override
    public boolean excutCmdResponse(String exec_cmd, String cmd, String apduResult) {
        ZLogble.d("excutCmdResponse exect_cmd =" + exec_cmd + " - " + cmd + " - " + apduResult);
        if ("city_file_cmd".equals(exec_cmd)) {
            // A failed reply clears mSelectFile.
            selectFileResponse(apduResult);
        } else if ("local_recoder".equals(exec_cmd)) {
            mLocalRecode = readRecord(apduResult, "09");
        } else if ("remove_recoder".equals(exec_cmd)) {
            // A null type makes readRecord keep every record whose tradeType is not "02".
            mOtherRecode = readRecord(apduResult, null);
        } else if ("charge_recode".equals(exec_cmd)) {
            mChargeRecode = readRecord(apduResult, "02");
        } else if ("terminalno".equals(exec_cmd)) {
            mTerminalNo = getTerminalNo(apduResult);
        } else if ("appserial".equals(exec_cmd)) {
            if ("00B085001E".equals(cmd)) {
                if (jugementResponse(apduResult)) {
                    mAppSerial = getFormatAppSerial(apduResult);
                }
            }
        } else if ("cardnum".equals(exec_cmd)) {
            if ("00B085001E".equals(cmd)) {
                if (jugementResponse(apduResult)) {
                    mCardNum = getFormatCardNum(apduResult);
                }
            }
        } else if ("blance".equals(exec_cmd)) {
            mBlance = getBalance(apduResult);
        }
        return true;
    }

    /**
     * Records whether the reply ended in 9000 and returns true only on failure.
     */
    private boolean selectFileResponse(String apdu) {
        boolean flag = false;
        if (apdu != null && apdu.endsWith("9000")) {
            mSelectFile = true;
        } else {
            mSelectFile = false;
            flag = true;
        }
        return flag;
    }

    /**
     * 判断响应是否以 9000 结尾
     */
    private boolean jugementResponse(String apdu) {
        if (apdu != null && apdu.endsWith("9000")) {
            return true;
        }
        return false;
    }

    /**
     * 获取应用序列号
     */
    private String getFormatAppSerial(String apdu) {
        // Needs a 9000 suffix and more than 32 characters. The serial is characters 4–7 followed
        // by 16–31, 20 characters in all. temp.length() is evaluated before the null check on
        // apdu.
        String temp = apdu;
        int i = temp.length();
        if (apdu != null && apdu.endsWith("9000") && i > 32) {
            String mAppcode = apdu.substring(4, 8);
            // This local hides the mCardNum field, so only mAppSerial is written here.
            String mCardNum = apdu.substring(16, 32);
            this.mAppSerial = mAppcode + mCardNum;
        } else {
            mAppSerial = null;
        }
        return mAppSerial;
    }

    /**
     * 获取卡号
     */
    private String getFormatCardNum(String apdu) {
        // Uses the same slices as getFormatAppSerial, characters 4–7 plus 16–31. Here, unlike that
        // method, mCardNum refers to the field, so the field is written directly as well as
        // returned.
        String temp = apdu;
        String mAppcode = "";
        int i = temp.length();
        if (apdu != null && apdu.endsWith("9000") && i > 32) {
            mAppcode = apdu.substring(4, 8);
            mCardNum = apdu.substring(16, 32);
            this.mCardNum = mAppcode + mCardNum;
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }

    @Override
    public List<String> excutXMLSelectedCmd() {
        return mXmlCmdKey;
    }

    @Override
    public Message getCardInfo(String[] arg0) {
        // The lock is on the class, shared by all instances. A null or empty arg0, or a failed
        // select, returns a Message with an empty Bundle, and unknown names add nothing.
        synchronized (BleShenYangIC.class) {
            Message msg = Message.obtain();
            Bundle budle = new Bundle();
            if (arg0 != null && arg0.length > 0) {
                if (initial()) {
                    for (int i = 0; i < arg0.length; i++) {
                        // Cleared for each item so that neither the select key nor the previous
                        // item's key runs again.
                        mXmlCmdKey.clear();
                        switch (arg0[i]) {
                            case "card_serial":
                                mXmlCmdKey.add("appserial");
                                // Reset before the run so that a reply rejected in
                                // excutCmdResponse gives null rather than an earlier serial. The
                                // same holds for mCardNum below.
                                mAppSerial = null;
                                BleCardManager.execuBleXmlCmd(BleCityCard.AID);
                                budle.putString("card_serial", mAppSerial);
                                break;
                            case "card_num":
                                mXmlCmdKey.add("cardnum");
                                mCardNum = null;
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
                                // Sends raw APDUs directly and bypasses the key list.
                                budle.putString("card_last_recoder", readLastRecord());
                                break;
                            case "card_local_recode":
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
    public String getCardSerial(String cardSerial) {
        // Converts the last six hex characters to decimal; for example, "...00FF10" becomes
        // "65296". Null input or six characters or fewer pass through unchanged, and non-hex text
        // throws NumberFormatException.
        if (cardSerial != null && cardSerial.length() > 6) {
            cardSerial = cardSerial.substring(cardSerial.length() - 6, cardSerial.length());
            cardSerial = String.valueOf(Integer.parseInt(cardSerial, 16));
        }
        return cardSerial;
    }

    @Override
    public String getCardNum(String cardNum2) {
        // Only input longer than eight characters is converted; anything shorter is returned
        // unchanged.
        if (cardNum2 != null && cardNum2.length() > 8) {
            cardNum2 = cardNum2.substring(cardNum2.length() - 8, cardNum2.length());
            // The last 8 hex characters become decimal, left-padded to 9 digits, e.g.
            // "...00012345" gives "000074565"; eight hex digits always fit a long.
            cardNum2 = String.valueOf(Long.parseLong(cardNum2, 16));

            while (cardNum2.length() < 9) {
                cardNum2 = "0" + cardNum2;
            }
        }
        return cardNum2;
    }

    @Override
    public BleCardPOR transceiveApduList(ArrayList<String> arg0, String type) {
        ZLogble.i("executeApdus");
        BleCardPOR cardPOR = new BleCardPOR();

        String fileResult = null;
        int succedNum = 0;//apdu执行成功条数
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

    @Override
    public BleCardPOR transceiveApduList(ArrayList<String> arg0, int Anum, String type) {
        return transceiveApduList(arg0, type);
    }

    @Override
    public String jugementCardType() {
        mXmlCmdKey.clear();
        mTzBlance = null;
        String result = null;
        BleCardManager.execuBleCmd(BleCityCard.AID, "00A40000023F00");
        String fileResult = BleCardManager.execuBleCmd(BleCityCard.AID, "00B085001E");
        if (fileResult != null && fileResult.length() > 40 && fileResult.endsWith("9000")) {
            String temp = fileResult.substring(34, 36);
            if (temp.equals("01") || temp.equals("41")) {
                BleCardManager.execuBleCmd(BleCityCard.AID, "00A4040009A00000000386980701");
                String recoderResult = BleCardManager.execuBleCmd(BleCityCard.AID, "00B201CC42");
                if (recoderResult != null && recoderResult.endsWith("9000") && recoderResult.length() > 40) {
                    String tzflag = recoderResult.substring(4, 6);
                    if (tzflag.equals("03")) {
                        // mTzBlance is cleared at each type check, so once set it decides later
                        // getCardBalance calls until the next check.
                        mTzBlance = recoderResult.substring(36, 42);
                        // Characters 36–41 are read as hex. A positive value is replaced by its
                        // formatted amount, while zero keeps the raw six characters, so
                        // getCardBalance then returns "-000000".
                        if (Integer.parseInt(mTzBlance, 16) > 0) {
                            mTzBlance = FormatUtils.formatAmount(mTzBlance);
                        }

                        BleCardManager.execuBleCmd(BleCityCard.AID, "00A4040009A00000000386980701");
                        String dateResult = BleCardManager.execuBleCmd(BleCityCard.AID, "00B0951804");
                        // With flag "03", the outcome is "01" or "00" from the date comparison.
                        result = jugementCurrentDate(dateResult);
                    } else {
                        result = "卡状态异常\n请到当地营业厅咨询办理！";
                    }

                }

            } else {
                result = "暂不支持此类型卡片充值\n请到当地营业厅办理此类业务!";
            }

        }
        return result;
    }

    public String jugementCurrentDate(String cardDate) {
        // The first four characters of the reply are read as a decimal year and the next two as a
        // month, then compared with today's year and month. "01" means the card year is earlier,
        // or the year is the same and card month + 5 is below the current month. For example, card
        // month 1 in current month 7 gives "01", and in month 6 gives "00". A later card year, or
        // a null or non-9000 reply, gives "00". Non-digit text throws NumberFormatException.
        if (cardDate != null && cardDate.endsWith("9000")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());
            String curdateStr = sdf.format(curDate);

            int year = Integer.valueOf(cardDate.substring(0, 4));
            int cardmonth = Integer.valueOf(cardDate.substring(4, 6));

            int curyear = Integer.valueOf(curdateStr.substring(0, 4));
            int curmonth = Integer.valueOf(curdateStr.substring(4, 6));

            if (year < curyear) {
                return "01";
            } else if (year == curyear) {
                if ((cardmonth + 5) < curmonth) {
                    return "01";
                }
            }
        }
        return "00";
    }

    private String readLastRecord() {
        // Reads the same way as the other city's last-record read but with a different file and
        // command. It returns "8800" when the select fails or the read yields null.
        String prefixHeader = "00A4000002";
        String file = "0018";
        String readFileCommand = prefixHeader + file;
        String selectFileResult = BleCardManager.execuBleCmd(BleCityCard.AID, readFileCommand);
        String fileResult = null;
        if (selectFileResult != null && selectFileResult.endsWith("9000")) {
            String apduStr = "00B2" + "01" + "C4" + "17";
            fileResult = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
        }
        if (fileResult == null) {
            fileResult = "8800";
        }
        return fileResult;
    }

    private void readRecode(String exec_cmd) {
        // Replaces the key list with the single key and runs it, so only the matching
        // excutCmdResponse branch refreshes its list.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(exec_cmd);
        BleCardManager.execuBleXmlCmd(BleCityCard.AID);
    }

    /**
     * 读取交易记录
     */
    private ArrayList<BleTradeRecord> readRecord(String fileResult, String type) {
        // Reads nothing unless the reply passed in ends in 9000. Up to ten records are read,
        // stopping early at an empty reply, a non-9000 reply, or either fixed zero-filled reply.
        // Skipped records still count toward the ten reads.
        ArrayList<BleTradeRecord> list = new ArrayList<BleTradeRecord>();
        if (fileResult != null && fileResult.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {//10条记录
                String apduStr = "00B2" + ByteUtils.getHex((byte) i) + "C417";
                String apduResult = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
                if (TextUtils.isEmpty(apduResult) || !apduResult.endsWith("9000") || apduResult.equals("0000009000") || apduResult.equals("00000000000000000000000000000000000000000000009000")) {
                    return list;
                } else {
                    BleTradeRecord tr = new BleTradeRecord(apduResult);
                    // A given type keeps only records of that type; a null type keeps every typed
                    // record except "02".
                    if (type != null) {
                        if (tr != null && tr.tradeType != null && tr.tradeType.equalsIgnoreCase(type)) {
                            list.add(tr);
                        }
                    } else {
                        if (tr != null && tr.tradeType != null && !tr.tradeType.equalsIgnoreCase("02")) {
                            list.add(tr);
                        }
                    }
                }
            }

        }
        return list;
    }

    private String getBalance(String result) {
        String balance = "";
        // Strips the four-character status; a missing or non-9000 reply gives "".
        if (result != null && result.endsWith("9000")) {
            balance = result.substring(0, result.length() - 4);
        }
        return balance;
    }

    @Override
    public String getCardBalance(String cardBalance) {
        // A set mTzBlance takes precedence over the passed value, whatever that value is.
        if (mTzBlance != null) {
            return "-" + mTzBlance;
        } else {
            return FormatUtils.formatAmount(cardBalance);
        }
    }

    private String getTerminalNo(String result) {
        ZLogble.i("getTerminalNo");
        String terminalNo = "";
        // Returns the reply without its status, or "" when the reply is null or lacks 9000.
        if (result != null && result.endsWith("9000")) {
            terminalNo = result.substring(0, result.length() - 4);
        }
        return terminalNo;
    }


    private ArrayList<BleTradeRecord> getmLocalRecode() {
        // Returns the list after the run; the field is not reset beforehand.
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
