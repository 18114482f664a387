/*
 * Holds an order's number, amount and time, all kept as strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class OrderInfo {
    public String orderNo;
    public String orderAmount;
    public String orderTime;
}
