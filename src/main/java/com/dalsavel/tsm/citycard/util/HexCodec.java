package com.dalsavel.tsm.citycard.util;

import com.dalsavel.tsm.citycard.utils.ByteUtils;

import java.nio.charset.Charset;

/**
 * ByteUtils under the names some city classes use.
 */
public class HexCodec extends ByteUtils {

	public static String bytesToHex(byte[] data) {
		return getHex(data);
	}

	public static String toHex(byte[] data) {
		return getHex(data);
	}

	public static String toHexString(byte[] data) {
		return getHex(data);
	}

	public static String byteToHex(byte b) {
		return getHex(b);
	}

	/** text of hex stored as UCS-2, e.g. "00310032" gives "12" */
	public static String formatHex(String hex) {
		return new String(hex2byte(hex), Charset.forName("UTF-16BE"));
	}

	public static long parseHex(String hex) {
		return Long.parseLong(hex, 16);
	}
}
