/*
 * Entry point for sending a request and for removing or cancelling requests by id.
 */
package com.android.citylink.syncnetwork.network;

public interface ISyncNetManager {

	public void RequestSendpack(SyncNetRequest<?> request);

	public void removeRequestPack(String reuqestid);

	public void cancelAllRequest();

	public void cancelRequest(String requestid);
}
