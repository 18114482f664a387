package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Advert strip entry of Struct_Advert.advertInfo (1036).
 */
public class AdvertInfosBean implements Parcelable {

    public String picture;
    public String url;

    public AdvertInfosBean() {

    }

    protected AdvertInfosBean(Parcel in) {
        picture = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picture);
        dest.writeString(url);
    }

    public static final Creator<AdvertInfosBean> CREATOR = new Creator<AdvertInfosBean>() {
        @Override
        public AdvertInfosBean createFromParcel(Parcel in) {
            return new AdvertInfosBean(in);
        }

        @Override
        public AdvertInfosBean[] newArray(int size) {
            return new AdvertInfosBean[size];
        }
    };
}
