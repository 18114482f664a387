package com.dalsavel.tsm.citycard;

/**
 * Applications the citysmart classes talk to when no other is given.
 */
public class ChannelConfig {

	public static String smartChannel = CityCard.AID;

	public static final String DEFAULT_CARD_ID = CityCard.AID;
}
