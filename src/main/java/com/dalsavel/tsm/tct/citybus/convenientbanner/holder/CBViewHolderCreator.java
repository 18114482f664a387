/*
 * A factory interface that returns a banner item holder from each createHolder call.
 */
package com.dalsavel.tsm.tct.citybus.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
	public Holder createHolder();
}
