/*
 * Keeps shared registries of known BLE devices, a device queue, and a one-to-one pairing between
 * GATT connections and devices. Callers get the single instance and call init before using the
 * queue. They register connections with bind, look them up with getDevice, and empty every
 * collection with clearAll.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import java.util.HashMap;
import java.util.Vector;

public class BleConnectionManager {
	private Vector<BleDevice> devices = new Vector<BleDevice>();
	private Vector<BleDevice> queue;
	private static final Object LOCK = new Object();
	private static BleConnectionManager instance = null;
	/**
	 * Holds at most one device per GATT and one GATT per device, because bind refuses a key or
	 * value already present.
	 */
	private HashMap<BluetoothGatt, BleDevice> deviceByGatt = new HashMap<BluetoothGatt, BleDevice>();

	public static BleConnectionManager getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new BleConnectionManager();
				}
			}
		}
		return instance;
	}

	public BleConnectionManager() {
	}

	/**
	 * Creates the queue only once, so repeated calls keep its contents; until the first call,
	 * getQueue returns null.
	 */
	public void init(Context context) {
		if (queue == null) {
			queue = new Vector<BleDevice>();
		}
	}

	public Vector<BleDevice> getDevices() {
		return devices;
	}

	public void addDevice(BleDevice device) {
		devices.add(device);
	}

	public Vector<BleDevice> getQueue() {
		return queue;
	}

	/**
	 * Returns false and leaves the map unchanged when the GATT is already bound, or when an equal
	 * device (same address, per BleDevice.equals) is.
	 */
	public boolean bind(BluetoothGatt gatt, BleDevice device) {
		boolean result = false;

		if (!deviceByGatt.containsKey(gatt)
				&& !deviceByGatt.containsValue(device)) {
			deviceByGatt.put(gatt, device);
			result = true;
		}

		return result;
	}

	public boolean unbind(BluetoothGatt gatt) {
		boolean result = false;

		if (deviceByGatt.containsKey(gatt)) {
			deviceByGatt.remove(gatt);
			result = true;
		}

		return result;
	}

	public synchronized BleDevice getDevice(BluetoothGatt gatt) {
		return deviceByGatt.get(gatt);
	}

	public void clearAll() {
		if (devices != null) {
			devices.clear();
		}
		if (queue != null) {
			queue.clear();
		}
		if (deviceByGatt != null) {
			deviceByGatt.clear();
		}
	}
}
