/*
 * Parcelable holder of a status, a message and a list of ServiceRecordlistBean. The list is
 * written with writeTypedList and rebuilt with createTypedArrayList using the CREATOR of that
 * element class.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_MakeRecord implements Parcelable {

    //状态码
    public String respStatus;
    //结果描述
    public String respMsg;
    //办卡记录列表详情
    public List<ServiceRecordlistBean> serviceRecordlist;

    public Struct_MakeRecord(){

    }
    /**
     * The order must match writeToParcel: two strings, then the typed list. A null list written
     * there reads back as null here.
     */
    protected Struct_MakeRecord(Parcel in) {
        respStatus = in.readString();
        respMsg = in.readString();
        serviceRecordlist = in.createTypedArrayList(ServiceRecordlistBean.CREATOR);
    }



    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(respStatus);
        dest.writeString(respMsg);
        dest.writeTypedList(serviceRecordlist);
    }

    public static final Creator<Struct_MakeRecord> CREATOR = new Creator<Struct_MakeRecord>() {
        @Override
        public Struct_MakeRecord createFromParcel(Parcel in) {
            return new Struct_MakeRecord(in);
        }

        @Override
        public Struct_MakeRecord[] newArray(int size) {
            return new Struct_MakeRecord[size];
        }
    };
}
