/*
 * Defines event names for a bracelet device screen. Each handler has an empty body, so
 * parseMessage returns null for any message, and sync messages, responses and destroy cause no
 * action.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;

public class BraceletPresenter extends BasePresenter {
	/**
	 * Three of these values are repeated as literal case labels in parseMessage, so renaming one
	 * means changing that literal too.
	 */
	public final static String EVENT_DEVICES_SCAN = "bracelet_devices_scan";
	public final static String EVENT_DECEIVE_DISCONNECT = "bracelet_deceive_disconnect";
	public final static String EVENT_DEVICES_CONNECT = "bracelet_devices_connect";
	public static final String EVENT_DEVICES_LIST = "bracelet_devices_list";
	public static final String EVENT_DEVICES_INIT_SUCCESS = "bracelet_devices_init_success";
	public static final String EVENT_DEVICES_CONNECTED = "bracelet_devices_connected";
	public static final String EVENT_DEVICES_SCAN_OUTTIME = "bracelet_devices_scan_outtime";
	public static final String EVENT_DEVICES_INFO = "bracelet_devices_info";
	
	public BraceletPresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
	}

	@Override
	public Object parseMessage(Message msg) {
		Bundle bundle=msg.getData();
		String msgType=bundle.getString("ui to presenter");
		// A missing "ui to presenter" entry makes msgType null, and switching on a null String
		// throws NullPointerException.
		switch (msgType) {
		case "bracelet_devices_scan":
			
            break;		
		case "bracelet_deceive_disconnect":
			 break;
		case "bracelet_devices_connect":


			break;
		default:
			break;
		}
		return null;
	}
	
	@Override
	public void onSyncMessage(Message msg) {
		
	}
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void handleResponse(NetworkResult result) {
	}
	

	private void initSyncThread() {
	}
}
