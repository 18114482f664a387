/*
 * Plain holder of four Strings: a status code, a status text, a name and an ID number.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_PersonalInfo {

    /**
     * 状态码
     */
    public String statusCode;

    /**
     * 状态描述
     */
    public String statusDescription;


    /**
     * 姓名
     */
    public String name;

    /**
     * 身份证
     */
    public String idNo;
}
