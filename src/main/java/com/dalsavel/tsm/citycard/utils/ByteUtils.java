package com.dalsavel.tsm.citycard.utils;

/**
 * The card engine's hex helpers (com.fenvator.cardble.utils.ByteUtils) under the city classes' name.
 */
public class ByteUtils extends com.fenvator.cardble.utils.ByteUtils {

	/** the hex bytes read lowest first, e.g. "40E20100" gives 123456 */
	public static long LittleEndian(String hex) {
		long value = 0;
		for (int i = hex.length() - 2; i >= 0; i -= 2) {
			value = (value << 8) | Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return value;
	}
}
