/*
 * Tracks one GATT characteristic operation as a characteristic plus a mutable TaskState, which
 * callers advance through setState. The isDone, isRunning and isPending methods only read that
 * state.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 特征值操作的任务.
 */
public class CharacteristicTask {
    //特征值
    private final BluetoothGattCharacteristic characteristic;
    private TaskState state = TaskState.INIT;

    public CharacteristicTask(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.state = TaskState.INIT;
    }

    /**
     * Either finished state counts as done, whether the task succeeded or failed.
     */
    public boolean isDone(){
        return state == TaskState.RUNNED_SUCCESS || state == TaskState.RUNNED_FAIL;
    }
    public boolean isRunning(){
        return state == TaskState.RUNNING;
    }
    public boolean isPending() {
        return state == TaskState.PENDING;
    }
    //setter and getter.
    public TaskState getState() {
        return state;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
