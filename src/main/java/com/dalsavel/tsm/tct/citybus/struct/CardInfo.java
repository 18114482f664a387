/*
 * Holds a card number and card type as plain public strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class CardInfo {
    public String cardNum;
    public String cardType;
}
