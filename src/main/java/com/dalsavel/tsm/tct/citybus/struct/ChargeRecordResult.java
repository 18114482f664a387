/*
 * Charge-record reply: status, message, a list of ChargeRecoed entries, and total as string.
 */
package com.dalsavel.tsm.tct.citybus.struct;


import java.util.ArrayList;

public class ChargeRecordResult {

    public String respStatus;
    public String respMsg;
    public ArrayList<ChargeRecoed> chargeRecordList;

    public String totalNum;

}
