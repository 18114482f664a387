/*
 * Parses a request's response text into an object.
 */
package com.android.citylink.syncnetwork.utilstool;

public interface SyncUnpack {

	public Object syncNetPerformUnpack(String result, String requestid, int sparecode);
}
