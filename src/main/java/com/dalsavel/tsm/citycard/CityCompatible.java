package com.dalsavel.tsm.citycard;

import android.os.Message;

import com.dalsavel.tsm.citycard.bean.ApduResult;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.smartcard.NFCSmartCardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the city classes. They override the engine's methods under several names; each name
 * here calls the next one of its set, so every city class answers under all of them. A city class
 * overrides at least one name of each set it is asked for.
 */
public abstract class CityCompatible extends BaseCityCard {

	@Override
	public boolean excutCmdResponse(String xmlescu, String apdu, byte[] response) {
		return onCmdResponse(xmlescu, apdu, response);
	}

	public boolean onCmdResponse(String xmlescu, String apdu, byte[] response) {
		return onCommandResponse(xmlescu, apdu, response);
	}

	public boolean onCommandResponse(String xmlescu, String apdu, byte[] response) {
		return handleResponse(xmlescu, apdu, response);
	}

	public boolean handleResponse(String xmlescu, String apdu, byte[] response) {
		return excutCmdResponse(xmlescu, apdu, response);
	}

	@Override
	public List<String> excutXMLSelectedCmd() {
		return getCmdList();
	}

	public List<String> getCmdList() {
		return getCommandQueue();
	}

	public List<String> getCommandQueue() {
		return excutXMLSelectedCmd();
	}

	@Override
	public Message getCardInfo(String[] keys) {
		return buildCardData(keys);
	}

	public Message buildCardData(String[] keys) {
		return buildResponse(keys);
	}

	public Message buildResponse(String[] keys) {
		return readCardData(keys);
	}

	public Message readCardData(String[] keys) {
		return getCardInfo(keys);
	}

	@Override
	public void responseForegroud() {
		reset();
	}

	public void reset() {
	}

	/** balance for display */
	public String getCardBalance(String balance) {
		return convertCode(balance);
	}

	public String convertCode(String balance) {
		return formatAmount(balance);
	}

	public String formatAmount(String balance) {
		return transformData(balance);
	}

	public String transformData(String balance) {
		return getCardBalance(balance);
	}

	/** card number for display */
	public String getCardNum(String cardNum) {
		return plainText(cardNum);
	}

	public String plainText(String cardNum) {
		return padCardNum(cardNum);
	}

	public String padCardNum(String cardNum) {
		return normalizeInput(cardNum);
	}

	public String normalizeInput(String cardNum) {
		return getCardNum(cardNum);
	}

	/** card serial for display */
	public String getCardSerial(String serial) {
		return rawText(serial);
	}

	public String rawText(String serial) {
		return parseCardValue(serial);
	}

	public String parseCardValue(String serial) {
		return normalizeOutput(serial);
	}

	public String normalizeOutput(String serial) {
		return getCardSerial(serial);
	}

	/** sends the server's APDUs, stopping at the first status other than 9000 */
	public CardPOR transceiveApduList(ArrayList<String> apduList, String aid) {
		return executeApdus(apduList, aid);
	}

	public ApduResult executeApdus(ArrayList<String> apduList, String aid) {
		return new ApduResult(transceiveApduList(apduList, aid));
	}

	public CardPOR transceiveApduList(ArrayList<String> apduList, int flag, String aid) {
		return executeApdusWithIndex(apduList, flag, aid);
	}

	public ApduResult executeApdusWithIndex(ArrayList<String> apduList, int flag, String aid) {
		return executeApdusIndexed(apduList, flag, aid);
	}

	public ApduResult executeApdusIndexed(ArrayList<String> apduList, int flag, String aid) {
		return executeApdus(apduList, flag, aid);
	}

	public ApduResult executeApdus(ArrayList<String> apduList, int flag, String aid) {
		return new ApduResult(transceiveApduList(apduList, flag, aid));
	}

	/** the card application answers */
	public boolean appIsExist() {
		return isChannelOpen();
	}

	public boolean isChannelOpen() {
		return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
	}

	/** a message when the card can't be recharged, else null */
	public String jugementCardType() {
		return null;
	}

	/** the status word: last four hex digits of a reply, "" when there are none */
	public String getSW(String resp) {
		return resp != null && resp.length() >= 4 ? resp.substring(resp.length() - 4) : "";
	}

	public String parseSw(String resp) {
		return getSW(resp);
	}

	public String getStatusWord(String resp) {
		return getSW(resp);
	}

	public String parseStatus(String resp) {
		return getSW(resp);
	}
}
