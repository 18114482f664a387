/*
 * The copy constructor copies a CardPOR's four fields, and each alias setter writes one of them.
 * Apdu and command share a field, as do sw and status; the three count names all write the APDU
 * sum.
 */
package com.dalsavel.tsm.citycard.bean;

/**
 * CardPOR under the setter names some city classes use.
 */
public class ApduResult extends CardPOR {

	public ApduResult() {
	}

	public ApduResult(CardPOR por) {
		setLastApdu(por.getLastApdu());
		setLastData(por.getLastData());
		setLastApduSW(por.getLastApduSW());
		setAPDUSum(por.getAPDUSum());
	}

	public void setApdu(String apdu) {
		setLastApdu(apdu);
	}

	public void setCommand(String apdu) {
		setLastApdu(apdu);
	}

	public void setResponse(String data) {
		setLastData(data);
	}

	public void setSw(String sw) {
		setLastApduSW(sw);
	}

	public void setStatus(String sw) {
		setLastApduSW(sw);
	}

	public void setExecutedCount(String count) {
		setAPDUSum(count);
	}

	public void setSuccessCount(String count) {
		setAPDUSum(count);
	}

	public void setIndex(String count) {
		setAPDUSum(count);
	}
}
