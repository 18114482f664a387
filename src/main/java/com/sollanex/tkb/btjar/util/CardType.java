/*
 * Names five card types, one of them UNKNOWN.
 */
package com.sollanex.tkb.btjar.util;

public enum CardType {
	CPU, CARD4442, CARD102, CARD24, UNKNOWN
}
