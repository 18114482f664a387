package com.sollanex.tkb.btjar.model;

import android.bluetooth.BluetoothDevice;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

/**
 * A found device with the link it is reached by: BLE (GATT) or classic (RFCOMM).
 */
public class BleDevice extends ScanDeviceBean {

	private boolean ble;

	public BleDevice(BluetoothDevice device, boolean ble) {
		super(device);
		this.ble = ble;
	}

	public boolean isBle() {
		return ble;
	}

	public void setBle(boolean ble) {
		this.ble = ble;
	}
}
