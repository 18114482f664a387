/*
 * Pairs a balance with the card number it belongs to, both strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class BalanceInfo {
    public String balance;
    public String balanceCardNum;
}
