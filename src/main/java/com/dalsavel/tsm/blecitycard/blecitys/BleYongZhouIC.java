/*
 * Reads a city transit card over BLE in the same way as BleUnion. getCardInfo puts tag names in
 * mXmlCmdKey, runs BleCardManager.execuBleXmlCmd, and copies the fields that excutCmdResponse
 * stored into a Bundle. Local, remote and charge trade lists are all taken from the same first ten
 * records and split by each record's trade type. The last record always comes from file 0018, and
 * transceiveApduList sends every APDU to BleCityCard.AID. Cached fields stay on the instance
 * between calls.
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

public class BleYongZhouIC extends BleCityCompatible {

	/**
	 * initial inserts at index 0 without clearing, so a leftover tag from the previous run stays
	 * behind the select tag.
	 */
	private List<String> mXmlCmdKey = null;

	/**
	 * Starts true and changes only on a 1001 or 3F01 select reply, so it carries the last select
	 * outcome across calls.
	 */
	private boolean mSelectFile = true;
	private String mAppSerial = null;
	private String mAppCityCode = null;
	private String mCardNum = null;
	private String mCardCityCode = null;
	private String mTerminalNo = null;
	private String mBlance = null;
	private ArrayList<BleTradeRecord> mLocalRecode = null;
	private ArrayList<BleTradeRecord> mOtherRecode = null;
	private ArrayList<BleTradeRecord> mChargeRecode = null;

	public BleYongZhouIC() {
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * The return value is whatever mSelectFile holds once execuBleXmlCmd returns.
	 */
	private boolean initial() {
		mXmlCmdKey.add(0, "city_file_cmd");
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
		return mSelectFile;
	}

	@Override
	public boolean excutCmdResponse(String exect_cmd, String olr_cmd, String response) {
		ZLogble.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + olr_cmd + " - " + response);
		if ("city_file_cmd".equals(exect_cmd)) {
			String fileRespnose = response;
			if ("00A40000021001".equals(olr_cmd)) {
				if (fileRespnose != null && fileRespnose.endsWith("9000")) {
					mSelectFile = true;
					return false;
				} else {
					mSelectFile = false;
				}
			} else if ("00A40000023F01".equals(olr_cmd)) {
				if (fileRespnose != null && fileRespnose.endsWith("9000")) {
					mSelectFile = true;
					return false;
				} else {
					mSelectFile = false;
				}
			}
		} else if ("local_recoder".equals(exect_cmd)) {
			mLocalRecode = readRecord(response, "06");
		} else if ("remove_recoder".equals(exect_cmd)) {
			mOtherRecode = readRecord(response, "09");
		} else if ("charge_recode".equals(exect_cmd)) {
			mChargeRecode = readRecord(response, "02");
		} else if ("terminalno".equals(exect_cmd)) {
			mTerminalNo = getTerminalNo(response);
		} else if ("appserial".equals(exect_cmd)) {
			// The 8-byte read must precede the 2-byte read, because the second one triggers the
			// join with the current mAppSerial.
			if ("00B0950C08".equals(olr_cmd)) {
				mAppSerial = response;
			} else if ("00B0950202".equals(olr_cmd)) {
				mAppCityCode = response;
				getFormatAppSerial(mAppSerial, mAppCityCode);
			}
		} else if ("cardnum".equals(exect_cmd)) {
			if ("00B0950C08".equals(olr_cmd)) {
				mCardNum = response;
			} else if ("00B0950202".equals(olr_cmd)) {
				mCardCityCode = response;
				getFormatCardNum(mCardNum, mCardCityCode);
			}
		} else if ("blance".equals(exect_cmd)) {
			mBlance = getBalance(response);
		}
		return true;
	}

	@Override
	public List<String> excutXMLSelectedCmd() {
		return mXmlCmdKey;
	}

	@Override
	public Message getCardInfo(String[] valuesGroups) {
		// Locks on BleYongZhouIC.class, so getCardInfo calls on instances of this class run one at
		// a time.
		synchronized (BleYongZhouIC.class) {
			Message msg = Message.obtain();
			Bundle data_s = new Bundle();
			if (valuesGroups != null && valuesGroups.length > 0) {

				// A failed select, or a null or empty valuesGroups, gives a Message with an empty
				// Bundle.
				if (initial()) {
					for (int i = 0; i < valuesGroups.length; i++) {
						// Clearing drops the select tag from initial, so each key runs only its
						// own tag. A field not set during the run keeps its earlier value, or
						// null.
						mXmlCmdKey.clear();

						ZLogble.d("arg0[i]-->" + valuesGroups[i]);
						switch (valuesGroups[i]) {
						case "card_serial":
							mXmlCmdKey.add("appserial");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							data_s.putString("card_serial", mAppSerial);
							break;

						case "card_num":
							mXmlCmdKey.add("cardnum");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							data_s.putString("card_num", mCardNum);
							break;

						case "card_blance":
							mXmlCmdKey.add("blance");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							data_s.putString("card_blance", mBlance);
							break;

						case "card_terminalno":
							mXmlCmdKey.add("terminalno");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							data_s.putString("card_terminalno", mTerminalNo);
							break;

						case "card_last_recoder":
							data_s.putString("card_last_recoder", readLastRecord());
							break;

						case "card_local_recode":
							data_s.putParcelableArrayList("card_local_recode",
									getmLocalRecode());
							break;

						case "card_remote_recode":
							data_s.putParcelableArrayList("card_remote_recode",
									getmOtherRecode());
							break;

						case "card_charge_recode":
							data_s.putParcelableArrayList("card_charge_recode",
									getmChargeRecode());
							break;
						}
					}
				}
			}
			msg.setData(data_s);
			return msg;
		}
	}

	@Override
	public String getCardBalance(String price) {
		return FormatUtils.formatAmount(price);
	}

	@Override
	public String getCardNum(String cardNum) {
		return cardNum;
	}

	@Override
	public String getCardSerial(String serial) {
		return serial;
	}

	/**
	 * Always selects 0018 and reads record 1 (23 bytes). Any reply, error status included, is
	 * returned unchanged, and 8800 is returned only when the select fails or the read gives null.
	 */
	private String readLastRecord() {
		String result = "8800";
		String cmd = "00A40000020018";
		String olr1 = BleCardManager.execuBleCmd(BleCityCard.AID, cmd);
		if (olr1 != null && olr1.endsWith("9000")) {
			cmd = "00B2010417";
			result = BleCardManager.execuBleCmd(BleCityCard.AID, cmd);
		}
		if (result == null)
			result = "8800";
		return result;
	}

	/**
	 * Reads records 1 to 10, stops at the first empty, non-9000 or all-zero reply, and keeps only
	 * records whose tradeType equals type, ignoring case. A stop ends the scan for every type,
	 * e.g. if record 4 fails, a type 02 record at position 5 is missing from the charge list.
	 */
	private ArrayList<BleTradeRecord> readRecord(String result, String type) {
		ArrayList<BleTradeRecord> list = new ArrayList<BleTradeRecord>();
		if (result != null && result.endsWith("9000")) {
			String cmd;
			for (int i = 1; i < 11; i++) {
				cmd = "00B2" + ByteUtils.getHex(new Byte(i + "").byteValue()) + "0417";
				result = BleCardManager.execuBleCmd(BleCityCard.AID, cmd);
				if (TextUtils.isEmpty(result) || !result.endsWith("9000")
						|| result.equals("00000000000000000000000000000000000000000000009000")) {
					break;
				}
				BleTradeRecord tr = new BleTradeRecord(result);
				if (tr != null && tr.tradeType != null && tr.tradeType.equalsIgnoreCase(type)) {
					list.add(tr);
				}
			}
		}
		return list;
	}

	/**
	 * Strips the 4-digit status word, e.g. AABBCCDDEEFF9000 gives AABBCCDDEEFF; a reply that does
	 * not end in 9000 gives an empty string.
	 */
	private String getTerminalNo(String result) {
		ZLogble.i("getTerminalNo");
		String terminalNo = "";
		if (result != null && result.endsWith("9000")) {
			terminalNo = result.substring(0, result.length() - 4);
		}
		return terminalNo;
	}

	/**
	 * Unlike BleUnion, a null part also sets null. Example: serial 01020304050607089000 and city
	 * 12349000 give 12340102030405060708.
	 */
	private String getFormatAppSerial(String result, String result_1) {
		if (result != null && result_1 != null && result.endsWith("9000") && result_1.endsWith("9000")) {
			mAppSerial = result_1.substring(0, result_1.length() - 4) + result.substring(0, result.length() - 4);
		} else {
			mAppSerial = null;
		}
		return mAppSerial;
	}

	/**
	 * mCardNum holds the same value as result here; a null or failed part sets the field to null.
	 */
	private String getFormatCardNum(String result, String result_1) {
		if (result != null && result_1 != null && result.endsWith("9000") && result_1.endsWith("9000")) {
			String cardSn = mCardNum.substring(0, mCardNum.length() - 4);
			mCardNum = result_1.substring(0, result_1.length() - 4) + cardSn;
		} else {
			mCardNum = null;
		}
		return mCardNum;
	}

	/**
	 * Keeps the raw hex digits without the status word, or an empty string on failure;
	 * getCardBalance turns them into an amount.
	 */
	private String getBalance(String result) {
		String price = "";
		if (result != null && result.endsWith("9000")) {
			price = result.substring(0, result.length() - 4);
		}
		return price;
	}

	public String getCardBlance(String price) {
		return FormatUtils.formatAmount(price);
	}

	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apduList, String aid) {

		ZLogble.i("executeApdus");

		BleCardPOR r = new BleCardPOR();
		String result = null;
		int succedNum = 0;
		for (String str : apduList) {
			result = BleCardManager.execuBleCmd(BleCityCard.AID, str);
			r.setLastApdu(str);
			r.setLastData(result);
			r.setLastApduSW(getSW(result)); // 获取SW
			if ("9000".equals(getSW(result))) {
				succedNum++;
				r.setAPDUSum(succedNum + "");
				continue;
			} else {
				break;
			}

		}

		return r;
	}

	private boolean isSelectCommand(String str) {
		return str.startsWith("00A4040010");
	}

	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apduList, int type, String aid) {
		return transceiveApduList(apduList, aid);
	}

	/**
	 * Runs only the given tag, with no file select first; the getters read their field right after
	 * this call.
	 */
	private void readRecode(String num) {
		mXmlCmdKey.clear();
		mXmlCmdKey.add(num);
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
	}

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
