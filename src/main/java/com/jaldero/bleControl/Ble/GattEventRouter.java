/*
 * Routes GATT events for a device. Of the BleGattListener callbacks, only notifications and state
 * changes do any work; the rest are empty. A notification is dispatched by the UUID string it
 * arrived on. Notify-characteristic data goes to the supplied BleDataListener, and
 * data-characteristic bytes go to the BleDataManager singleton with the stored context. A state
 * change is forwarded to the listener's onConnectionChanged.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.List;

public class GattEventRouter implements BleGattListener {
    private Context context;
    private BleDataListener listener;
    private TaskCallback deviceCallback;

    /**
     * listener must be non-null before notify-characteristic data or a state change arrives, since
     * both paths call it without a check.
     */
    public GattEventRouter(Context context, BleDataListener listener, TaskCallback deviceCallback) {
        this.context = context;
        this.listener = listener;
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void onConnected(BleDevice device, BluetoothGatt gatt) {
    }

    @Override
    public void onDisconnected(BleDevice device, BluetoothGatt gatt, boolean fromServer) {
    }

    @Override
    public void onClosed(BleDevice device, BluetoothGatt gatt) {
    }

    @Override
    public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt, List<BluetoothGattService> list) {
    }

    @Override
    public void onDescriptorRead(BleDevice device, BluetoothGatt gatt, BluetoothGattDescriptor descriptor, boolean z) {
    }

    @Override
    public void onDescriptorWrite(BleDevice device, BluetoothGatt gatt, BluetoothGattDescriptor descriptor, boolean z) {
    }

    @Override
    public void onCharacteristicRead(BleDevice device, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean z) {
    }

    @Override
    public void onCharacteristicWrite(BleDevice device, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean z) {
    }

    @Override
    public void onDataNotify(BleDevice device, BluetoothGatt gatt, String uuid, byte[] data) {
        // Matching compares against the string form of each BleUuid, so uuid must be non-null and
        // use the same text form. A uuid that matches neither is dropped silently.
        if (uuid.equals(BleUuid.NOTIFY_CHARACTERISTIC.toString())) {
            listener.onDataReceived(device, gatt, uuid, data);
        } else if (uuid.equals(BleUuid.DATA_CHARACTERISTIC.toString())) {
            BleDataManager.getInstance().onDataReceived(context, data);
        }
    }

    @Override
    public void onRssiRead(BluetoothGatt gatt, int rssi, int status) {
    }

    @Override
    public void onMtuChanged(BleDevice device, BluetoothGatt gatt, int mtu, boolean success) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChanged(BleDevice device, boolean connected, boolean isOta) {
        // The isOta flag is passed into the listener's reconnectFailed parameter.
        listener.onConnectionChanged(device, connected, isOta);
    }
}
