package com.dalsavel.tsm.tct.citybus.struct;

// 卡片挂失信息
public class Struct_Loss {
	/**
	 * 状态码
	 */
	public String respStatus;
	/**
	 * 结果描述
	 */
	public String respMsg;
}
