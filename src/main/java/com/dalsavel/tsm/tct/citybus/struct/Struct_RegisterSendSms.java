/*
 * Plain holder of a status code and a message, both Strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_RegisterSendSms {
    /**
     * 状态码
     */
    public String respStatus;

    /**
     * 结果描述
     */
    public String respMsg;
}
