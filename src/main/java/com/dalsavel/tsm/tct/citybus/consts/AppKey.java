/*
 * Gathers the application ids, keys and secrets for WeChat, Weibo and QQ sharing as compile-time
 * string constants, plus one Weibo web setting.
 */
package com.dalsavel.tsm.tct.citybus.consts;

/**
 * 用于保存各微信微博等信息.
 */
public class AppKey {
	// 微信ID
	public final static String weixinkey = "YOUR_WEIXIN_APP_ID";
	public final static String weixinsecret = "YOUR_WEIXIN_APP_SECRET";
	// 微博APPkey
	public final static String weibokey = "YOUR_WEIBO_APP_KEY";
	public final static String weibosecret = "YOUR_WEIBO_APP_SECRET";
	public final static String weiboweb = "http://sns.whalecloud.com";
	// QQ
	public final static String qqkey = "YOUR_QQ_APP_ID";
	public final static String qqsecret = "YOUR_QQ_APP_KEY";
}
