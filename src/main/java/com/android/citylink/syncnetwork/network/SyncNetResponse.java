package com.android.citylink.syncnetwork.network;

/**
 * One request's outcome: the body (null unless status 200), the status or error code, and the
 * object the request's unpack produced.
 */
public class SyncNetResponse {
	private final String mRequestId;
	private final int mSpareCode;
	private final String mResponseResult;
	private int mStatusCode;
	private Object mParserObject;

	public SyncNetResponse(String requestId, int spareCode, String result) {
		mRequestId = requestId;
		mSpareCode = spareCode;
		mResponseResult = result;
	}

	public String getmRequestId() {
		return mRequestId;
	}

	public int getmSpareCode() {
		return mSpareCode;
	}

	public String getResponseResult() {
		return mResponseResult;
	}

	public int getmStatusCode() {
		return mStatusCode;
	}

	public void setmStatusCode(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

	public Object getmParserObject() {
		return mParserObject;
	}

	public void setmParserObject(Object mParserObject) {
		this.mParserObject = mParserObject;
	}
}
