/*
 * Abstract card handler that adds abstract hooks for building record commands, formatting records,
 * running APDU lists and parsing responses to CardHandlerBase. It also gives defaults: no card
 * number and no card present.
 */
package com.dalsavel.tsm.blecitycard;

import android.text.TextUtils;

import com.dalsavel.tsm.blecitycard.core.CardHandlerBase;
import com.dalsavel.tsm.blecitycard.bean.ApduResult;

import java.util.ArrayList;

public abstract class CityCardHandler extends CardHandlerBase {
    public abstract String buildCommand(String recordNum);

    public abstract String formatRecord(String data);

    public abstract ApduResult executeApdu(ArrayList<String> commands, int index, String data);

    public abstract ApduResult executeApdu(ArrayList<String> commands, String data);

    public abstract String parseResponse(String data);

    public String getCardNo() {
        return null;
    }

    public boolean isCardPresent() {
        return false;
    }

    /**
     * Returns the last four characters, e.g. "6212345678" gives "5678". A null or empty input
     * gives "8800", and an input shorter than four characters comes back unchanged.
     */
    public String lastFourOrDefault(String cardNum) {
        if (TextUtils.isEmpty(cardNum)) {
            return "8800";
        }
        if (cardNum.length() >= 4) {
            return cardNum.substring(cardNum.length() - 4);
        }
        return cardNum;
    }
}
