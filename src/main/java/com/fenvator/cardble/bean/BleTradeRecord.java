package com.fenvator.cardble.bean;

import android.os.Parcel;

import com.dalsavel.tsm.citycard.bean.TradeRecord;

/**
 * One e-purse record read through the reader: the NFC path's TradeRecord under the BLE name,
 * with its own CREATOR so that it comes back from a Parcel as a BleTradeRecord.
 */
public class BleTradeRecord extends TradeRecord {

	public BleTradeRecord(String record) {
		super(record);
	}

	protected BleTradeRecord(Parcel in) {
		super(in);
	}

	public static final Creator<BleTradeRecord> CREATOR = new Creator<BleTradeRecord>() {
		@Override
		public BleTradeRecord createFromParcel(Parcel in) {
			return new BleTradeRecord(in);
		}

		@Override
		public BleTradeRecord[] newArray(int size) {
			return new BleTradeRecord[size];
		}
	};
}
