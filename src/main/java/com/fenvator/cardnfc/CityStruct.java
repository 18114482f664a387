package com.fenvator.cardnfc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings of one configured city code: its handler class and command groups.
 */
public class CityStruct {
	public String mXmlCityName = null;
	public String mXmlCityCode = null;
	Class<?> mHandlerClass = null;
	/**
	 * Maps a command group name to its commands in configuration order.
	 */
	public HashMap<String, ArrayList<String>> mExecCmd = null;
}
