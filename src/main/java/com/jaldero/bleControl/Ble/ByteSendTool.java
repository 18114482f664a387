/*
 * Splits outgoing buffers into frames of at most 20 bytes and writes them, one at a time, to a
 * fixed characteristic of the current GATT. enqueue appends to pendingFrames. FrameSender takes
 * the head, writes it, moves it to sentFrames and pauses 20 ms. SentFrameCleaner expires entries
 * from sentFrames every 10 seconds. Both lists are the monitors the threads wait on and notify.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;

public class ByteSendTool {
	/**
	 * A frame still at STATE_SENT is bumped to 2 on one sweep and removed on the next; one already
	 * at STATE_DONE goes at once, so every frame leaves within two sweeps.
	 */
	public class SentFrameCleaner extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				while (true) {
					synchronized (sentFrames) {
						if (sentFrames.size() == 0)
							sentFrames.wait();
					}

					Thread.sleep(10000);

					synchronized (sentFrames) {
						for (int i = 0; i < sentFrames.size(); i++) {
							Frame item = sentFrames.get(i);
							if (1 == item.retries) {
								item.retries++;
							} else {
								sentFrames.remove(i);
								// Step back so the element shifted into slot i is not skipped.
								i--;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class FrameSender extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				while (true) {
					// The lock is held through sendFrame, including its 4 ms wait, so enqueue
					// blocks while a frame is being written.
					synchronized (pendingFrames) {
						if (pendingFrames.size() == 0)
							pendingFrames.wait();

						if (pendingFrames.size() > 0) {
							Frame frame = pendingFrames.get(0);
							if (frame.retries == 0) {
								frame.retries = STATE_SENT;
							}

							sendFrame(frame);

							synchronized (sentFrames) {
								sentFrames.add(frame);
								sentFrames.notifyAll();
							}

							pendingFrames.remove(0);
						}
					}

					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public class Frame {
		byte[] data;
		int retries;

		public Frame(byte[] data) {
			this.data = data;
		}
	}

	public static final int STATE_NEW = 0;
	public static final int STATE_SENT = 1;
	public static final int STATE_DONE = 2;
	private static final String TAG = "BleByteDataSendTool";

	private static ByteSendTool instance;
	private final ArrayList<Frame> pendingFrames = new ArrayList<Frame>();
	private final ArrayList<Frame> sentFrames = new ArrayList<Frame>();

	public static ByteSendTool getInstance() {
		if (instance == null)
			instance = new ByteSendTool();
		return instance;
	}

	private ByteSendTool() {
		new FrameSender().start();
		new SentFrameCleaner().start();
	}

	public void enqueue(byte[] buffer) {
		// Frame count rounded up: a 45-byte buffer gives (45+19)/20 = 3 frames of 20, 20 and 5
		// bytes; an empty buffer gives 0 and queues nothing.
		int size = (buffer.length + 19) / 20;
		if(1 == size) {
			Frame frame = null;
			synchronized (pendingFrames) {
				frame = new Frame(buffer);
				pendingFrames.add(frame);
				pendingFrames.notifyAll();
			}
		}else {
			for (int i = 0, offset = 0; i < size; i++) {
				int length = buffer.length - offset;
				length = length > 20 ? 20 : length;
				byte[] frameSlice = new byte[length];
				for (int j = 0; j < length; j++) {
					frameSlice[j] = buffer[offset + j];
				}
				offset += length;

				Frame frame = null;
				synchronized (pendingFrames) {
					frame = new Frame(frameSlice);
					pendingFrames.add(frame);
					pendingFrames.notifyAll();
				}
			}
		}
	}

	/**
	 * Returns false when the service, GATT, GATT service or characteristic is missing. The result
	 * is true only if the write callback reports success within the 4 ms sleep; FrameSender does
	 * not read it.
	 */
	private boolean sendFrame(final Frame frame) {
		final boolean[] result = new boolean[1];
		result[0] = false;
		BluetoothLeService service = BluetoothLeService.getInstance();
		if (service != null) {
			BluetoothGatt gatt = service.getGatt();
			if (gatt != null) {
				BluetoothGattService gattService = gatt.getService(BleUuid.SERVICE_UUID);
				if (gattService != null) {
					BluetoothGattCharacteristic characteristic = gattService
							.getCharacteristic(BleUuid.CHARACTERISTIC_UUID);

					BluetoothLeService.getInstance().writeCharacteristic(frame.data, characteristic,
							new BluetoothLeService.WriteCallback() {
								@Override
								public void onWriteResult(boolean success) {
									frame.retries = STATE_DONE;
									result[0] = success;
								}
							});
					try {
						Thread.sleep(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					return result[0];
				}
			}
		}

		return false;
	}
}
