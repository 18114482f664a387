package com.dalsavel.tsm.citycard.bean;

/**
 * Outcome of a run of server APDUs: the last APDU, its reply and status word, and how many
 * succeeded. It goes back to the server with the next recharge request.
 */
public class CardPOR {

	private String mLastApdu = null;
	private String mLastData = null;
	private String mLastApduSW = null;
	private String mAPDUSum = null;

	public String getLastApdu() {
		return mLastApdu;
	}

	public void setLastApdu(String lastApdu) {
		mLastApdu = lastApdu;
	}

	public String getLastData() {
		return mLastData;
	}

	public void setLastData(String lastData) {
		mLastData = lastData;
	}

	public String getLastApduSW() {
		return mLastApduSW;
	}

	public void setLastApduSW(String lastApduSW) {
		mLastApduSW = lastApduSW;
	}

	public String getAPDUSum() {
		return mAPDUSum;
	}

	public void setAPDUSum(String apduSum) {
		mAPDUSum = apduSum;
	}
}
