/*
 * Parcelable record of five String fields. writeToParcel writes them in declaration order, and the
 * Parcel constructor reads them back in that same order; CREATOR hands the constructor to
 * Android's unparceling.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumeDetailListBean implements Parcelable {

    /**
     * amt : -1
     * carNo : 181257
     * tradeTime : 2017-04-17 19:35:35
     * type : 8
     */

    public String amt;
    public String carNo;
    /**
     * lineNo does not appear in the sample above, but it still travels through the Parcel like the
     * other fields.
     */
    public String lineNo;
    public String tradeTime;
    public String type;

    public ConsumeDetailListBean(){

    }

    /**
     * Must mirror writeToParcel read for read, so a new field has to be added at the same position
     * in both methods.
     */
    protected ConsumeDetailListBean(Parcel in) {
        amt = in.readString();
        carNo = in.readString();
        lineNo = in.readString();
        tradeTime = in.readString();
        type = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amt);
        dest.writeString(carNo);
        dest.writeString(lineNo);
        dest.writeString(tradeTime);
        dest.writeString(type);
    }

    public static final Creator<ConsumeDetailListBean> CREATOR = new Creator<ConsumeDetailListBean>() {
        @Override
        public ConsumeDetailListBean createFromParcel(Parcel in) {
            return new ConsumeDetailListBean(in);
        }

        @Override
        public ConsumeDetailListBean[] newArray(int size) {
            return new ConsumeDetailListBean[size];
        }
    };
}
