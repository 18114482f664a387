// Stand-in for the Bluetooth card reader (a device), reached through the real GATT path under Robolectric's shadows.
package com.dalsavel.tsm.tct.citybus.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import com.sollanex.tkb.btjar.helper.ble.BleGattClient;
import com.sollanex.tkb.btjar.util.BleHelper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A reader in range of BLE scans holding one card. It accepts a GATT connection, offers the reader
 * service, and answers each command written to it with notifications sent from its own thread,
 * each of at most 20 bytes as under the default ATT MTU:
 * 62 (power on) and 6E (reset) with 9000, 6F + APDU with the card's reply (data + SW).
 */
public class SimReader implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

	public static final String NAME = BleHelper.TKB_NAME + "-SIM";
	public static final String ADDRESS = "00:11:22:33:44:55";
	private static final int PACKET = 20;

	private final SimCard card;
	private final String address;
	private final BluetoothDevice device;
	private final ExecutorService radio = Executors.newSingleThreadExecutor();

	/** puts a reader holding this card in range */
	public static SimReader install(SimCard card) {
		return install(card, ADDRESS);
	}

	/** a reader at that address, named TKB-SIM- and the address's last byte */
	public static SimReader install(SimCard card, String address) {
		return new SimReader(card, address);
	}

	private SimReader(SimCard card, String address) {
		this.card = card;
		this.address = address;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(NAME + "-" + address.substring(15));
		shadowOf(device).setGattConnectionInterceptor(this);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
	}

	@Override
	public void onNewGattConnection(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt link = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(BleGattClient.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleGattClient.NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(BleGattClient.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(BleGattClient.WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		link.addDiscoverableService(service);
		link.allowCharacteristicNotification(notify);
		final BluetoothGattCallback app = link.getGattCallback();
		// the app's callback behind one that also hands each written command to the reader
		link.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				final byte[] command = c.getValue();
				app.onCharacteristicWrite(g, c, status);
				radio.execute(new Runnable() {
					@Override
					public void run() {
						byte[] reply = answer(command);
						for (int i = 0; i < reply.length; i += PACKET) {
							byte[] part = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + PACKET));
							notify.setValue(part);
							app.onCharacteristicChanged(gatt, notify, part);
						}
					}
				});
			}
		});
		radio.execute(new Runnable() {
			@Override
			public void run() {
				link.notifyConnection(address);
			}
		});
	}

	private byte[] answer(byte[] command) {
		switch (command[0]) {
		case 0x62:
		case 0x6E:
			return new byte[] { (byte) 0x90, 0 };
		case 0x6F:
			return card.transceive(Arrays.copyOfRange(command, 1, command.length));
		default:
			return new byte[] { 0x6D, 0 };
		}
	}
}
