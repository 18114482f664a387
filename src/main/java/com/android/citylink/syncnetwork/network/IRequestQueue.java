/*
 * Queues requests for sending and cancels them all or by id and code.
 */
package com.android.citylink.syncnetwork.network;

public interface IRequestQueue {

	public void addRequest(SyncNetRequest<?> request);

	public void cancelAllRequest();

	public void cancelRequest(String requestid, int sparecode);
}
