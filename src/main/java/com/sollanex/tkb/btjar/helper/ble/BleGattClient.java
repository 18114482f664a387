package com.sollanex.tkb.btjar.helper.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.sollanex.tkb.btjar.base.ConnectionCallback;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.exception.CommandException;
import com.sollanex.tkb.btjar.model.BleDevice;
import com.sollanex.tkb.btjar.util.AppContextUtil;
import com.sollanex.tkb.btjar.util.ByteUtils;
import com.sollanex.tkb.btjar.util.StatusWordMessages;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * GATT link to a reader: commands are written to the reader's write characteristic, its answers
 * come back as notifications. Connected once notifications are switched on.
 */
public class BleGattClient extends BluetoothGattCallback {

	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BleGattClient INSTANCE;

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeChar;
	private BleDevice device;
	private ConnectionCallback callback;
	private volatile boolean connected;
	private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();

	public static BleGattClient getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BleGattClient();
		}
		return INSTANCE;
	}

	public void connect(BleDevice device, ConnectionCallback callback) {
		this.device = device;
		this.callback = callback;
		callback.onConnecting(device);
		gatt = device.getDevice().connectGatt(AppContextUtil.getAppContext(), false, this);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			g.discoverServices();
		} else if (connected) {
			connected = false;
			callback.onDisconnected(device);
		} else {
			callback.onConnectFailed(device);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		BluetoothGattService service = g.getService(SERVICE);
		if (service == null) {
			callback.onError(new BTException(1005));
			g.disconnect();
			return;
		}
		writeChar = service.getCharacteristic(WRITE);
		BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
		g.setCharacteristicNotification(notify, true);
		BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		g.writeDescriptor(descriptor);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
		connected = status == BluetoothGatt.GATT_SUCCESS;
		if (connected) {
			callback.onConnected(device);
		} else {
			callback.onConnectFailed(device);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
		replies.offer(characteristic.getValue());
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		gatt.disconnect();
	}

	public void close() {
		if (gatt != null) {
			gatt.close();
		}
	}

	public void release() {
		gatt = null;
		writeChar = null;
		connected = false;
	}

	public List<BluetoothGattService> getServices() {
		return gatt != null ? gatt.getServices() : null;
	}

	/** writes the hex command and waits up to timeout ms for the reader's answer, as hex */
	public synchronized String send(String command, int timeout, boolean waitResponse) throws CommandException {
		replies.clear();
		writeChar.setValue(ByteUtils.hexToBytes(command));
		if (!gatt.writeCharacteristic(writeChar)) {
			throw new CommandException("1004", StatusWordMessages.getStatusMessage("1004"));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			// an answer longer than one notification comes in several; it ends when none follows within 50 ms
			for (byte[] part = replies.poll(timeout, TimeUnit.MILLISECONDS); part != null; part = replies.poll(50, TimeUnit.MILLISECONDS)) {
				reply.write(part, 0, part.length);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (reply.size() == 0) {
			throw new CommandException("6600", StatusWordMessages.getStatusMessage("6600"));
		}
		return ByteUtils.bytesToHex(reply.toByteArray()).toUpperCase();
	}
}
