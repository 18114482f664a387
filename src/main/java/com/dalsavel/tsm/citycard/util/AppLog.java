package com.dalsavel.tsm.citycard.util;

import com.fenvator.cardnfc.NfcLog;

/**
 * The NFC engine's log under the name some city classes use.
 */
public class AppLog extends NfcLog {
}
