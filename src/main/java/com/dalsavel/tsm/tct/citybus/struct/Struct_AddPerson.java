/*
 * Plain holder of a request code, status, message and card number, all Strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_AddPerson {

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
    public String cardNo;
}
