package com.android.citylink.syncnetwork.utilstool;

/**
 * The HTTP status of a request, or 1 to 6 for the exception that ended it.
 */
public class NetErrorCode {
	private int mError;

	public int getmError() {
		return mError;
	}

	public void setmError(int mError) {
		this.mError = mError;
	}
}
