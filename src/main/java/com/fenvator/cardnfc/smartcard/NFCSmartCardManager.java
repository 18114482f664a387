package com.fenvator.cardnfc.smartcard;

import com.fenvator.cardble.utils.ByteUtils;
import com.fenvator.cardnfc.NFCCardManager;

import java.util.Locale;

/**
 * The citysmart classes' access to the card application named by an AID. The app has no secure
 * element, so it goes to the card in the field through NFCCardManager.
 */
public class NFCSmartCardManager {

	public static void exeuSmartXmlCmd(String aid) {
		NFCCardManager.excuXmlCmd();
	}

	public static byte[] exeuSmartCmd(String aid, String apdu) {
		return NFCCardManager.execuCmd(apdu);
	}

	/** selects the application; true when the card answers 9000 */
	public static boolean jugementOpenChannel(String aid) {
		String resp = ByteUtils.getHex(NFCCardManager.execuCmd(
				String.format(Locale.US, "00A40400%02X%s", aid.length() / 2, aid)));
		return resp != null && resp.endsWith("9000");
	}
}
