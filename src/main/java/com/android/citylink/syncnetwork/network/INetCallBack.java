package com.android.citylink.syncnetwork.network;

/**
 * Pack and unpack run on a network thread; ResponseNetResultUI runs on the main thread.
 */
public interface INetCallBack {

	public Object syncNetPerformPack(String requetid, int sparecode);

	public Object syncNetPerformUnpack(String result, String requestid, int sparecode);

	public void ResponseNetResultUI(SyncNetResponse result);
}
