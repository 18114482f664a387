/*
 * Sends a fixed command and resends it until a reply arrives or four retries have run, then
 * finishes with the writer. start sets busy, transmits and posts a delayed message. Each message
 * then either stops the round or schedules the next one and transmits again. onReceived counts
 * only while busy.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Handler;

public class RetryController extends CommandFrame {
	private static RetryController instance;
	private static int lastValue = -1;
	public static byte DEFAULT_TYPE = 0x03;
	public static byte DEFAULT_CODE = (byte) 0x83;
	private ByteWriter writer;
	private boolean busy = false;
	private final int startCount = 0;
	private boolean responded = false;
	private int retryCount = 0;

	public static RetryController getInstance() {
		if (instance == null) {
			synchronized (RetryController.class) {
				if (instance == null) {
					instance = new RetryController();
				}
			}
		}
		return instance;
	}

	private RetryController() {
	}

	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
	 * needs one; messages are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (responded) {
				stopRetry(this);
			} else if (retryCount < 4) {
				scheduleRetry(this, msg);
				transmit();
			} else {
				stopRetry(this);
			}
		}
	};

	private void scheduleRetry(Handler handler, android.os.Message msg) {
		int delay = DelayUtil.getShortDelay(msg.arg1, msg.arg2);

		android.os.Message message = handler.obtainMessage();
		message.arg1 = msg.arg1;
		message.arg2 = msg.arg2;
		handler.sendMessageDelayed(message, delay);

		retryCount++;
	}

	private void stopRetry(Handler handler) {
		// Drops queued retries (all use what 0) so none fires after the round ends; the writer is
		// flushed only when no reply came, and is always closed.
		handler.removeMessages(0);
		if (!responded) {
			writer.flush();
		}
		writer.close();
		responded = false;
		retryCount = 0;
		busy = false;
	}

	public void setWriter(ByteWriter writer) {
		this.writer = writer;
	}

	public void start() {
		busy = true;
		int length = transmit();

		android.os.Message msg = handler.obtainMessage();
		msg.what = startCount;
		msg.arg1 = length;
		msg.arg2 = 7;
		handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(length, 7));
	}

	private int transmit() {
		// A null payload reuses the payload last held; at first that is none, so the packet is 6
		// bytes.
		return sendHex(DEFAULT_TYPE, null, true);
	}

	public void onReceived(Context context, byte[] buffer, int length) {
		if (!busy) {
			return;
		}
		responded = true;
		writer.write(buffer);
	}

	public static int getLastValue() {
		return lastValue;
	}
}
