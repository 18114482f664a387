/*
 * Refund-record reply: status, message, a list of RefundRecord entries, and total as string.
 */
package com.dalsavel.tsm.tct.citybus.struct;


import java.util.ArrayList;

public class RefundRecordResult {

    public String respStatus;
    public String respMsg;
    public ArrayList<RefundRecord> refundRecordList;

    public String totalNum;

}
