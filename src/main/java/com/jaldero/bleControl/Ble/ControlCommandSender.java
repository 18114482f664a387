/*
 * Singleton for the query exchange. sendData announces a transfer with a CODE_QUERY packet and
 * hands the buffer to the writer. onReceived hands incoming bytes to the writer and answers some
 * with a CODE_QUERY_REPLY. setWriter must come first, since both paths use the writer.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;

public class ControlCommandSender extends CommandFrame {
	public static final byte CODE_ACK = (byte) 0xA7;
	public static final byte CODE_QUERY = (byte) 0x27;
	public static final byte CODE_ACK_REPLY = (byte) 0xA8;
	public static final byte CODE_QUERY_REPLY = (byte) 0x28;
	private static ControlCommandSender sInstance;
	private Context mContext;
	public static final String TAG = ControlCommandSender.class
			.getSimpleName();
	private ByteWriter writer;

	private ControlCommandSender(Context context) {
		mContext = context;
	}

	public static ControlCommandSender getInstance(Context context) {
		if (sInstance == null) {
			synchronized (ControlCommandSender.class) {
				if (sInstance == null) {
					sInstance = new ControlCommandSender(context);
				}
			}
		}
		return sInstance;
	}

	public void sendData(byte[] buffer) {
		byte[] b = new byte[]{0x01,0x00};
		sendPacket(CODE_QUERY, b, b.length);
		// Outgoing data gets a leading 0 and incoming data in onReceived a leading 1, so the
		// writer sees a marker byte before each buffer.
		byte[] sendByte = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, sendByte, 1, buffer.length);
		sendByte[0] = 0;
		writer.write(sendByte);
	}

	// 接收后交给写入方并回执
	public void onReceived(byte[] value) {
		byte[] value1 = new byte[value.length + 1];
		// PacketIndex + Data
		System.arraycopy(value, 0, value1, 1, value.length);
		value1[0] = 1;
		writer.write(value1);
		if(value[0]==(byte) 0x01){
			// Replies with the first byte and the fourth- and third-from-last bytes, so value
			// needs at least four bytes. For {01,AA,BB,CC,DD} the reply payload is {01,00,AA,BB}.
			sendReply(value[0], value[ value.length -4], value[value.length-3]);
		}else if(value[0]==(byte) 0x02){
			
		}
	}

	private void sendReply(byte syn, byte lowByte, byte hightByte) {
		byte[] b = new byte[] { syn, 0x00, lowByte, hightByte };
		sendPacket(CODE_QUERY_REPLY, b, b.length);
	}

	public void setWriter(ByteWriter writer) {
		this.writer = writer;
	}
}
