/*
 * Plain holder of two Strings: the returned status and message.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_ReqRefund {
    /**
     * 返回状态码
     */
    public String respStatus;

    /**
     * 返回信息
     */
    public String respMsg;
}
