/*
 * Parcelable news list entry of eight String fields. writeToParcel writes them in declaration
 * order and the Parcel constructor reads them back in that order; CREATOR lets Android rebuild
 * entries, including those inside the typed list of Struct_NewsInfo.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class ListNewsBean implements Parcelable{
    /*
        今日头条列表实体类
     */
    public String deptIssueDate;
    public String issueDate;
    public String issueDept;
    public String newsId;
    public String operatorId;
    public String source;
    public String title;
    public String titlePicture;

    /**
     * Each readString takes the next value in write order, so changing the order here without the
     * same change in writeToParcel puts values such as the title into the wrong fields.
     */
    protected ListNewsBean(Parcel in) {
        deptIssueDate = in.readString();
        issueDate = in.readString();
        issueDept = in.readString();
        newsId = in.readString();
        operatorId = in.readString();
        source = in.readString();
        title = in.readString();
        titlePicture = in.readString();
    }

    public static  final Creator<ListNewsBean> CREATOR = new Creator<ListNewsBean>() {
        @Override
        public ListNewsBean createFromParcel(Parcel in) {
            return new ListNewsBean(in);
        }

        @Override
        public ListNewsBean[] newArray(int size) {
            return new ListNewsBean[size];
        }
    };

    public ListNewsBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(deptIssueDate);
        parcel.writeString(issueDate);
        parcel.writeString(issueDept);
        parcel.writeString(newsId);
        parcel.writeString(operatorId);
        parcel.writeString(source);
        parcel.writeString(title);
        parcel.writeString(titlePicture);
    }
}
