/*
 * Singleton for motion data: relayData passes a buffer straight to the writer, and sendFrame wraps
 * the first 9 bytes of a frame in a CODE_DATA packet.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;

import java.math.BigDecimal;

public class MotionDataSender extends CommandFrame {

	public static final byte CODE_START = (byte) 0xA2;
	public static final byte CODE_DATA = (byte) 0x22;
	private static MotionDataSender sInstance;

	private MotionDataSender() {
	}

	public static MotionDataSender getInstance() {
		if (sInstance == null) {
			synchronized (MotionDataSender.class) {
				if (sInstance == null) {
					sInstance = new MotionDataSender();
				}
			}
		}
		return sInstance;
	}

	private ByteWriter writer;
	public static final String TAG = MotionDataSender.class.getSimpleName();

	public void setWriter(ByteWriter writer) {
		this.writer = writer;
	}

	/**
	 * context and size are not used; the whole buffer is written.
	 */
	public void relayData(Context context, final byte[] buffer, int size) {
		writer.write(buffer);
	}

	public void sendFrame(byte[] frame) {
		byte[] b = new byte[9];
		// frame needs at least 9 bytes or arraycopy throws; bytes past the ninth are dropped.
		System.arraycopy(frame, 0, b, 0, 9);
		sendPacket(CODE_DATA, b, b.length);
	}

	private int roundToInt(float x1) {
		return new BigDecimal(x1).setScale(0, BigDecimal.ROUND_HALF_UP)
				.intValue();
	}
}
