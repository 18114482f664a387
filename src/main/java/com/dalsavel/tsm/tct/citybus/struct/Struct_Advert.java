/*
 * Parcelable response holder whose Parcel form carries only reqCode, respStatus and respMsg, in
 * that order, rebuilt through CREATOR.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_Advert implements Parcelable {

    /**
     * 返回码
     */
    public String reqCode;

    /**
     * 状态码
     */

    public String respStatus;
    /**
     * 结果描述
     */
    public String respMsg;
    /**
     * 图片列表详情
     */

    public List<AdvertInfosBean> advertInfo;

    public Struct_Advert(){

    }

    /**
     * Reads the three strings in write order; advertInfo is never written or read, so an object
     * rebuilt from a Parcel has it null and the advert list does not survive parceling.
     */
    protected Struct_Advert(Parcel in) {
        reqCode = in.readString();
        respStatus = in.readString();
        respMsg = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(reqCode);
        parcel.writeString(respStatus);
        parcel.writeString(respMsg);
    }

    public static final Creator<Struct_Advert> CREATOR = new Creator<Struct_Advert>() {
        @Override
        public Struct_Advert createFromParcel(Parcel in) {
            return new Struct_Advert(in);
        }

        @Override
        public Struct_Advert[] newArray(int size) {
            return new Struct_Advert[size];
        }
    };
}
