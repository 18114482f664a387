/*
 * A callback that receives the position of a tapped banner item.
 */
package com.dalsavel.tsm.tct.citybus.convenientbanner.listener;

public interface OnItemClickListener {
		   void onItemClick(int position);
		}
