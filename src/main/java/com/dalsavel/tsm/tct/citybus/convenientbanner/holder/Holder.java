package com.dalsavel.tsm.tct.citybus.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * createView builds the item view, and UpdateUI binds the data for a position into it.
 */
public interface Holder<T> {
	/**
	 * create your item View
	 * @param context
	 * @return
	 */
	View createView(Context context);

	/**
	 * 绑定数据 
	 * bind your data with your item view
	 * @param context
	 * @param position
	 * @param data
	 */
	void UpdateUI(Context context, int position, T data);
}
