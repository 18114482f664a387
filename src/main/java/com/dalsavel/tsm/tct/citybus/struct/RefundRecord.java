/*
 * Plain holder of eight String fields with no behaviour; Struct_TKdata holds a list of these as
 * recodeList.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class RefundRecord {
    /**
     * 退款流水
     */
    public String serial;
    /**
     * 交易时间
     */
    public String time;
    /**
     * 退款金额
     */
    public String chargeCount;

    public String status;

    public String result;

    public String orderStatus;

    public String appSerial;

    public String payOrder;
}
