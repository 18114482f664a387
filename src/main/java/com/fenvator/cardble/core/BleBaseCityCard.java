/*
 * Base for city-specific card handlers that the service creates by class name from the config.
 * During an XML run the service calls responseForegroud first. It then uses excutXMLSelectedCmd to
 * choose command groups and passes each reply to excutCmdResponse. It finishes with
 * responseBackgroud. The string constants are keys for card fields.
 */
package com.fenvator.cardble.core;

import android.os.Message;

import java.util.List;

public abstract class BleBaseCityCard {

	public static final String CARD_SERIAL = "card_serial";
	public static final String CARD_ID = "card_id";
	public static final String CARD_BLANCE = "card_blance";
	public static final String CARD_DATE = "card_date";
	public static final String CARD_NAME = "card_name";
	public static final String CARD_NUM = "card_num";
	public static final String CARD_CHECK = "card_check";
	public static final String CARD_TERMINALNO = "card_terminalno";
	public static final String CARD_EXTEND_KEY1 = "card_extend_key1";
	public static final String CARD_EXTEND_KEY2 = "card_extend_key2";
	public static final String CARD_EXTEND_KEY3 = "card_extend_key3";
	public static final String CARD_VERSION = "card_version";
	public static final String CARD_LOCAL_RECODE = "card_local_recode";
	public static final String CARD_REMOTE_RECODE = "card_remote_recode";
	public static final String CARD_CHARGE_RECODE = "card_charge_recode";
	public static final String CARD_LAST_RECODE = "card_last_recoder";

	/**
	 * The first argument receives the group key during XML runs and null for single commands.
	 * xmlescu is the command hex, and apdu is the reply, which is the literal "null" in XML runs
	 * when there is no reply. Returning false stops the remaining commands of that group.
	 */
	public abstract boolean excutCmdResponse(String publickey, String xmlescu,
			String apdu);

	public abstract Message getCardInfo(String[] ext);

	/**
	 * Keys into BleCityStruct.mExecCmd, run in list order; null runs nothing.
	 */
	public abstract List<String> excutXMLSelectedCmd();

	/**
	 * No-op hooks that subclasses can override.
	 */
	public void responseForegroud() {
	};

	public void responseBackgroud() {
	};

}
