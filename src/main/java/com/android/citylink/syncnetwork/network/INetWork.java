/*
 * Runs one request synchronously with form pairs or a prebuilt string body.
 */
package com.android.citylink.syncnetwork.network;

import java.util.List;

import org.apache.http.NameValuePair;

public interface INetWork {

	public SyncNetResponse performRequest(SyncNetRequest<?> request, List<NameValuePair> pair);

	public SyncNetResponse performRequest(SyncNetRequest<?> request, String params);
}
