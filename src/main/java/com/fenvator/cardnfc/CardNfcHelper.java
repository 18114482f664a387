package com.fenvator.cardnfc;

/**
 * NFCCardManager under the names some city classes use.
 */
public class CardNfcHelper extends NFCCardManager {

	public static void executeCmdList() {
		excuXmlCmd();
	}

	public static void executeQueue() {
		excuXmlCmd();
	}

	public static byte[] transceive(String apdu) {
		return execuCmd(apdu);
	}
}
