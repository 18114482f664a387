package com.dalsavel.tsm.tct.citybus.struct;

/**
 * Its account fields match Struct_AutoLogin, and realName "0" means not verified.
 */
public class Struct_LoginAccount {

    /**
     * 返回码
     */
    public String reqCode;

    /**
     * 状态码
     */

    public String respStatus;
    /**
     * 结果描述
     */
    public String respMsg;
    /**
     * Token
     */
    public String token;
    /**
     * 账户余额
     */
    public String balance;
    /**
     * 实名信息 0 未实名其他 已实名
     */
    public String realName;
    /**
     * 公交卡号
     */
    public String cardNo;
    /**
     * 头像
     */
    public String imageUrl;
    /**
     * 手机号
     */
    public String mobileNo;
    /**
     * 用户名
     */
    public String userName;
}
