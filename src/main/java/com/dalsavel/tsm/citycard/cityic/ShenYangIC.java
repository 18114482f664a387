/*
 * Reads a transit card over NFC for getCardInfo, jugementCardType and transceiveApduList, and
 * returns data in an Android Message bundle, a CardPOR or a string. Most getCardInfo keys work the
 * same way: put a command-group name into mXmlCmdKey, call NFCCardManager.excuXmlCmd(), then read
 * a field that excutCmdResponse filled from the reply. Each of those fields therefore holds
 * whatever the last matching callback wrote. The other reads send raw APDUs through
 * NFCCardManager.execuCmd and check the hex reply for the 9000 success status. jugementCardType
 * stores an overdraft amount in mTzBlance, and getCardBalance later uses it to show a negative
 * balance.
 */
package com.dalsavel.tsm.citycard.cityic;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.utils.ByteUtils;
import com.dalsavel.tsm.citycard.utils.FormatUtils;
import com.dalsavel.tsm.citycard.utils.ZLogCard;
import com.fenvator.cardnfc.NFCCardManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShenYangIC extends CityCompatible {

	/**
	 * Names of the XML command groups to run next. excutXMLSelectedCmd hands out this same list,
	 * so its contents when excuXmlCmd is called decide what runs.
	 */
	private List<String>		mXmlCmdKey			 = null;

	/**
	 * Set false by initial and set true again only when the city_file_cmd reply ends in 9000.
	 * initial returns it as the gate for reading card data.
	 */
	private boolean				mSelectFile			 = true;
	private String				mAppSerial			 = null;
	private String				mCardNum			 = null;
	private String				mAppCityCode		 = null;
	private String				mCardCityCode		 = null;
	private String				mTerminalNo			 = null;
	private String				mBlance				 = null;
	/**
	 * Overdraft amount taken from a record by jugementCardType: raw hex when zero, formatted when
	 * positive, and null until a type-03 record is found. getCardBalance reads it.
	 */
	private String				mTzBlance			 = null;
	private ArrayList<TradeRecord>	mLocalRecode		 = null;
	private ArrayList<TradeRecord>	mOtherRecode		 = null;
	private ArrayList<TradeRecord>	mChargeRecode		 = null;

	public ShenYangIC() {
		super();
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * 每次读取卡片数据之前先调用初始化 检测选择文件是否可用
	 **/
	private boolean initial() {
		// 检测选中文件
		mXmlCmdKey.add(0, "city_file_cmd");
		mSelectFile = false;
		NFCCardManager.excuXmlCmd();
		// The result is only what excutCmdResponse set while excuXmlCmd ran; if no callback
		// arrives it stays false and getCardInfo returns an empty bundle.
		return mSelectFile;
	}

	/**
	 * 回调接口 获取XML执行结果
	 **/
	@Override
	public boolean excutCmdResponse(String cmdName, String apdu, byte[] respBytes) {
		ZLogCard.d("excutCmdResponse exect_cmd ="+ cmdName +" - "+apdu +" - "+ ByteUtils.getHex(respBytes));
		// Dispatch on the command-group name; each branch converts the reply to hex and stores the
		// parsed result in the field that the caller of excuXmlCmd then reads.
		if ("city_file_cmd".equals(cmdName)) {
			String resp = ByteUtils.getHex(respBytes);
			if (resp != null && resp.endsWith("9000")) {// 命令执行正确，选择了一个正确的文件
				mSelectFile = true;
			}
		} else if ("local_recoder".equals(cmdName)) {
			String resp = ByteUtils.getHex(respBytes);
			// Local records keep only trade type 09, the charge list keeps only 02, and a null
			// filter keeps every type except 02.
			mLocalRecode = readRecord(resp, "09");
		} else if ("remove_recoder".equals(cmdName)) {
			String resp = ByteUtils.getHex(respBytes);
			mOtherRecode = readRecord(resp, null);
		} else if ("charge_recode".equals(cmdName)) {
			String resp = ByteUtils.getHex(respBytes);
			mChargeRecode = readRecord(resp, "02");
		} else if ("terminalno".equals(cmdName)) {
			String resp = ByteUtils.getHex(respBytes);
			mTerminalNo = getTerminalNo(resp);
		} else if ("appserial".equals(cmdName)){
			// Only the reply to this read command is parsed; replies to other APDUs in the same
			// group leave the field untouched.
			if("00B085001E".equals(apdu)) {
				if(jugementResponse(ByteUtils.getHex(respBytes))){
					mAppSerial = getFormatAppSerial(ByteUtils.getHex(respBytes));
				}
			}
		} else if ("cardnum".equals(cmdName)){
			if("00B085001E".equals(apdu)) {
				if(jugementResponse(ByteUtils.getHex(respBytes))){
					// If the status is not 9000, mCardNum stays as getCardInfo left it (null).
					mCardNum = getFormatCardNum(ByteUtils.getHex(respBytes));
				}
			}
		} else if ("blance".equals(cmdName)){
			String resp = ByteUtils.getHex(respBytes);
			mBlance = getBalance(resp);
		}
		// Returns true for every command name, known or not.
		return true;
	}

	/**
	 * Sets mSelectFile to whether the reply ends in 9000 and returns the opposite value; a null
	 * reply counts as a failure.
	 */
	private boolean selectFileResponse(String resp) {
		if(resp != null && resp.endsWith("9000")){
			mSelectFile = true;
			return false;
		} else {
			mSelectFile = false;
			return true;
		}
	}

	private boolean jugementResponse(String resp) {
		if(resp != null && resp.endsWith("9000")){
			return true;
		} else {
			return false;
		}
	}

	private String getFormatAppSerial(String resp) {
		int length = resp.length() ;
		// Needs status 9000 and more than 32 hex characters. The result is 20 hex digits:
		// characters 4–7 (bytes 2–3) followed by characters 16–31 (bytes 8–15). The field is
		// written here too, so the caller's assignment repeats it.
		if (resp.endsWith("9000") && length > 32){
			mAppSerial = resp.substring(4, 8) + resp.substring(16, 32);
		} else {
			mAppSerial = null; // 执行APDU指令出现异常或卡内有未知数据，导致指令执行失败
		}
		return mAppSerial;
	}

	private String getFormatCardNum(String resp) {
		int length = resp.length() ;
		// Same slicing as getFormatAppSerial, written into mCardNum instead.
		if (resp.endsWith("9000") && length > 32){
			mCardNum = resp.substring(4, 8) + resp.substring(16, 32);
		} else {
			mCardNum = null; // 执行APDU指令出现异常或卡内有未知数据，导致指令执行失败
		}
		return mCardNum;
	}

	/**
	 * 回调接口 返回XML文件中选中命令
	 **/
	@Override
	public List<String> excutXMLSelectedCmd() {
		// Returns the live field, so later changes to mXmlCmdKey are what the XML runner sees.
		return mXmlCmdKey;
	}

	@Override
	public void responseBackgroud() {

	}

	/**
	 * 获取卡片信息
	 **/
	@Override
	public Message getCardInfo(String[] keys) {
		// Locks on the class object, so calls on all instances run one at a time; the shared
		// command list and result fields would otherwise be overwritten by a concurrent request.
		synchronized (ShenYangIC.class) {
			Message msg = Message.obtain();
			Bundle budle = new Bundle();
			// Null or empty keys, or a failed file selection, give a Message with an empty Bundle.
			if (keys != null && keys.length > 0) {
				// 选择文件成功后再读取卡片数据
				if (initial()) {
					for (int i = 0; i < keys.length; i++) {
						// 清空之前的执行的数据
						mXmlCmdKey.clear();
						switch (keys[i]) {
						case "card_serial":
							mXmlCmdKey.add("appserial");
							// Reset first so a failed read is reported as null instead of an
							// earlier value.
							mAppSerial = null;
							NFCCardManager.excuXmlCmd();
							budle.putString("card_serial", mAppSerial);
							break;
						case "card_num":
							mXmlCmdKey.add("cardnum");
							mCardNum = null;
							NFCCardManager.excuXmlCmd();
							budle.putString("card_num", mCardNum);
							break;
						case "card_blance":
							mXmlCmdKey.add("blance");
							NFCCardManager.excuXmlCmd();
							budle.putString("card_blance", mBlance);
							break;
						case "card_terminalno":
							mXmlCmdKey.add("terminalno");
							NFCCardManager.excuXmlCmd();
							budle.putString("card_terminalno", mTerminalNo);
							break;
						// Read with direct APDUs rather than an XML group; each record key below
						// runs its own group through readRecode.
						case "card_last_recoder":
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
						// Unrecognised keys are skipped; a repeated key overwrites its earlier
						// bundle entry.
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

	/**
	 * 获取卡内序列号
	 *
	 * @param cardSerial 十六进制卡内序列号
	 */
	@Override
	public String getCardSerial(String cardSerial) {
		//返回十进制卡内序列号
		if (cardSerial != null && cardSerial.length() > 6) {
			 // Takes the last six hex digits as decimal, e.g. "...00012C" gives "300"; six hex
			 // digits reach at most 16777215, which fits an int.
			 return String.valueOf(Integer
					.parseInt(cardSerial.substring(cardSerial.length()-6, cardSerial.length()), 16));
		}
		// Input of six characters or fewer, or null, is returned unchanged, still in hex.
		return cardSerial;
	}

	/**
	 * 获取卡号
	 *
	 * @param cardNum 十六进制卡号
	 */
	@Override
	public String getCardNum(String cardNum) {
		//返回十进制卡号，左补零至9位
		if (cardNum != null && cardNum.length() > 8) {
			// Last 8 hex digits as decimal, e.g. "0001E240" gives "000123456"; eight hex digits
			// always fit a long.
			cardNum = String.valueOf(Long
					.parseLong(cardNum.substring(cardNum.length() - 8, cardNum.length()), 16));
			// Pads to nine digits; values above 999999999 keep all ten digits, since eight hex
			// digits reach 4294967295.
			while (cardNum.length() < 9) {
				cardNum = "0" + cardNum;
			}
		}
		return cardNum;
	}

	/***
	 * 传入命令动态获取数据
	 **/
	@Override
	public CardPOR transceiveApduList(ArrayList<String> apduList, String aid) {
		ZLogCard.i("executeApdus");
		CardPOR cardPOR = new CardPOR();
		// Counts consecutive 9000 replies. cardPOR keeps the last APDU sent, its data and its
		// status.
		int succedNum = 0;
		for (String apdu : apduList) {
			byte[] temResp = NFCCardManager.execuCmd(apdu);
			String resp = ByteUtils.getHex(temResp);
			cardPOR.setLastApdu(apdu);
			cardPOR.setLastData(resp);
			cardPOR.setLastApduSW(getSW(resp));
			if ("9000".equals(getSW(resp))) {
				succedNum++;
				cardPOR.setAPDUSum(succedNum + "");
			} else {
				// Stops at the first non-9000 status; APDUSum is set only on success, so it is
				// never written if the first APDU fails.
				break;
			}


		}
		return cardPOR;
	}

	@Override
	public CardPOR transceiveApduList(ArrayList<String> apduList, int flag, String aid) {

		// Delegates with the same list and aid.
		return transceiveApduList(apduList, aid);
	}

	/**
	 * Returns null when a read fails, a message string for an unsupported or abnormal card, and
	 * otherwise "00" or "01" from jugementCurrentDate.
	 */
	@Override
	public String jugementCardType() {
		mXmlCmdKey.clear();
		NFCCardManager.execuCmd("00A40000023F00");
		byte[] temResp = NFCCardManager.execuCmd("00B085001E");
		String fileResult = ByteUtils.getHex(temResp);
		// Needs more than 40 hex characters and status 9000; the card type is the byte at
		// characters 34–35, and only 01 or 41 continue.
		if (fileResult != null && fileResult.length() > 40) {
			// 判断卡类型
			if (fileResult.endsWith("9000")) {
				String result = fileResult.substring(34, 36);
				if (!result.equals("01") && !result.equals("41")) {
					return "暂不支持此类型卡片充值\n请到当地营业厅办理此类业务!";
				}
				// 程序打开主目录下面应用目录
				NFCCardManager.execuCmd("00A4040009A00000000386980701");
				byte[] recoderresp = NFCCardManager.execuCmd("00B201CC42");
				String recoderResult = ByteUtils.getHex(recoderresp);
				// The record must succeed and exceed 40 characters; characters 4–5 must be 03, or
				// the card-state message is returned.
				if (recoderResult != null && recoderResult.endsWith("9000") && recoderResult.length() > 40) {
					String type_flag = recoderResult.substring(4, 6);
					if (type_flag.equals("03")) {
						// 从记录中取出透支余额
						mTzBlance = recoderResult.substring(36, 42);
						// Characters 36–41 (three bytes) are formatted only when positive, so zero
						// stays raw, e.g. 000000, which getCardBalance reads as 0.
						if (Integer.parseInt(mTzBlance, 16) > 0){
							mTzBlance = FormatUtils.formatAmount(mTzBlance);
						}
					} else {
						return "卡状态异常\n请到当地营业厅咨询办理！";
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		// 读取卡片日期并与当前日期比较
		NFCCardManager.execuCmd("00A4040009A00000000386980701");
		byte[] dateByte = NFCCardManager.execuCmd("00B0951804");
		String dateResult = ByteUtils.getHex(dateByte);
		return jugementCurrentDate(dateResult);
	}

	public String jugementCurrentDate(String dateResult) {
		// A failed or null read gives "00", the same as a current date.
		if (dateResult != null && dateResult.endsWith("9000")) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String curDateStr = formatter.format(curDate);
			// Parsed as decimal, so a hex digit A–F here makes Integer.valueOf throw
			// NumberFormatException.
			int year = Integer.valueOf(dateResult.substring(0, 4));
			int curYear = Integer.valueOf(curDateStr.substring(0, 4));
			// Characters 4–5 are compared with characters 4–5 of the yyyyMMdd string, which are
			// the current month. In the same year, a card value of 03 against 09 gives 3 + 5 < 9,
			// so the result is "01".
			int day = Integer.valueOf(dateResult.substring(4, 6));
			int curDay = Integer.valueOf(curDateStr.substring(4, 6));
			if (year < curYear || (year == curYear && (day + 5 < curDay))) {
				return "01";
			} else {
				return "00";
			}
		} else {
			return "00";
		}
	}

	/**
	 * 读最后一条交易记录
	 **/
	private String readLastRecord() {
		// Returned unchanged when selecting the record file fails, so callers get this fixed value
		// instead of a card reply.
		String resp = "8800";
		String file = "00A40000020018";
		byte[] temResp = NFCCardManager.execuCmd(file);
		String selectFileResult = ByteUtils.getHex(temResp);
		if (selectFileResult != null && selectFileResult.endsWith("9000")) {
			byte[] lastResp = NFCCardManager.execuCmd("00B201C417");
			resp = ByteUtils.getHex(lastResp);
		}
		return resp;
	}

	/**
	 * Queues only the given group and runs it; the matching excutCmdResponse branch fills the
	 * record field.
	 */
	private void readRecode(String group) {
		mXmlCmdKey.clear();
		mXmlCmdKey.add(group);
		NFCCardManager.excuXmlCmd();
	}

	private ArrayList<TradeRecord> readRecord(String fileResult, String tradeType) {
		ArrayList<TradeRecord> list = new ArrayList<TradeRecord>();
		if (fileResult != null && fileResult.endsWith("9000")) {
			// Reads at most records 1 to 10 and stops at the first failed, empty or all-zero
			// reply.
			for (int i = 1; i < 11; i++) {
				byte[] temResp = NFCCardManager
						.execuCmd("00B2" + ByteUtils.getHex(new Byte("" + i).byteValue()) + "C417");
				String resp = ByteUtils.getHex(temResp);
				if (!TextUtils.isEmpty(resp)) {
					if (resp.endsWith("9000") && !resp.equals("0000009000")
							&& !resp.equals("00000000000000000000000000000000000000000000009000")) {
						TradeRecord tr = new TradeRecord(resp);
						if (tradeType != null) {
							if (tr != null && tr.tradeType != null
									&& tr.tradeType.equalsIgnoreCase(tradeType)) {
								list.add(tr);
							}
						} else {
							if (tr != null && tr.tradeType != null &&
									!tr.tradeType.equalsIgnoreCase("02")) {
								list.add(tr);
							}
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}
		return list;
	}

	private String getBalance(String resp) {
		// Strips the four-character status, e.g. 000003E89000 gives 000003E8; a failed or null
		// reply gives an empty string.
		String balance = "";
		if (resp != null && resp.endsWith("9000"))
			balance = resp.substring(0, resp.length() - 4);
		return balance;
	}

	@Override
	public String getCardBalance(String balance){
		// A positive overdraft left by jugementCardType takes the place of the balance passed in
		// and is shown with a minus sign.
		if (mTzBlance != null && mTzBlance.length() > 1 && Double.valueOf(mTzBlance) > 0) {
			// 如果有透支余额，则用负号显示
			return "-" + mTzBlance;
		} else {
			return FormatUtils.formatAmount(balance);
		}
	}

	private String getTerminalNo(String resp) {
		ZLogCard.i("getTerminalNo");
		// Same status stripping as getBalance; an empty string means the read failed.
		String terminalNo = "";
		if (resp != null && resp.endsWith("9000"))
			terminalNo = resp.substring(0, resp.length() - 4);
		return terminalNo;
	}

	private ArrayList<TradeRecord> getmLocalRecode() {
		// Returns whatever the local_recoder callback stored; if it never fires, the earlier list
		// or null comes back.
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
}
