/*
 * Defines the key names under which user, device, card, balance and login-response values are kept
 * in the app's cache. Reads and writes should go through these constants so that a value saved
 * under one key is found again. Changing a key string makes previously stored entries unreachable.
 * SERVICE_MOBILE and SERVICEPHONE hold different strings, so they are separate entries.
 */
package com.dalsavel.tsm.tct.citybus.consts;

/**
 * 缓存配置
 */
public class Cache {
	public final static String USERNAMEKEY = "usernamekey";
	public final static String SERVICE_MOBILE = "service_phone";
	public final static String PASSWORDKEY = "passwordkey";
	public final static String NICKNAMEKEY = "nicknamekey";
	public final static String CITY = "city";
	public static final String BUSSTATION = "busstation";
	public static final String MEID = "meid";
	public static final String PHONEMODEL = "phoneModel";
	public static final String SERVICEPHONE = "servicePhone";
	public static final String HASTESTMONEY = "hasTestMoney";
	public static final String APPVERSION = "appVersion";
	public static final String ATAPPVERSION = "atappVersion";
	public static final String AMT = "amt";
	public final static String LOGINRESP_BALANCEKEY = "mResp_Balance";
	public final static String LOGINRESP_IMAGEURLKEY = "mResp_ImageUrl";
	public final static String FORZE_BALANCEKEY = "mForze_Balance";
	public final static String LOGINRESP_TOKENKEY = "mResp_Token";
	public final static String LOGINRESP_PHONENUMKEY = "mResp_PhoneNumber";

	/**
	 * 缓存中虚拟卡卡号的key值
	 */
	public final static String VIRTUALCARDNUMBER = "VirtualCardNumber";


}
