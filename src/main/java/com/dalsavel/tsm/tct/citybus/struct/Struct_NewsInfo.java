/*
 * Parcelable page of news results: status strings, the paging values pagetSize, pageNO and
 * totalCount, and a list of ListNewsBean written with writeTypedList and rebuilt through
 * ListNewsBean.CREATOR.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_NewsInfo implements  Parcelable{
    //交易流水
    public String reqCode;
    //0-成功 others-失败
    public String respStatus;
    //结果描述
    public String respMsg;
    public String pagetSize ;
    public String pageNO ;
    public String totalCount ;
    //新闻列表
    public List<ListNewsBean> listNewsBean;

    public Struct_NewsInfo(){

    }

    /**
     * respMsg is read before respStatus because writeToParcel writes them in that order, which
     * differs from the declaration order; both methods must change together or the two strings
     * swap.
     */
    protected Struct_NewsInfo(Parcel in) {
        reqCode = in.readString();
        respMsg = in.readString();
        respStatus = in.readString();
        pagetSize = in.readString();
        pageNO = in.readString();
        totalCount = in.readString();
        listNewsBean = in.createTypedArrayList(ListNewsBean.CREATOR);
    }

    public static final Creator<Struct_NewsInfo> CREATOR = new Creator<Struct_NewsInfo>() {
        @Override
        public Struct_NewsInfo createFromParcel(Parcel in) {
            return new Struct_NewsInfo(in);
        }

        @Override
        public Struct_NewsInfo[] newArray(int size) {
            return new Struct_NewsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(reqCode);
        parcel.writeString(respMsg);
        parcel.writeString(respStatus);
        parcel.writeString(pagetSize);
        parcel.writeString(pageNO);
        parcel.writeString(totalCount);
        // The list is written last, so its count and entries follow all six strings; a null list
        // reads back as null.
        parcel.writeTypedList(listNewsBean);
    }
}
