/*
 * Reads an APDU's last two bytes as a four-character lowercase hex status word.
 */
package com.sollanex.tkb.btjar.util;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class StatusWordReader {
	/**
	 * 从APDU末尾两个字节获取SW代码.
	 * 
	 * @param apdu
	 * @return sw code
	 */
	private String getStatusWord(byte[] apdu) {
		int swlen = 2;
		return ByteUtils.bytesToHexRange(apdu, apdu.length - swlen, swlen);
	}

}
