package com.sollanex.tkb.btjar.helper.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.sollanex.tkb.btjar.base.DeviceScanCallback;
import com.sollanex.tkb.btjar.model.BleDevice;
import com.sollanex.tkb.btjar.util.BleHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * BLE scan: each device goes to the listener once per scan, with the list of the readers found.
 */
public class BleGattManager extends ScanCallback {

	private static BleGattManager INSTANCE;

	private DeviceScanCallback listener;
	private final Set<String> found = new HashSet<String>();

	public static BleGattManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BleGattManager();
		}
		return INSTANCE;
	}

	public void start(DeviceScanCallback listener) {
		this.listener = listener;
		found.clear();
		BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		if (scanner != null) {
			scanner.startScan(this);
		}
	}

	public void stop() {
		BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		if (listener != null && scanner != null) {
			scanner.stopScan(this);
		}
		listener = null;
	}

	@Override
	public void onScanResult(int callbackType, ScanResult result) {
		if (listener != null && found.add(result.getDevice().getAddress())) {
			listener.onScanResult(BleHelper.CONNECTED_DEVICES, new BleDevice(result.getDevice(), true), null);
		}
	}
}
