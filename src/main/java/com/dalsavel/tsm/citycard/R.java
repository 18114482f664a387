package com.dalsavel.tsm.citycard;

public final class R {
	public static final class xml {
		public static final int card_configuration = 0x7f060001;
		public static final int smartcard_configuration = 0x7f060006;
	}
}
