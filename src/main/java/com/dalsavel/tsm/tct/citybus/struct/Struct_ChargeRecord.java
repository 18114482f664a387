/*
 * Plain holder of a String total, a status, a message and an ArrayList of ChargeRecoed entries.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.ArrayList;

public class Struct_ChargeRecord {

    /**
     * 查询总数
     */
    public String totalNum;

    /**
     * 状态码
     */
    public String respStatus;

    /**
     * 交易结果描述
     */
    public String respMsg;

    public ArrayList<ChargeRecoed> chargelist;


}
