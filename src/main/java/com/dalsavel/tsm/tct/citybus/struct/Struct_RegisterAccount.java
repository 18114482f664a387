/*
 * Plain holder of a status, a message and a token, all Strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_RegisterAccount {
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
}
