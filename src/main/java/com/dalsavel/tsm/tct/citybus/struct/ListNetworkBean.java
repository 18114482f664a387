/*
 * Parcelable record whose Parcel form carries only four String fields, address, networkName,
 * status and type, written and read in that order.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class ListNetworkBean implements Parcelable {

    /**
     * address :
     * coordinate :
     * networkName : 信托大厦营业网点
     * phone :
     * serviceTime : 周一至周五08:00至12:00,13:00至18:00周六、周日9:00至17:00
     * status : 1
     * type : 松码F送券二维码、地铁一卡通、现金、金融IC卡、银联二维码
     */

    public String address;
    /**
     * coordinate, phone and serviceTime are typed Object and are left out of writeToParcel, so a
     * copy rebuilt through CREATOR has all three set to null.
     */
    public Object coordinate;
    public String networkName;
    public Object phone;
    public Object serviceTime;
    public String status;
    public String type;

    public ListNetworkBean(){

    }

    /**
     * Reads in the same order that writeToParcel writes, so the two lists must change together.
     */
    protected ListNetworkBean(Parcel in) {
        address = in.readString();
        networkName = in.readString();
        status = in.readString();
        type = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(networkName);
        dest.writeString(status);
        dest.writeString(type);
    }

    public static final Creator<ListNetworkBean> CREATOR = new Creator<ListNetworkBean>() {
        @Override
        public ListNetworkBean createFromParcel(Parcel in) {
            return new ListNetworkBean(in);
        }

        @Override
        public ListNetworkBean[] newArray(int size) {
            return new ListNetworkBean[size];
        }
    };
}
