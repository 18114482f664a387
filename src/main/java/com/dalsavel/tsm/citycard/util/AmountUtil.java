package com.dalsavel.tsm.citycard.util;

import com.dalsavel.tsm.citycard.utils.FormatUtils;

/**
 * FormatUtils.formatAmount under the names some city classes use.
 */
public class AmountUtil {

	public static String convert(String hex) {
		return FormatUtils.formatAmount(hex);
	}

	public static String format(String hex) {
		return FormatUtils.formatAmount(hex);
	}
}
