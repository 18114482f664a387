/*
 * Base for response handlers. getKeys chooses which configured command groups runXmlCommands sends
 * and in what order. handleResponse receives every APDU and its response, with a null key outside
 * grouped runs. onOpen and onClose bracket each grouped run. The constants are plain string keys.
 */
package com.dalsavel.tsm.blecitycard.core;

import android.os.Message;

import java.util.List;

public abstract class CardHandlerBase {
    public static final String CARD_BALANCE = "card_blance";
    public static final String CARD_CHARGE_RECORD = "card_charge_recode";
    public static final String CARD_DATE = "card_date";
    public static final String CARD_EXTEND_KEY1 = "card_extend_key1";
    public static final String CARD_EXTEND_KEY2 = "card_extend_key2";
    public static final String CARD_EXTEND_KEY3 = "card_extend_key3";
    public static final String CARD_ID = "card_id";
    public static final String CARD_LAST_RECORD = "card_last_recoder";
    public static final String CARD_LOCAL_RECORD = "card_local_recode";
    public static final String CARD_NAME = "card_name";
    public static final String CARD_NUM = "card_num";
    public static final String CARD_REMOTE_RECORD = "card_remote_recode";
    public static final String CARD_SERIAL = "card_serial";
    public static final String CARD_TERMINAL_NO = "card_terminalno";
    public static final String CARD_VERSION = "card_version";

    public abstract Message buildMessage(String[] values);

    public abstract List<String> getKeys();

    /**
     * A false return matters only in grouped runs, where it stops the remaining APDUs of that key.
     */
    public abstract boolean handleResponse(String key, String apdu, String response);

    public void onOpen() {
    }

    public void onClose() {
    }
}
