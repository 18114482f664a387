package com.fenvator.cardnfc;

import android.os.Message;

import java.util.List;

/**
 * City-specific card logic, loaded by class name from card_configuration. It gets every reply of
 * the command groups it asks for.
 */
public abstract class BaseCityCard {

	/**
	 * Returning false stops the remaining commands of the current group.
	 */
	public abstract boolean excutCmdResponse(String xmlescu, String apdu, byte[] response);

	public abstract Message getCardInfo(String[] keys);

	public abstract List<String> excutXMLSelectedCmd();

	public void responseForegroud() {
	}

	public void responseBackgroud() {
	}
}
