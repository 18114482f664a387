// Stand-in for the ffan QR code SDK's CardHolder, not the real library: the card a ride code is made for.
package com.ffan.qrcode.sdk.wrapper;

public class CardHolder {
    final String cardNo;
    final String cardType;

    private CardHolder(String cardNo, String cardType) {
        this.cardNo = cardNo;
        this.cardType = cardType;
    }

    public static CardHolder create(String cardNo, String cardType) {
        return new CardHolder(cardNo, cardType);
    }
}
