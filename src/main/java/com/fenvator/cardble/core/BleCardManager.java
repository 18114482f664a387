/*
 * Static front end that forwards every call to the BleCardServiceImpl singleton. Callers register
 * first, which loads the XML config and selects a city. They then call initBlueHelper for each
 * device, and only then run commands. When the service is null, getters return null or false and
 * actions do nothing.
 */
package com.fenvator.cardble.core;

import android.content.Context;

public class BleCardManager {

	/**
	 * Read once when the class loads; unRegist clears the singleton field inside the impl, but
	 * this reference still points to the old object.
	 */
	private static BleCardService mIBleCard = BleCardServiceImpl.getInstance();

	public static void registBleCardServer(Context context, String citycode) {
		if (mIBleCard != null) {
			mIBleCard.registServer(context,citycode);
		}
	}
	
	public static void registBleCardServer(Context context, String citycode,BleConnectListener connectListener) {
		if (mIBleCard != null) {
			mIBleCard.registServer(context,citycode,connectListener);
		}
	}

	public static void closeChannel() {
		if (mIBleCard != null) {
			mIBleCard.closeChannel();
		}
	}

	public static void unRegistSmartCardServer() {
		if (mIBleCard != null) {
			mIBleCard.unRegist();
		}
	}
	
	public static boolean jugementOpenChannel(String cityCode) {
		if (mIBleCard != null) {
			return mIBleCard.jugementOpenChannel(cityCode);
		}
		return false;
	}
	
	//注册蓝牙助理
	public static void initBlueHelper(String deviceKey,Object obj,String citycode) {
		if (mIBleCard != null) {
			mIBleCard.initBlueHelper(deviceKey,obj,citycode);
		}
	}
	
	public static String execuBleCmd(String extensionKey,String cmd) {
		if (mIBleCard != null) {
			return mIBleCard.execuBleCmd(extensionKey,cmd);
		}
		return null;
	}
	
	/**
	 * Runs the command groups that the current city card handler selects, on the first connected
	 * device.
	 */
	public static void execuBleXmlCmd(final String mCurrentCode) {
		if (mIBleCard != null) {
			mIBleCard.execuXmlCmd(mCurrentCode);
		}
	}
	
	public static void setBleCityCard(BleBaseCityCard basecitycard) {
		if (mIBleCard != null) {
			mIBleCard.setCityCard(basecitycard);
		}
	}
	
	public static BleCityStruct getCityBleStruct() {
		if (mIBleCard != null) {
		 return mIBleCard.getCityStruct();
		}
		return null;
	}
	
	public static BleBaseCityCard getBaseCityBleCard() {
		if (mIBleCard != null) {
		 return mIBleCard.getBaseCityCard();
		}
		return null;
	}
	
	/**
	 * Uses the device's one-argument executeCmd and, unlike execuBleCmd, takes no lock.
	 */
	public static String execuBleAidCmd(String selectaid) {
		if (mIBleCard != null) {
			return mIBleCard.execuAidCmd(selectaid);
		}
		return null;
	}	
	
}
