/*
 * Contract between the BleCardManager facade and its implementation. It covers registration,
 * device setup, command execution and access to the selected city's state.
 */
package com.fenvator.cardble.core;

import android.content.Context;

public interface BleCardService {

	void registServer(Context context, String citycode);
	
	void registServer(Context context, String citycode,BleConnectListener connectListener);
	
	void unRegist();

	void closeChannel();
	
	boolean jugementOpenChannel(String cityCode);
	
	/**
	 * deviceKey names a configured device. obj is passed to that device's initBlueHelper.
	 */
	void initBlueHelper(String deviceKey,Object obj,String citycode);
	
	/**
	 * extensionKey is passed unchanged to BleDevice.executeCmd.
	 */
	String execuBleCmd(String extensionKey,String cmd);
	
	String execuAidCmd(String cmd);
	
	void execuXmlCmd(final String mCurrentCode);
	
	void setCityCard(BleBaseCityCard baseCityCard);
	
	BleCityStruct getCityStruct();
	
	BleBaseCityCard getBaseCityCard();
}
