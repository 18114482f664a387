/*
 * Callback contract through which GATT events for a device reach the app: connection and
 * disconnection, service discovery, characteristic and descriptor reads and writes, notifications,
 * signal strength and MTU results.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BleGattListener {
	void onServicesDiscovered(BleDevice bleDevice, BluetoothGatt gatt,
			List<BluetoothGattService> services);

	void onDisconnected(BleDevice bleDevice, BluetoothGatt gatt, boolean byHand);

	void onConnected(BleDevice bleDevice, BluetoothGatt gatt);

	void onClosed(BleDevice bleDevice, BluetoothGatt gatt);

	void onStateChanged(BleDevice bleDevice, boolean connected,
			boolean stateChanged);

	void onCharacteristicRead(BleDevice bleDevice, BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, boolean success);

	void onCharacteristicWrite(BleDevice bleDevice, BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, boolean success);

	void onDataNotify(BleDevice bleDevice, BluetoothGatt gatt, String broadcast,
			byte[] data);

	/**
	 * Unlike the other callbacks, it gets the raw status and no device, so an implementer must map
	 * the GATT itself, for example through BleConnectionManager.getDevice.
	 */
	void onRssiRead(BluetoothGatt gatt, int rssi, int status);

	void onDescriptorRead(BleDevice bleDevice, BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, boolean success);

	void onDescriptorWrite(BleDevice bleDevice, BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, boolean success);

	void onMtuChanged(BleDevice bleDevice, BluetoothGatt gatt, int mtu,
			boolean succedd);

	void onReady();
}
