package com.dalsavel.tsm.tct.citybus.struct;

//扫码支付账户信息
public class Struct_QRAccount {

    public String reqCode; // 交易流水
    public String respStatus; // 响应码 0-成功 others-失败
    public String respMsg; // 响应描述
    /**
     * Amounts stay strings, so parse them before comparing with the limit.
     */
    public String limitation; // 每日消费限额  单位分，-1为无限额
    public String amt; // 账户余额 单位分
    public String cardState; // 账户状态 审核中-0 有效-3  返回其他值不进行支付
}
