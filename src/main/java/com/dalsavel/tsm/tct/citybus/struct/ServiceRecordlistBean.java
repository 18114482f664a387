package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card-making or loss record entry of Struct_MakeRecord.serviceRecordlist (2005, 2006).
 */
public class ServiceRecordlistBean implements Parcelable {

    public String cardType;
    public String pName;
    public String pNo;
    public String serial;
    public String time;
    public String serviceType;
    public String status;

    public ServiceRecordlistBean() {

    }

    protected ServiceRecordlistBean(Parcel in) {
        cardType = in.readString();
        pName = in.readString();
        pNo = in.readString();
        serial = in.readString();
        time = in.readString();
        serviceType = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(pName);
        dest.writeString(pNo);
        dest.writeString(serial);
        dest.writeString(time);
        dest.writeString(serviceType);
        dest.writeString(status);
    }

    public static final Creator<ServiceRecordlistBean> CREATOR = new Creator<ServiceRecordlistBean>() {
        @Override
        public ServiceRecordlistBean createFromParcel(Parcel in) {
            return new ServiceRecordlistBean(in);
        }

        @Override
        public ServiceRecordlistBean[] newArray(int size) {
            return new ServiceRecordlistBean[size];
        }
    };
}
