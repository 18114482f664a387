/*
 * Callback contract for data arriving from a device and for connection changes, including a
 * reconnect-failure flag.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGatt;

public interface BleDataListener {
    void onDataReceived(BleDevice bleDevice, BluetoothGatt gatt, String serviceUuid, byte[] value);

    void onConnectionChanged(BleDevice bleDevice, boolean connected, boolean reconnectFailed);
}
