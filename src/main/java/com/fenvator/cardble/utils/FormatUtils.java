package com.fenvator.cardble.utils;

import java.util.Locale;

/**
 * Display forms of card values.
 */
public class FormatUtils {

	/** hex amount in fen to yuan, e.g. "000003E8" gives "10.00"; null or "" comes back as is */
	public static String formatAmount(String hex) {
		if (hex == null || hex.length() == 0) {
			return hex;
		}
		long fen = Long.parseLong(hex, 16);
		return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
	}

	/** hex amount in fen to decimal fen, e.g. "000003E8" gives "1000"; null or "" comes back as is */
	public static String formatAmountSZT(String hex) {
		if (hex == null || hex.length() == 0) {
			return hex;
		}
		return String.valueOf(Long.parseLong(hex, 16));
	}
}
