/*
 * Serializable record of a scanned BLE device (name, address, signal strength and raw data), of
 * which only the signal strength can change after construction.
 */
package com.jaldero.bleControl.Ble;

import java.io.Serializable;

public class BleDevice implements Serializable {
	private static final long serialVersionUID = 6349262396991397672L;
	private String name = "";
	private String address;
	private int rssi;
	private byte[] data;

	public BleDevice() {
	}

	public BleDevice(String name, String address, int rssi, byte[] data) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
		this.data = data;
		init();
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public boolean equals(Object other) {
		boolean result = false;

		// Equality rests on the address alone, so the same device seen with a different name or
		// signal strength still matches; null gives false.
		if (other != null) {
			boolean same = (this == other);
			if (same) {
				result = true;
			} else {
				if (other instanceof BleDevice) {
					BleDevice device = (BleDevice) other;
					if (this.address.equals(device.getAddress())) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	private void init() {
	}

	@Override
	public String toString() {
		return name;
	}
}
