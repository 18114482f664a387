/*
 * Holds one trade's number, type, status, time and amount as strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class TransactionInfo {
    public String tradeNo;
    public String tradeType;
    public String tradeStatus;
    public String tradeTime;
    public String tradeAmount;
}
