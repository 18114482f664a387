package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

import java.util.List;

/**
 * The readers found by a scan, for the device chooser.
 */
public class BTAdapter extends ArrayAdapter<ScanDeviceBean> {

	public BTAdapter(Context context, List<ScanDeviceBean> devices) {
		super(context, android.R.layout.simple_list_item_1, devices);
	}

	/** the readers' names, in list order */
	public String[] getDeviceName() {
		String[] names = new String[getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = getItem(i).getDevice().getName();
		}
		return names;
	}
}
