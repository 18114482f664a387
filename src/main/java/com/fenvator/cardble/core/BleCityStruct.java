/*
 * Holds the city chosen by selectCity. In the shown code only the name, code and mExecCmd fields
 * are set. mExecCmd maps each group key to its ordered list of command hex strings.
 */
package com.fenvator.cardble.core;

import java.util.ArrayList;
import java.util.HashMap;

public class BleCityStruct {
	public String mXmlAid = null;
	public String mXmlCityName = null;
	public String mXmlCityCode = null;
	public String mXmlCityMark = null;
	public String mDeviceService = null;
	public String getmDevicePackage = null;
	public HashMap<String,ArrayList<String>> mExecCmd = null;
}
