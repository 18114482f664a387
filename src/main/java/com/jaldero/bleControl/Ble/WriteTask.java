/*
 * A characteristic task carrying the byte array to write; the array reference is stored as given,
 * not copied.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGattCharacteristic;

class WriteTask extends CharacteristicTask {
    private final byte[] value;
    public WriteTask(byte[] value, BluetoothGattCharacteristic characteristic) {
        super(characteristic);
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
