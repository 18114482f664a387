package com.sollanex.tkb.btjar.util;

import com.sollanex.tkb.btjar.model.BleDevice;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * The readers found in the current scan, and which devices are card readers (named "TKB...").
 */
public class BleHelper {

	public static final String TKB_NAME = "TKB";

	public static final List<BleDevice> CONNECTED_DEVICES = new CopyOnWriteArrayList<BleDevice>();

	public static boolean isTkbDevice(BleDevice device) {
		String name = device != null ? device.getDevice().getName() : null;
		return name != null && name.startsWith(TKB_NAME);
	}

	/** readers take the BLE path even when found by classic discovery */
	public static boolean isPreferredDevice(BleDevice device) {
		return isTkbDevice(device);
	}
}
