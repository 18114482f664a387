package com.fenvator.cardble.bean;

import com.dalsavel.tsm.citycard.bean.CardPOR;

/**
 * Outcome of a run of server APDUs through the reader: the NFC path's CardPOR under the BLE name.
 */
public class BleCardPOR extends CardPOR {
}
