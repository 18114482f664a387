/*
 * Byte sink the senders write to; RetryController flushes and closes it.
 */
package com.jaldero.bleControl.Ble;

public interface ByteWriter {
	void write(byte[] value);
	void flush();
	void close();
}
