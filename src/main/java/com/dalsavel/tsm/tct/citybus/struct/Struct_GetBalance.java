/*
 * Plain holder of five Strings: request code, status, message, available balance and frozen
 * balance, all as text.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_GetBalance {
    /**
     * 请求码
     */
    public String reqCode;

    /**
     * 响应码
     */
    public String respStatus;

    /**
     * 响应消息
     */
    public String respMsg;
    /**
     * 可用余额
     */
    public String balance;

    /**
     * 冻结余额
     */
    public String forzBalance;
}
