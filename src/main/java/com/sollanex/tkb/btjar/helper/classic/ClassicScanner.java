package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sollanex.tkb.btjar.base.ConnectionCallback;
import com.sollanex.tkb.btjar.base.DeviceScanCallback;
import com.sollanex.tkb.btjar.model.BleDevice;
import com.sollanex.tkb.btjar.util.AppContextUtil;
import com.sollanex.tkb.btjar.util.BleHelper;

/**
 * Classic Bluetooth discovery: each device found goes to the listeners.
 */
public class ClassicScanner extends BroadcastReceiver {

	private static ClassicScanner INSTANCE;

	private DeviceScanCallback listener;
	private ConnectionCallback statusListener;

	public static ClassicScanner getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ClassicScanner();
		}
		return INSTANCE;
	}

	public void start(DeviceScanCallback listener, ConnectionCallback statusListener) {
		this.listener = listener;
		this.statusListener = statusListener;
		AppContextUtil.getAppContext().registerReceiver(this, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		BluetoothAdapter.getDefaultAdapter().startDiscovery();
	}

	public void stopDiscovery() {
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	}

	public void stop() {
		if (listener != null) {
			stopDiscovery();
			AppContextUtil.getAppContext().unregisterReceiver(this);
			listener = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BleDevice device = new BleDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE), false);
		statusListener.onDeviceFound(device);
		listener.onScanResult(BleHelper.CONNECTED_DEVICES, device, null);
	}
}
