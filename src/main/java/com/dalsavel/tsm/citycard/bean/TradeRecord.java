/*
 * Takes the fields a trade list shows out of one hex record and carries them between components as
 * a Parcelable. Offsets count hex characters, twice the byte offsets of the layout above. A record
 * shorter than 46 characters leaves every field null.
 */
package com.dalsavel.tsm.citycard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One e-purse record as hex: ATC 2 | overdraft 3 | amount 4 | type 1 | terminal 6 | date 4
 * (YYYYMMDD) | time 3 (HHMMSS), bytes; a status word after it is ignored.
 */
public class TradeRecord implements Parcelable {

	public String amount;
	public String tradeType;
	public String tradeDate;
	public String tradeTime;

	public TradeRecord(String record) {
		// 46 characters is the whole 23-byte record: 2+3+4+1+6+4+3 = 23.
		if (record != null && record.length() >= 46) {
			// ATC and overdraft take 5 bytes, so the amount starts at character 10; the terminal,
			// characters 20 to 32, is skipped.
			amount = record.substring(10, 18);
			tradeType = record.substring(18, 20);
			tradeDate = record.substring(32, 40);
			tradeTime = record.substring(40, 46);
		}
	}

	/**
	 * Reads in the same order writeToParcel writes, so the two must change together.
	 */
	protected TradeRecord(Parcel in) {
		amount = in.readString();
		tradeType = in.readString();
		tradeDate = in.readString();
		tradeTime = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount);
		dest.writeString(tradeType);
		dest.writeString(tradeDate);
		dest.writeString(tradeTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TradeRecord> CREATOR = new Creator<TradeRecord>() {
		@Override
		public TradeRecord createFromParcel(Parcel in) {
			return new TradeRecord(in);
		}

		@Override
		public TradeRecord[] newArray(int size) {
			return new TradeRecord[size];
		}
	};
}
