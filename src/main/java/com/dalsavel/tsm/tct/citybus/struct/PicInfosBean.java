package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner picture entry of Struct_Advance.picInfos (1027).
 */
public class PicInfosBean implements Parcelable {

    public String order_type;
    public String pic_link;
    public String pic_name;
    public String pic_outlink_flag;
    public String pic_outlink;

    public PicInfosBean() {

    }

    protected PicInfosBean(Parcel in) {
        order_type = in.readString();
        pic_link = in.readString();
        pic_name = in.readString();
        pic_outlink_flag = in.readString();
        pic_outlink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_type);
        dest.writeString(pic_link);
        dest.writeString(pic_name);
        dest.writeString(pic_outlink_flag);
        dest.writeString(pic_outlink);
    }

    public static final Creator<PicInfosBean> CREATOR = new Creator<PicInfosBean>() {
        @Override
        public PicInfosBean createFromParcel(Parcel in) {
            return new PicInfosBean(in);
        }

        @Override
        public PicInfosBean[] newArray(int size) {
            return new PicInfosBean[size];
        }
    };
}
