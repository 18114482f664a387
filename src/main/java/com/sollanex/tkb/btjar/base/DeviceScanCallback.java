package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.model.BleDevice;

import java.util.List;

/**
 * Scan results of BleConnectionManager: the devices found so far with the new one, or an error.
 */
public interface DeviceScanCallback {

	void onScanResult(List<BleDevice> devices, BleDevice device, BTException error);

	void onCountdownTick(int timeLeft);
}
