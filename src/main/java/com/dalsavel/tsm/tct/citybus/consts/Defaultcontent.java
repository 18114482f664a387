/*
 * Supplies the default title and body text for shared content.
 */
package com.dalsavel.tsm.tct.citybus.consts;

/**
 * 默认内容
 */
public class Defaultcontent {
	public static String text = "欢迎使用【友盟+】社会化组件U-Share，SDK包最小，集成成本最低，助力您的产品开发、运营与推广";
	public static String title = "【友盟+】社会化组件U-Share";
}
