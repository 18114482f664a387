/*
 * Holds a receipt's number and date as plain public strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class ReceiptInfo {
    public String receiptNo;
    public String receiptDate;
}
