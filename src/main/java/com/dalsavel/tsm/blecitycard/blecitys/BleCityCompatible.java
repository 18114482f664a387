package com.dalsavel.tsm.blecitycard.blecitys;

import com.fenvator.cardble.bean.BleCardPOR;
import com.fenvator.cardble.core.BleBaseCityCard;
import com.fenvator.cardble.core.BleCardManager;

import java.util.ArrayList;

/**
 * Base of the BLE city classes (the reader twin of CityCompatible): the display forms and the
 * APDU-list run that screens and presenters call on the engine's city card.
 */
public abstract class BleCityCompatible extends BleBaseCityCard {

	/** balance for display */
	public abstract String getCardBalance(String balance);

	/** card number for display */
	public abstract String getCardNum(String cardNum);

	/** card serial for display */
	public abstract String getCardSerial(String serial);

	/** sends the server's APDUs, stopping at the first status other than 9000 */
	public abstract BleCardPOR transceiveApduList(ArrayList<String> apduList, String aid);

	public abstract BleCardPOR transceiveApduList(ArrayList<String> apduList, int flag, String aid);

	/** the card application answers */
	public boolean appIsExist() {
		return BleCardManager.jugementOpenChannel(BleCityCard.AID);
	}

	/** a message when the card can't be recharged, else null */
	public String jugementCardType() {
		return null;
	}

	/** the status word: last four hex digits of a reply, "" when there are none */
	public String getSW(String resp) {
		return resp != null && resp.length() >= 4 ? resp.substring(resp.length() - 4) : "";
	}
}
