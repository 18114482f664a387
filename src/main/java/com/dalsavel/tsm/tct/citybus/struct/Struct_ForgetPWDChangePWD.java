/*
 * Plain holder of two Strings: a status code and a message.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_ForgetPWDChangePWD {
    /**
     * 状态码
     */
    public String respStatus;

    /**
     * 结果描述
     */
    public String respMsg;
}
