package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.model.BleDevice;

/**
 * Link events of the BLE and classic clients.
 */
public interface ConnectionCallback {

	void onConnected(BleDevice device);

	void onDisconnected(BleDevice device);

	void onError(BTException error);

	void onConnecting(BleDevice device);

	void onDeviceFound(BleDevice device);

	void onConnectFailed(BleDevice device);
}
