package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bound-card trade record entry of Struct_BindQuery.cardRecordlist (2008).
 */
public class CardRecord implements Parcelable {

    public String cardNum;
    public String terminalNo;
    public String time;
    public String count;
    public String type;
    public String balance;

    public CardRecord() {

    }

    protected CardRecord(Parcel in) {
        cardNum = in.readString();
        terminalNo = in.readString();
        time = in.readString();
        count = in.readString();
        type = in.readString();
        balance = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNum);
        dest.writeString(terminalNo);
        dest.writeString(time);
        dest.writeString(count);
        dest.writeString(type);
        dest.writeString(balance);
    }

    public static final Creator<CardRecord> CREATOR = new Creator<CardRecord>() {
        @Override
        public CardRecord createFromParcel(Parcel in) {
            return new CardRecord(in);
        }

        @Override
        public CardRecord[] newArray(int size) {
            return new CardRecord[size];
        }
    };
}
