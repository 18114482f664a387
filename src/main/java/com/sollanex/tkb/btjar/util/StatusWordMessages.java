/*
 * Maps four-character status codes to Chinese messages, held in a static HashMap that is filled
 * once when the class loads. getStatusMessage uppercases its argument before the lookup, so
 * lowercase input such as "6a82" finds the "6A82" entry. Besides card status words, the table
 * holds the codes 1000–1017 and 9998/9999, whose messages describe device and data errors. Codes
 * not in the table get a generic fallback message, and null or empty input returns null.
 */
package com.sollanex.tkb.btjar.util;

import java.util.HashMap;
import java.util.Map;

public class StatusWordMessages {

	/**
	 * Keys are hex text. The three keys ending in "x" or "xx" are stored uppercased, so a concrete
	 * code such as "6C10" does not match "6CXX" and falls through to the fallback message.
	 */
	public static final String SW_6A88 = "6A88";
	public static final String SW_6B00 = "6B00";
	public static final String SW_6CXX = "6Cxx";
	public static final String SW_6E00 = "6E00";
	public static final String SW_6F00 = "6F00";
	public static final String SW_6F01 = "6F01";
	public static final String SW_6D00 = "6D00";
	public static final String SW_9301 = "9301";
	public static final String SW_9302 = "9302";
	public static final String SW_9303 = "9303";
	public static final String SW_9401 = "9401";
	public static final String SW_9402 = "9402";
	public static final String SW_9403 = "9403";
	public static final String SW_9406 = "9406";
	public static final String SW_6900 = "6900";
	public static final String SW_6901 = "6901";
	public static final String SW_61XX = "61xx";
	public static final String SW_6600 = "6600";
	public static final String SW_6601 = "6601";
	public static final String SW_6602 = "6602";
	public static final String SW_6603 = "6603";
	public static final String SW_6604 = "6604";
	public static final String SW_6E81 = "6E81";
	public static final String SW_6E82 = "6E82";
	public static final String SW_6E33 = "6E33";
	public static final String SW_1000 = "1000";
	public static final String SW_6200 = "6200";
	public static final String SW_1001 = "1001";
	public static final String SW_1002 = "1002";
	public static final String SW_1003 = "1003";
	public static final String SW_1004 = "1004";
	public static final String SW_1005 = "1005";
	public static final String SW_1006 = "1006";
	public static final String SW_1007 = "1007";
	public static final String SW_1011 = "1011";
	public static final String SW_1012 = "1012";
	public static final String SW_1013 = "1013";
	public static final String SW_1014 = "1014";
	public static final String SW_1015 = "1015";
	public static final String SW_1016 = "1016";
	public static final String SW_1017 = "1017";
	public static final String SW_9998 = "9998";
	public static final String SW_9999 = "9999";
	public static final String SW_6281 = "6281";
	public static final String SW_6282 = "6282";
	public static final String SW_6283 = "6283";
	public static final String SW_6284 = "6284";
	public static final String SW_6300 = "6300";
	public static final String SW_63CX = "63Cx";
	public static final String SW_6400 = "6400";
	public static final String SW_6581 = "6581";
	public static final String SW_6700 = "6700";
	public static final String SW_6882 = "6882";
	public static final String SW_6981 = "6981";
	public static final String SW_6982 = "6982";
	public static final String SW_6983 = "6983";
	public static final String SW_6984 = "6984";
	public static final String SW_6985 = "6985";
	public static final String SW_6986 = "6986";
	public static final String SW_6987 = "6987";
	public static final String SW_6988 = "6988";
	public static final String SW_698D = "698D";
	public static final String SW_6A80 = "6A80";
	public static final String SW_6A81 = "6A81";
	public static final String SW_6A82 = "6A82";
	public static final String SW_6A83 = "6A83";
	public static final String SW_6A84 = "6A84";
	public static final String SW_6A86 = "6A86";

	/**
	 * Every key is uppercase, which getStatusMessage relies on, because it uppercases only the
	 * query.
	 */
	private static Map<String,String> MESSAGES;

	static {
		MESSAGES = new HashMap<String,String>();
		MESSAGES.put(SW_6200,"警告 信息未提供");
		MESSAGES.put(SW_6281,"警告 回送数据可能");
		MESSAGES.put(SW_6282,"警告 文件长度小于Le");
		MESSAGES.put(SW_6283,"警告 选中的文件无效");
		MESSAGES.put(SW_6284,"警告 FCI格式与P2指定的不符");
		MESSAGES.put(SW_6300,"警告 鉴别失败");
		// Uppercasing here matches the uppercasing of the query, so only the literal text "63Cx",
		// in any letter case, reaches this message.
		MESSAGES.put(SW_63CX.toUpperCase(),"警告 校验失败（x－允许重试次数）");
		MESSAGES.put(SW_6400,"状态标志位没有变");
		MESSAGES.put(SW_6581,"内存失败");
		MESSAGES.put(SW_6700,"长度错误");
		MESSAGES.put(SW_6882,"不支持安全报文");
		MESSAGES.put(SW_6981,"命令与文件结构不相容，当前文件非所需文件");
		MESSAGES.put(SW_6982,"您操作条件（AC）不满足，没有校验PIN");
		MESSAGES.put(SW_6983,"您的卡已被锁定 请联系发卡方解锁");
		MESSAGES.put(SW_6984,"随机数无效，引用的数据无效");
		MESSAGES.put(SW_6985,"使用条件不满足");
		MESSAGES.put(SW_6986,"不满足命令执行条件（不允许的命令，INS有错）");
		MESSAGES.put(SW_6987,"MAC丢失");
		MESSAGES.put(SW_6988,"MAC不正确");
		MESSAGES.put(SW_698D,"保留");
		MESSAGES.put(SW_6A80,"数据域参数不正确");
		MESSAGES.put(SW_6A81,"功能不支持；创建不允许；目录无效；应用锁定");
		MESSAGES.put(SW_6A82,"该文件未找到");
		MESSAGES.put(SW_6A83,"该记录未找到");
		MESSAGES.put(SW_6A84,"文件预留空间不足");
		MESSAGES.put(SW_6A86,"P1或P2不正确");
		MESSAGES.put(SW_6A88,"引用数据未找到");
		MESSAGES.put(SW_6B00,"参数错误");
		MESSAGES.put(SW_6CXX.toUpperCase(),"Le长度错误，实际长度是xx");
		MESSAGES.put(SW_6E00,"不支持的类：CLA有错");
		MESSAGES.put(SW_6F00,"数据无效");
		MESSAGES.put(SW_6F01,"连接失效");
		MESSAGES.put(SW_6D00,"不支持的指令代码");
		MESSAGES.put(SW_9301,"资金不足");
		MESSAGES.put(SW_9302,"MAC无效");
		MESSAGES.put(SW_9303,"应用被永久锁定");
		MESSAGES.put(SW_9401,"交易金额不足");
		MESSAGES.put(SW_9402,"交易计数器达到最大值");
		MESSAGES.put(SW_9403,"密钥索引不支持");
		MESSAGES.put(SW_9406,"所需MAC不可用");
		MESSAGES.put(SW_6900,"不能处理");
		MESSAGES.put(SW_6901,"命令不接受（无效状态）");
		MESSAGES.put(SW_61XX.toUpperCase(),"正常 需发GET RESPONSE命令");
		MESSAGES.put(SW_6600,"接收通讯超时");
		MESSAGES.put(SW_6601,"接收字符奇偶错");
		MESSAGES.put(SW_6602,"校验和不对");
		MESSAGES.put(SW_6603,"警告 当前DF文件无FCI");
		MESSAGES.put(SW_6604,"警告 当前DF下无SF或KF");
		// 6E81 and 6E82 share one message, so the text alone does not tell them apart.
		MESSAGES.put(SW_6E81,"卡片已离开");
		MESSAGES.put(SW_6E82,"卡片已离开");
		MESSAGES.put(SW_6E33,"用户密钥验证失败");
		
		// These codes share the map with the card status words, so either kind can be passed to
		// getStatusMessage.
		MESSAGES.put(SW_1000,"暂不支持该类卡");
		MESSAGES.put(SW_1001,"联机账户需要密码验证");
		MESSAGES.put(SW_1002,"连接保持失败，卡片已经离开");
		MESSAGES.put(SW_1003,"数据回复不完整");
		MESSAGES.put(SW_1004,"数据发送失败");
		MESSAGES.put(SW_1005,"写入服务连接失败");
		MESSAGES.put(SW_1006,"当前界面状态无法执行次操作");
		MESSAGES.put(SW_1007,"指令有误");
		MESSAGES.put(SW_9998,"设备未连接");
		MESSAGES.put(SW_9999,"设备已经断开连接");
		MESSAGES.put(SW_1011,"SW1错误");
		MESSAGES.put(SW_1012,"SW2错误");
		MESSAGES.put(SW_1013,"RSP错误");
		MESSAGES.put(SW_1014,"数据长度错误");
		MESSAGES.put(SW_1015,"密钥参数错误");
		MESSAGES.put(SW_1016,"卡类型有误");
		MESSAGES.put(SW_1017,"读取数据长度错误");

	}

	/**
	 * For a non-empty code, its uppercase form is looked up, and a missing or blank message
	 * becomes the generic unknown-error text, so a non-empty code never returns null.
	 */
	public static String getStatusMessage(String sw) {
		if (sw == null || sw.length() == 0) {
			return null;
		} else {
			String msg = MESSAGES.get(sw.toUpperCase());
			return (msg != null && msg.trim().length() != 0) ? msg : "未知错误";
		}
	}
}
