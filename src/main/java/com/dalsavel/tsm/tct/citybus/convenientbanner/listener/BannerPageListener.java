/*
 * Declares one callback that receives the position of a newly selected page.
 */
package com.dalsavel.tsm.tct.citybus.convenientbanner.listener;

public interface BannerPageListener {
	 void onPageSelected(int position);
}
