package com.dalsavel.tsm.citycard.utils;

/**
 * The card engine's display forms (com.fenvator.cardble.utils.FormatUtils) under the city classes' name.
 */
public class FormatUtils extends com.fenvator.cardble.utils.FormatUtils {
}
