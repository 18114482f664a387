/*
 * Holds one sales point's longitude, latitude, title, location text and phone so it can pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order, because Parcel reads values back by position. CREATOR rebuilds instances
 * through that constructor.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesInfo implements Parcelable {

    public double longitude;
    public double latitude;
    public String title;
    public String location;
    public String phone;

    public SalesInfo() {}

    public SalesInfo(double longitude, double latitude, String title, String location, String phone) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
        this.location = location;
        this.phone = phone;
    }

    protected SalesInfo(Parcel in) {

        longitude = in.readDouble();
        latitude = in.readDouble();
        title = in.readString();
        location = in.readString();
        phone = in.readString();
    }

    public static final Creator<SalesInfo> CREATOR = new Creator<SalesInfo>() {
        @Override
        public SalesInfo createFromParcel(Parcel in) {
            return new SalesInfo(in);
        }

        @Override
        public SalesInfo[] newArray(int size) {
            return new SalesInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order must match the reading constructor, or swapping the two doubles would
        // silently exchange longitude and latitude.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(phone);

    }
}
