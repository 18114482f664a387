/*
 * Plain data holder for one record: three strings (header, time, balance) and two int codes, type
 * and recordType, each read and written through a getter and setter; nothing is validated or
 * derived.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class VerifyRecord {
  private   String mItem_Header;
  private   String mItem_Time;
  private   String mItem_Balance;
  private  int recordType;
    private int type;

    public VerifyRecord(String mItem_Header, String mItem_Time, String mItem_Balance, int type) {
        this.mItem_Header = mItem_Header;
        this.mItem_Time = mItem_Time;
        this.mItem_Balance = mItem_Balance;
        this.type = type;
    }

    /**
     * Only constructor that sets recordType; the four-argument one leaves it at the int default 0.
     */
    public VerifyRecord(String mItem_Header, String mItem_Time, String mItem_Balance, int type,int recordType) {
        this.mItem_Header = mItem_Header;
        this.mItem_Time = mItem_Time;
        this.mItem_Balance = mItem_Balance;
        this.type = type;
        this.recordType = recordType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Ignores both arguments, so every string field stays null and both codes stay 0 until the
     * setters are called.
     */
    public VerifyRecord(String mItem_Header, String mItem_Time) {
    }

    public String getmItem_Header() {
        return mItem_Header;
    }

    public void setmItem_Header(String mItem_Header) {
        this.mItem_Header = mItem_Header;
    }

    public String getmItem_Time() {
        return mItem_Time;
    }

    public void setmItem_Time(String mItem_Time) {
        this.mItem_Time = mItem_Time;
    }

    public String getmItem_Balance() {
        return mItem_Balance;
    }

    public void setmItem_Balance(String mItem_Balance) {
        this.mItem_Balance = mItem_Balance;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
