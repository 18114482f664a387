package com.sollanex.tkb.btjar.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A reader found by a scan.
 */
public class ScanDeviceBean {

	private final BluetoothDevice device;

	public ScanDeviceBean(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}
}
