/*
 * Parcelable holder of seven String fields, with a getter and a setter for each. writeToParcel and
 * the Parcel constructor move the fields as strings in one fixed order, and CREATOR hands that
 * constructor to Android's unparceling, so an instance can pass through an Intent or Bundle and
 * come back with the same values.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeRecoed implements Parcelable {

    public String payOrder;

    public String cardType;

    public String chargeBalance;

    public String chargeCardNum;

    public String tradeTime;

    public String serialNum;

    public String chargeResult;

    /**
     * payOrder is the last argument, after chargeResult, even though it is declared first; all
     * seven arguments are Strings, so callers must keep this order, because a swap still compiles.
     */
    public ChargeRecoed(String cardType, String chargeBalance, String chargeCardNum, String tradeTime, String serialNum, String chargeResult,String payOrder) {
        this.cardType = cardType;
        this.chargeBalance = chargeBalance;
        this.chargeCardNum = chargeCardNum;
        this.tradeTime = tradeTime;
        this.serialNum = serialNum;
        this.chargeResult = chargeResult;
        this.payOrder=payOrder;
    }

    public ChargeRecoed() {
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getChargeBalance() {
        return chargeBalance;
    }

    public void setChargeBalance(String chargeBalance) {
        this.chargeBalance = chargeBalance;
    }

    public String getChargeCardNum() {
        return chargeCardNum;
    }

    public void setChargeCardNum(String chargeCardNum) {
        this.chargeCardNum = chargeCardNum;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getChargeResult() {
        return chargeResult;
    }

    public void setChargeResult(String chargeResult) {
        this.chargeResult = chargeResult;
    }

    // Reads the fields in the order writeToParcel writes them
    protected ChargeRecoed(Parcel in) {
        // Parcel keeps no field names, so inserting or reordering a read here without the same
        // change in writeToParcel shifts every later value into the wrong field.
        cardType = in.readString();
        chargeBalance = in.readString();
        chargeCardNum = in.readString();
        tradeTime = in.readString();
        serialNum = in.readString();
        chargeResult = in.readString();
        payOrder = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(chargeBalance);
        dest.writeString(chargeCardNum);
        dest.writeString(tradeTime);
        dest.writeString(serialNum);
        dest.writeString(chargeResult);
        dest.writeString(payOrder);
    }

    /**
     * Android looks up this static field by name when it rebuilds the object; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ChargeRecoed> CREATOR = new Creator<ChargeRecoed>() {
        @Override
        public ChargeRecoed createFromParcel(Parcel in) {
            return new ChargeRecoed(in);
        }

        @Override
        public ChargeRecoed[] newArray(int size) {
            return new ChargeRecoed[size];
        }
    };
}
