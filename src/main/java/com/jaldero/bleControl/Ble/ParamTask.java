/*
 * A characteristic task that also carries three integer parameters, fixed in the constructor and
 * exposed through getters. Like any CharacteristicTask, it starts in the INIT state.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGattCharacteristic;

class ParamTask extends CharacteristicTask {
    private final int firstParam;
    private final int secondParam;
    private final int thirdParam;

    public ParamTask(int firstParam, int secondParam, int thirdParam, BluetoothGattCharacteristic characteristic) {
        super(characteristic);
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.thirdParam = thirdParam;
    }

    public int getFirstParam() {
        return firstParam;
    }

    public int getSecondParam() {
        return secondParam;
    }

    public int getThirdParam() {
        return thirdParam;
    }
}
