/*
 * Reads a Lingnan Tong transit card through CardNfcHelper and packs the requested values into an
 * Android Message. buildResponse first queues a file command and checks the flag it leaves. For
 * each requested key it then either queues one named command or sends APDUs directly with
 * transceive. onCommandResponse matches each queued command name and stores the parsed reply in a
 * field, and buildResponse reads that field back after executeQueue returns. The command queue and
 * these result fields are state that persists across calls on one instance.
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
import java.util.List;

/**
 * 岭南通卡片的指令读取实现
 */
public class LingNanTongIC extends CityCompatible {
	/**
	 * Handed out by getCommandQueue, so callers see the same list this class fills. The
	 * synchronized wrapper only guards single operations such as add and clear.
	 */
	private List<String> commandQueue = null;
	/**
	 * Starts true and is changed only by a reply to the exact file command ADF3. If no such reply
	 * arrives, the previous value stays.
	 */
	private boolean fileCmdOk = true;
	private String appSerial = null;
	private String cardNum = null;
	private String spareText = null;
	private String terminalNo = null;
	private String balance = null;
	private ArrayList<TradeRecord> localRecords = null;
	private ArrayList<TradeRecord> removedRecords = null;
	private ArrayList<TradeRecord> chargeRecords = null;

	public LingNanTongIC() {
		commandQueue = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	* 功能描述: 预先执行的文件指令
	* 
	* @return 文件指令是否执行成功
	 */
	private boolean prepareFileCmd() {
		// Inserted at index 0 so the file command runs ahead of anything already queued.
		commandQueue.add(0, "city_file_cmd");
		CardNfcHelper.executeQueue();
		return fileCmdOk;
	}

	/**
	* 功能描述: 响应卡片指令
	* 
	* @param command 操作指令
	* @param cmd 指令
	* @param result 结果
	* @return 返回值：true顺序执行下一条指令
	 */
	@Override
	public boolean onCommandResponse(String command, String cmd, byte[] result) {
		NfcLog.debug("excutCmdResponse exect_cmd =" + command + " - " + cmd + " - "
				+ HexCodec.toHexString(result));
		// The boolean result is always true, so every reply lets the queue go on to the next
		// command.
		if ("city_file_cmd".equals(command)) {
			String info = HexCodec.toHexString(result);
			if ("00A4000002ADF3".equals(cmd)) {
				if (info != null && info.endsWith("9000")) {
					this.fileCmdOk = true;
				} else {
					this.fileCmdOk = false;
				}
			}
		} else if ("local_recoder".equals(command)) {
			this.localRecords = parseRecords(HexCodec.toHexString(result), null);
		} else if ("remove_recoder".equals(command)) {
			this.removedRecords = parseRecords(HexCodec.toHexString(result), null);
		} else if ("charge_recode".equals(command)) {
			// Charge records keep only trade type 02. Local and removed records pass null, which
			// keeps every type except 02.
			this.chargeRecords = parseRecords(HexCodec.toHexString(result), "02");
		} else if ("terminalno".equals(command)) {
			this.terminalNo = parseTerminalNo(HexCodec.toHexString(result));
		} else if ("appserial".equals(command)) {
			// The raw hex is stored first, and storeAppSerial then replaces it without the status
			// word. For example, 1234569000 becomes 123456. Without a trailing 9000 the whole hex,
			// status included, remains.
			this.appSerial = HexCodec.toHexString(result);
			this.storeAppSerial(this.appSerial);
		} else if ("cardnum".equals(command)) {
			this.cardNum = HexCodec.toHexString(result);
			this.storeCardNum(this.cardNum);
		} else if ("blance".equals(command)) {
			this.balance = parseBalance(HexCodec.toHexString(result));
		}
		return true;
	}

	/**
	* 功能描述: 判断响应是否成功
	* 
	* @param info 响应过后的结果
	* @return 是否成功
	 */
	private boolean isSuccessResponse(String info) {
		return info != null && info.endsWith("9000");
	}

	/**
	* 功能描述: 保存流水号
	* 
	* @param info 卡片返回的数据
	* @return 去掉状态码后的流水号
	 */
	private String storeAppSerial(String info) {
		if (info.endsWith("9000")) {
			this.appSerial = info.substring(0, info.length() - 4);
		}
		return this.appSerial;
	}

	/**
	* 功能描述: 保存卡号
	* 
	* @param info 卡片返回的数据
	* @return 去掉状态码后的卡号
	 */
	private String storeCardNum(String info) {
		if (info.endsWith("9000")) {
			this.cardNum = info.substring(0, info.length() - 4);
		}
		return this.cardNum;
	}

	/**
	* 功能描述: 多个指令集合
	* 
	* @return 指令集合
	 */
	@Override
	public List<String> getCommandQueue() {
		return this.commandQueue;
	}

	@Override
	public void reset() {
	}

	@Override
	public Message buildResponse(String[] command) {
		// The lock is the class object, so calls on all instances run one at a time.
		synchronized (LingNanTongIC.class) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			if (command != null && command.length > 0) {
				// If the file command fails, no key is read and the Message carries an empty
				// Bundle.
				if (prepareFileCmd()) {
					for (int i = 0; i < command.length; i++) {
						// The queue is cleared before every key. This also drops the file command
						// entry left by prepareFileCmd, so each executeQueue runs only one
						// command.
						this.commandQueue.clear();
						String cmd = command[i];
						// Keys that match no case are ignored. A repeated key overwrites the
						// earlier value under the same Bundle name.
						switch (cmd) {
						case "card_serial":
							this.commandQueue.add("appserial");
							CardNfcHelper.executeQueue();
							// The value is whatever onCommandResponse last stored in the field. If
							// no reply came, it may be null or left over from an earlier call.
							bundle.putString("card_serial", this.appSerial);
							break;
						case "card_num":
							this.commandQueue.add("cardnum");
							CardNfcHelper.executeQueue();
							bundle.putString("card_num", this.cardNum);
							break;
						case "card_blance":
							this.commandQueue.add("blance");
							CardNfcHelper.executeQueue();
							bundle.putString("card_blance", this.balance);
							break;
						case "card_terminalno":
							this.commandQueue.add("terminalno");
							CardNfcHelper.executeQueue();
							bundle.putString("card_terminalno", this.terminalNo);
							break;
						case "card_last_recoder":
							bundle.putString("card_last_recoder", this.readLastRecord());
							break;
						case "card_local_recode":
							bundle.putParcelableArrayList("card_local_recode", this.getLocalRecords());
							break;
						case "card_remote_recode":
							bundle.putParcelableArrayList("card_remote_recode", this.getRemoveRecords());
							break;
						case "card_charge_recode":
							bundle.putParcelableArrayList("card_charge_recode", this.getChargeRecords());
							break;
						}
					}
				}
			}
			message.setData(bundle);
			return message;
		}
	}

	/**
	* 功能描述: 卡片数值,原样返回
	* 
	* @param info 卡片数值
	* @return 传入的数值
	 */
	@Override
	public String parseCardValue(String info) {
		return info;
	}

	/**
	* 功能描述: 卡号,原样返回
	* 
	* @param info 卡号
	* @return 传入的卡号
	 */
	@Override
	public String padCardNum(String info) {
		return info;
	}

	/**
	* 执行指令 功能描述: 
	* 
	* @param apdus 参数集合
	* @param key 标识
	* @return 结果实体类
	 */
	@Override
	public ApduResult executeApdus(ArrayList<String> apdus, String key) {
		NfcLog.info("executeApdus");
		String cmd = null;
		String sendBuf = null;
		String receiveBuf = null;
		int successCnt = 0;
		ApduResult apduResult = new ApduResult();
		// Each pass overwrites command, response and status, so the result describes the last APDU
		// sent. That is either the first one that did not return 9000 or the final one in the
		// list.
		for (String sTmp : apdus) {
			cmd = sTmp;
			sendBuf = cmd;
			receiveBuf = HexCodec.toHexString(CardNfcHelper.transceive(cmd));
			apduResult.setCommand(sendBuf);
			apduResult.setResponse(receiveBuf);
			apduResult.setStatus(getStatusWord(receiveBuf));

			if (!"9000".equals(getStatusWord(receiveBuf))) {
				break;
			} else {
				successCnt++;
				// Set only after a success. An empty list, or a failure on the first APDU, leaves
				// the success count unset.
				apduResult.setSuccessCount("" + successCnt);
			}
		}

		return apduResult;
	}

	/**
	* 执行指令组 功能描述: 
	* 
	* @param apdus 参数集合
	* @param resultSize 未使用
	* @param key 标识
	* @return 结果实体类
	 */
	@Override
	public ApduResult executeApdusIndexed(ArrayList<String> apdus,
			int resultSize, String key) {
		return executeApdus(apdus, key);
	}

	/**
	* 功能描述: 读取上一次交易的记录
	* 
	* @return 记录数据,选择文件失败时返回"8800"
	 */
	private String readLastRecord() {
		String lastCard = HexCodec.toHexString(CardNfcHelper.transceive("00A40000020018"));
		// 8800 is this method's own marker for a failed file selection. On success, the second
		// reply is returned as hex with its status word still attached.
		if (lastCard == null || !lastCard.endsWith("9000")) {
			return "8800";
		}
		lastCard = HexCodec.toHexString(CardNfcHelper.transceive("00B201C400"));
		return lastCard;
	}

	/**
	* 功能描述: 执行指令集合
	* 
	* @param cmd 要执行的操作指令
	 */
	private void queueCommand(String cmd) {
		this.commandQueue.clear();
		this.commandQueue.add(cmd);
		CardNfcHelper.executeQueue();
	}

	/**
	* 功能描述: 指令得到的结果再次请求
	* 
	* @param info 请求后的结果
	* @param filter 交易类型过滤条件,为空时排除类型为"02"的记录
	* @return 交易记录
	 */
	private ArrayList<TradeRecord> parseRecords(String info, String filter) {
		ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
		// The queued command's reply only gates the read. The records themselves come from direct
		// transceive calls.
		if (info == null || !info.endsWith("9000")) {
			return records;
		}

		TradeRecord tradeRecord;
		// Reads records 1 to 10. For example, i = 3 builds 00B2, then the hex of 3, then 0417.
		for (int i = 1; i < 11; i++) {
			String readCmd = HexCodec
					.toHexString(CardNfcHelper.transceive("00B2"
							+ HexCodec.byteToHex(new Byte(i + "").byteValue()) + "0417"));
			// Reading stops at the first empty, failed or all-zero record, so the list holds at
			// most ten records.
			if (TextUtils.isEmpty(readCmd) || !readCmd.endsWith("9000")
					|| readCmd.equals("0000009000")
					|| readCmd.equals("00000000000000000000000000000000000000000000009000")) {
				return records;
			}
			tradeRecord = new TradeRecord(readCmd);
			if (filter != null) {
				if (tradeRecord != null && tradeRecord.tradeType != null
						&& tradeRecord.tradeType.equalsIgnoreCase(filter)) {
					records.add(tradeRecord);
				}
			} else {
				if (tradeRecord != null && tradeRecord.tradeType != null
						&& !tradeRecord.tradeType.equalsIgnoreCase("02")) {
					records.add(tradeRecord);
				}
			}
		}
		return records;
	}

	/**
	* 功能描述: 格式化显示信息
	* 
	* @param amount 金额
	* @return 格式化后的参数
	 */
	public String formatDisplay(String amount) {
		return AmountUtil.format(amount);
	}

	/**
	* 功能描述: 得到余额
	* 
	* @param info 卡片返回的数据
	* @return 余额
	 */
	private String parseBalance(String info) {
		// Strips the four-character status word. A reply without 9000 gives an empty string, not
		// null.
		if (info.endsWith("9000")) {
			return info.substring(0, info.length() - 4);
		}
		return "";
	}

	/**
	* 功能描述: 格式化金额
	* 
	* @param amount 金额
	* @return 格式化后的数据
	 */
	@Override
	public String formatAmount(String amount) {
		return AmountUtil.format(amount);
	}

	/**
	* 功能描述: 得到终端号
	* 
	* @param info 卡片返回的数据
	* @return 返回值：终端号
	 */
	private String parseTerminalNo(String info) {
		NfcLog.info("getTerminalNo");
		if (info.endsWith("9000")) {
			return info.substring(0, info.length() - 4);
		}
		return "";
	}

	/**
	* 功能描述: 判断卡的序列号
	* 
	* @param info 返回的结果
	* @return 解析出的序列号,失败时为空串
	 */
	private String parseCardSeq(String info) {
		// Needs a reply ending in 9000. The text between the first 8 characters and the status
		// word is parsed by HexCodec.parseHex and returned as a string.
		if (!(info == null || !info.endsWith("9000"))) {
			return String.valueOf(HexCodec.parseHex(info.substring(8,
					info.length() - 4)));
		}
		return "";
	}

	/**
	* 功能描述: 得到本地交易数据
	* 
	* @return 交易记录
	 */
	private ArrayList<TradeRecord> getLocalRecords() {
		// Queues the command alone. The list returned is whatever onCommandResponse stored, and it
		// stays from the last reply if no new one arrives.
		this.queueCommand("local_recoder");
		return this.localRecords;
	}

	/**
	* 功能描述: 得到副机交易记录
	* 
	* @return 交易记录
	 */
	private ArrayList<TradeRecord> getRemoveRecords() {
		this.queueCommand("remove_recoder");
		return this.removedRecords;
	}

	/**
	* 功能描述: 得到充值记录
	* 
	* @return 充值记录
	 */
	private ArrayList<TradeRecord> getChargeRecords() {
		this.queueCommand("charge_recode");
		return this.chargeRecords;
	}
}
