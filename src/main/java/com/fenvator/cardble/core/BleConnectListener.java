/*
 * Callback interface with one method that receives a connection state; registServer stores the
 * instance.
 */
package com.fenvator.cardble.core;

public interface BleConnectListener {

	void onSEConnection(boolean isConnected);

}
