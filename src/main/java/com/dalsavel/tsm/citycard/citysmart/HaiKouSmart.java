/*
 * Reads a Hai Kou city card over NFC and returns the requested values in a Message. getCardInfo
 * first runs the "city_file_cmd" group through initial(). It then puts one command-group key at a
 * time into mXmlCmdKey, which excutXMLSelectedCmd exposes, and calls exeuSmartXmlCmd.
 * excutCmdResponse parses each response by its key into the m-fields, and getCardInfo copies those
 * fields into the Bundle. Last-record reads and raw APDU lists go straight through exeuSmartCmd
 * and check that each response ends with status 9000.
 */
package com.dalsavel.tsm.citycard.citysmart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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

public class HaiKouSmart extends CityCompatible {

	/**
	 * Keys of the XML command groups for the next exeuSmartXmlCmd call; excutCmdResponse gets the
	 * key back as cmdKey.
	 */
	private List<String> mXmlCmdKey = null;
	
	// 函数内部验证调用标识
	private boolean mSelectFile = true;
	// 存放应用序列号
	private String mAppSerial = null;

	// 存放卡内码
	private String mCardNum = null;

	// 存放卡应用城市代码
	private String mAppCityCode = null;

	// 存放卡管理城市代码
	private String mCardCityCode = null;

	// 存放终端号
	private String mTerminalNo = null;

	// 存放卡余额
	private String mBlance = null;

	// 本地交易记录
	private ArrayList<TradeRecord> mLocalRecode = null;

	// 异地交易记录
	private ArrayList<TradeRecord> mOtherRecode = null;

	// 圈存记录
	private ArrayList<TradeRecord> mChargeRecode = null;
	
	
	public HaiKouSmart(){
		// A synchronized list, so single add, clear and get calls on the shared key list do not
		// interleave.
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * [initial 选择文件]
	 */
	private boolean initial() {
		// Inserts at index 0 without clearing, so the select group comes before any key left from
		// an earlier call; mSelectFile keeps its last value unless one of the two select APDUs in
		// excutCmdResponse answers.
		mXmlCmdKey.add(0, "city_file_cmd");
		NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
		return mSelectFile;
	}
	
	@Override
	public boolean appIsExist() {
		return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
	}

	@Override
	public boolean excutCmdResponse(String cmdKey, String cmdApdu, byte[] respBytes) {
		boolean flag = false;
		ZLogCard.d("excutCmdResponse exect_cmd =" + cmdKey + " - "+ cmdApdu +" - "+ ByteUtils.getHex(respBytes));
		
		// Only these two select APDUs change mSelectFile; a select response ending in 9000 returns
		// false, and every other path returns true.
		if ("city_file_cmd".equals(cmdKey)) {
			String resp = ByteUtils.getHex(respBytes);
			if ("00A40000021001".equals(cmdApdu)) {
				if (resp != null && resp.endsWith("9000")) {
					mSelectFile = true;
					return flag;
				} else {
					mSelectFile = false;
				}
			} else if ("00A40000023F01".equals(cmdApdu)) {
				if (resp != null && resp.endsWith("9000")) {
					mSelectFile = true;
					return flag;
				} else {
					mSelectFile = false;
				}
			}
		} else if ("local_recoder".equals(cmdKey)) {
			String resp = ByteUtils.getHex(respBytes);
			mLocalRecode = readRecord(resp, "06");
		}
		else if ("remove_recoder".equals(cmdKey)) {
			String resp = ByteUtils.getHex(respBytes);
			mOtherRecode = readRecord(resp, "09");
		}
		else if ("charge_recode".equals(cmdKey)) {
			String resp = ByteUtils.getHex(respBytes);
			mChargeRecode = readRecord(resp, "02");
		}
		else if ("terminalno".equals(cmdKey)) {
			String resp = ByteUtils.getHex(respBytes);
			mTerminalNo = getTerminalNo(resp);
		}
		else if ("appserial".equals(cmdKey)) {
			mAppSerial = ByteUtils.getHex(respBytes);
			getFormatAppSerial(mAppSerial);
		}
		else if ("cardnum".equals(cmdKey)) {	
			mCardNum = ByteUtils.getHex(respBytes);
			getFormatCardNum(mCardNum);
		}
		else if ("blance".equals(cmdKey)) {
			String resp = ByteUtils.getHex(respBytes);
			mBlance = getBalance(resp);
		}
		return true;
	}
	@Override
	public List<String> excutXMLSelectedCmd() {
		return mXmlCmdKey;
	}

	@Override
	public Message getCardInfo(String[] mInfoNames) {
		// Locks on the class, not the instance, so card reads from all HaiKouSmart objects run one
		// at a time.
		synchronized (HaiKouSmart.class) {
			
			Message msg = Message.obtain();
			Bundle budle = new Bundle();
					
			if (mInfoNames != null && mInfoNames.length > 0) {
				// When the select step fails, no key is added and an empty Bundle is returned.
				if (!initial()) {

				} else {
					
					for (int i = 0; i < mInfoNames.length; i++) {
						// Cleared for each name so exeuSmartXmlCmd sees only this item's key.
						mXmlCmdKey.clear();
						switch (mInfoNames[i]) {
						case "card_serial":
							mXmlCmdKey.add("appserial");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							// Reads the field right after the command, so the Bundle gets whatever
							// excutCmdResponse stored for "appserial", or the value from an
							// earlier read.
							budle.putString("card_serial",mAppSerial);
							break;
						case "card_num":
							mXmlCmdKey.add("cardnum");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							budle.putString("card_num",mCardNum);
							break;
						case "card_blance":
							// 读钱包
							mXmlCmdKey.add("blance");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							budle.putString("card_blance",mBlance);
							break;

						case "card_terminalno":
							// 读终端号
							mXmlCmdKey.add("terminalno");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							budle.putString("card_terminalno",mTerminalNo);
							break;

						case "card_last_recoder":
							// Bypasses the XML groups and issues the raw APDUs in readLastRecord.
							budle.putString("card_last_recoder",readLastRecord());
							break;

						case "card_local_recode":

							budle.putParcelableArrayList("card_local_recode",getmLocalRecode());
							break;

						case "card_remote_recode":
							budle.putParcelableArrayList("card_remote_recode",getmOtherRecode());
							break;

						case "card_charge_recode":
							budle.putParcelableArrayList("card_charge_recode",getmChargeRecode());
						default:
							break;
						}
					}
				}
			}
			msg.setData(budle);
			return msg;
		}
	}

	
	
	private String readLastRecord() {
		String resp = null;
		
		// 选择交易记录文件
		String file = "00A4000002001A";
		byte[] temResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, file);
		String selectFileResult = ByteUtils.getHex(temResp);

		// The record is read only if the file select ends in 9000; otherwise null is returned.
		if (selectFileResult != null && selectFileResult.endsWith("9000")) {
			String apduStr = "00B2010417";
			byte[] lastResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, apduStr);
			resp = ByteUtils.getHex(lastResp);
		}
		return resp;
	}

	private ArrayList<TradeRecord> readRecord(String fileResult, String tradeType) {
		ArrayList<TradeRecord> list = new ArrayList<TradeRecord>();
			if (fileResult != null && fileResult.endsWith("9000")) {
				// Reads at most 10 records, numbered 1 to 10.
				for (int i = 1; i < 11; i++) {
					// The loop index becomes the hex record byte, e.g. i = 10 gives "00B20A0417".
					String apduStr = "00B2" + ByteUtils.getHex(new Byte(i + "").byteValue())
							+ "0417";
					byte[] temResp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, apduStr);
					String resp = ByteUtils.getHex(temResp);
					Log.d("HaiKou-resp-->", String.valueOf(resp));
					// Stops at the first empty response, a status other than 9000, or an all-zero
					// record, so later records are never read.
					if (TextUtils.isEmpty(resp) || !resp.endsWith("9000")
						|| resp.equals("00000000000000000000000000000000000000000000009000")) {
						break;
					} else {
						TradeRecord tr = new TradeRecord(resp);
						// Keeps only records whose tradeType matches ignoring case, e.g. "06" for
						// local and "09" for remote.
						if (tr != null && tr.tradeType != null && tr.tradeType.equalsIgnoreCase(tradeType)) {
							list.add(tr);
						}
					}
				}
			}
		return list;
	}
	
	private String getTerminalNo(String resp){
		ZLogCard.i("getTerminalNo");
		String terminalNo = "";
		// Strips the four status characters, e.g. "0102030405069000" gives "010203040506"; any
		// other status gives "".
		if(resp.endsWith("9000"))
			terminalNo = resp.substring(0, resp.length() - 4);
		return terminalNo; 
	}
	/**
	 * [getFormatAppSerial 存储应用序列号]
	 */
	private String getFormatAppSerial(String resp){

		if (resp.endsWith("9000")) {
			// Drops the first hex character as well as the status, e.g. "A12345679000" gives
			// "1234567".
			mAppSerial = resp.substring(1, resp.length() - 4);
		}
		else{
			mAppSerial = null;
		}
		return mAppSerial;
	}
	/**
	 * [getFormatCardNum 存储卡内码]
	 */
	private String getFormatCardNum(String resp){

		if (resp.endsWith("9000")) {
			mCardNum = resp.substring(1, resp.length() - 4);
		}
		else{
			mCardNum = null;
		}
		return mCardNum;
	}

	/**
	 * [getBalance 这里增加卡内余额转换]
	 */
	private String getBalance(String resp) {

		String balance = "";
		// Returns the raw hex amount with no formatting; getCardBalance applies
		// FormatUtils.formatAmount later.
		if (resp.endsWith("9000")) {
			balance = resp.substring(0, resp.length() - 4);
		}
		return balance;
	}
	
	
	
	/** 
	 * [getCardBlance 格式化卡余额]
	 */
	public String getCardBlance(String balance){
		return FormatUtils.formatAmount(balance);
	}
	
	
	
	@Override
	public CardPOR transceiveApduList(ArrayList<String> cmdList, String AID) {
		ZLogCard.i("executeApdus");
		CardPOR cardPOR = new CardPOR();
		int succedNum = 0;
		String tempAid;
		// A null AID, or one of at most one character, falls back to CityCard.AID.
		if (AID == null || AID.length() <= 1)
			tempAid = CityCard.AID;
		else
			tempAid = AID;
		for (String apduStr : cmdList) {
			
			// Commands starting with "00A404" are skipped and not counted.
			if (isSelectCommand(apduStr)) {
				continue;
			}
			byte[] temResp = NFCSmartCardManager.exeuSmartCmd(tempAid, apduStr);
			String resp = ByteUtils.getHex(temResp);
			cardPOR.setLastApdu(apduStr);
			cardPOR.setLastData(resp);
			cardPOR.setLastApduSW(getSW(resp));
			// Stops at the first failing response, so the last fields describe the failing APDU.
			// With three commands where the second fails, APDUSum is "1" and LastApdu is the
			// second.
			if (resp == null || !resp.endsWith("9000")) {
				break;
			} else {
				succedNum++;
				// APDUSum is set only after a success, so it is never set when the first command
				// fails.
				cardPOR.setAPDUSum("" + succedNum);
			}
		}
		return cardPOR;
	}
	
	private boolean isSelectCommand(String apdu){
		boolean flag = false;
		if(apdu.startsWith("00A404"))
			flag = true;
		
		return flag;
	}
	
	@Override
	public CardPOR transceiveApduList(ArrayList<String> cmdList, int transRes,String AID) {
		// transRes is ignored; the list is processed the same way as in the two-argument form.
		return transceiveApduList(cmdList, AID);
	}
	
	private void readRecode(String group) {
		// Replaces all keys with this one group so the next exeuSmartXmlCmd call runs only the
		// group that fills the matching record list.
		mXmlCmdKey.clear();
		mXmlCmdKey.add(group);
		NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
	}

	private ArrayList<TradeRecord> getmLocalRecode() {
		readRecode("local_recoder");
		return mLocalRecode;
	}

	private ArrayList<TradeRecord> getmOtherRecode() {
		readRecode("remove_recoder");
		return mOtherRecode;
	}

	private ArrayList<TradeRecord> getmChargeRecode() {
		readRecode("charge_recode");
		return mChargeRecode;
	}



	@Override
	public String getCardBalance(String balance) {
		return FormatUtils.formatAmount(balance);
	}
	@Override
	public String getCardNum(String cardNum) {
		// Card number and serial are returned unchanged, unlike the balance.
		return cardNum;
	}
	@Override
	public String getCardSerial(String serial) {
		return serial;
	}
	
}
