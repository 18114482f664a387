/*
 * Holds a card's number, type, name and status as public strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class CardDetail {
    public String detailCardNum;
    public String detailCardType;
    public String cardName;
    public String cardStatus;
}
