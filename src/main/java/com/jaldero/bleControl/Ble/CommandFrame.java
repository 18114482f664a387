/*
 * Builds framed packets and queues them on ByteSendTool. A packet holds a header, the command, a
 * little-endian 16-bit payload length, the payload, a sum byte and a trailer. Payload and length
 * persist between calls, so a null payload reuses the previous one.
 */
package com.jaldero.bleControl.Ble;

import android.util.Log;

import com.jaldero.bleControl.utils.ByteUtils;

public class CommandFrame {
	private byte header = 0x68;
	private byte command = 0x00;
	private int length = 0x00;
	private byte[] payload;
	private byte trailer = 0x16;

	/**
	 * Size is 6 + length; the sum byte is the low 8 bits of header, command, both length bytes and
	 * payload. Example: 0x68, 0x27, length 2, payload {01,00} gives 104+39+2+0+1+0 = 0x92.
	 */
	public byte[] buildPacket() {
		byte[] packet = new byte[6 + this.length];
		int checksum = 0;

		for (int i = 0; i < packet.length; i++) {
			if (0 == i) {
				packet[i] = this.header;
				checksum += packet[i];
			} else if (1 == i) {
				packet[i] = this.command;
				checksum += packet[i];
			} else if (2 == i) {
				packet[i] = (byte) (this.length & 0xFF);
				checksum += packet[i];
			} else if (3 == i) {
				packet[i] = (byte) ((this.length >> 8) & 0xFF);
				checksum += packet[i];
			} else if (i >= 4 && i < 4 + this.length) {
				packet[i] = this.payload[i - 4];
				checksum += packet[i];
			} else if (i == 4 + this.length) {
				packet[i] = (byte) (checksum % 0x100);
			} else if (i == 4 + this.length + 1) {
				packet[i] = this.trailer;
			}
		}

		return packet;
	}

	public int sendPacket(byte command, byte[] payload, int length) {
		byte[] packet;
		this.command = command;

		if (payload != null) {
			this.length = length;
			this.payload = payload;
		}

		packet = buildPacket();
		if(command == LoggedCommand.CODE){
			Log.i("ssss", "huanhghhh"+ ByteUtils.bytesToHex(packet));
		}
		ByteSendTool.getInstance().enqueue(packet);

		return packet.length;
	}

	/**
	 * A single hex digit is padded to two, and length is half the string length. With send false
	 * the payload is only stored and 0 is returned.
	 */
	public int sendHex(byte command, String payloadHex, boolean send) {
		byte[] packet = null;
		this.command = command;

		if (payloadHex != null) {
			if (payloadHex.length() == 1) {
				payloadHex = "0" + payloadHex;
			}

			this.length = payloadHex.length() / 2;
			this.payload = ByteUtils.hexToBytes(payloadHex);
		}

		if (send) {
			packet = buildPacket();
			ByteSendTool.getInstance().enqueue(packet);
		}

		return packet != null ? packet.length : 0;
	}
}
