/*
 * Holds request codes as String constants in a 1xxx, 2xxx and 3xxx series plus one five-digit
 * code, so callers use names instead of literals when tagging requests. They are Strings rather
 * than ints, which lets suffixed forms such as "3001-1" exist; a code read from a message must be
 * compared with equals, since == only matches the same String object. Declaration order carries no
 * meaning, as "2008" is declared before "2007" and "1001" after "1007".
 */
package com.dalsavel.tsm.tct.citybus.utils;

/**
 * ReqCode
 */
public class ReqCode {
    /**
     * Same value as REQCODE_SMS, so the two cannot be separate case labels in one switch over
     * codes, and a received "1003" matches both.
     */
    public static final String REQCODE_REP = "1003";

    //poc注册
    public static final String REQCODE_REGISTGER_POC = "2000";
    public static final String REQCODE_CDAF = "2001";
    public static final String REQCODE_CDRL = "2002";
    public static final String REQCODE_RTLF = "2003";
    public static final String REQCODE_CRAV = "2004";
    public static final String REQCODE_CRRC = "2005";
    public static final String REQCODE_RLRC = "2006";//机器签到
    /**
     * Declared ahead of REQCODE_CARC ("2007") even though its value is higher; the order has no
     * effect on the values.
     */
    public static final String REQCO_BKCX="2008";

    public static final String REQCODE_CARC = "2007";

    public static final String REQCODE_GUID="1080";
    /**
     * 1.用户注册： C->S
     * 【请求代码】1002;
     */
    public static final String REQCODE_REGISTER = "1002";

    /**
     * 3.用户注册验证码：C->S
     * 【请求代码】1003
     */
    public static final String REQCODE_SMS = "1003";

    /**
     * 13. 密码修改： C->S
     * 【请求代码】1004
     */
    public static final String REQCODE_CHANGEPW = "1004";

    public static final String REQCODE_CHARGE = "1005";

    //补灯明细
    public static final String REQCODE_BUDENG = "1006";
    //充值
    public static final String REQCODE_TKSJ = "1007";
    public static final String REQCODE_LOGIN = "1001";//登录

    // 开普线下卡余额查询
    public static final String REQCODE_KYYZ = "1010";
    // 卡片信息验证
    public static final String REQCODE_KPXXYZ = "1011";

    // 修改有效期
    public static final String REQCODE_XGYXQ = "1012";

    public static final String REQCODE_XGDLMM = "1023";//修改登录密码

    public final static String REQCODE_QQTK = "1026";//请求退卡
    public final static String REQCODE_YJFK = "1024";//邮寄返卡
    public final static String REQCODE_TCDL = "1025";//退出登录
    public final static String REQCODE_BDDE = "1061";//S->C;// 补登记录请求


    public final static String REQCODE_ADVANCE = "1027"; // 提前发车请求
    public final static String REQCODE_GTBL = "1028";//更新补领次数url
    public final static String REQCODE_BHRC = "1029";//返回是否成功绑定银行卡
    public final static String REQCODE_UFIM = "1030";//获取是否成功 1 发送成功, 0 失败
    public final static String REQCODE_NWIM = "1031";//获取最新一条
    public final static String REQCODE_NEWS = "1034";//展示公告
    public final static String REQCODE_ADVERT = "1036";//广告词
    public final static String REQCODE_BKMS = "1039";//补开模式
    public final static String REQCODE_UDBC = "1040";//单免签到
    public final static String REQCODE_ADBC = "1041";//普通单免
    /**
     * Value 1045 is distinct from REQCODE_BDDE's 1061 although both carry the same description, so
     * the two are different requests on the wire.
     */
    public final static String REQCODE_BDTR = "1045";// 补登记录请求
    public final static String REQCODE_BDTK = "1046";// 补登退款请求

    public final static String REQCODE_QQRA = "3001";// 获取密钥
    /**
     * Suffixed variant of REQCODE_QQRA; as a distinct string, "3001-1" is not equal to "3001".
     */
    public final static String REQCODE_QQRACP = "3001-1";// 获取密钥
    public final static String REQCODE_QRRR = "3002";// 获取注册
    public final static String REQCODE_APRM = "3003";// 认证注册
    public static final String REQCODE_QCRR = "3004";// 发送查询
    //坐席工号
    public static final String REQCODE_OPERATOR = "20001";// 发送查询

    //获得扣款明细
    public static final String REQCODE_BDRC = "3025";// 发送查询

    //获取扣款明细进程
    public static final String REQCODE_ARRC = "3025-1";// 发送查询

    //获取补灯明细
    public static final String REQCODE_BDNR = "3027";// 发送查询
}
