/*
 * Plain holder whose String fields start as empty strings rather than null, while apduList starts
 * as null until assigned.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.ArrayList;

public class Struct_Charge {

	/**
	 * 请求码
	 */
	public String reqCode = "";

	/**
	 * 响应码
	 */
	public String respStatus = "";

	/**
	 * 响应消息
	 */
	public String respMsg = "";

	/**
	 * 复核指令
	 */
	public ArrayList<String> apduList = null;

	/**
	 * 终端流水号
	 */
	public String serial = "";
	public String sessionId = "";


}
