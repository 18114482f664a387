package com.dalsavel.tsm.citycard.utils;

import com.fenvator.cardble.utils.ZLogble;

/**
 * The card engine's log under the city classes' name.
 */
public class ZLogCard extends ZLogble {
}
