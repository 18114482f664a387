/*
 * Forwards hex commands to the card through a BlueToothHelper that initBlueHelper supplies. Each
 * command is prefixed with "6F" and passed to sendApdu with the fixed arguments 2000 and false.
 * Until a helper is set, both executeCmd methods return null and isConnected reports false.
 */
package com.fenvator.cardble.bleextern;

import android.content.Context;
import android.util.Log;

import com.fenvator.cardble.device.BleDevice;
import com.fenvator.cardble.utils.ZLogble;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;

public class BleTkbDevice implements BleDevice {

	private BlueToothHelper mBlueHelper = null;
	private final String mApduTag = "6F";

	public BleTkbDevice() {
		super();
	}

	// must be called before excuBleCmd
	@Override
	public void initBlueHelper(Context mcontext, Object obj) {
		// Throws ClassCastException if obj is not a BlueToothHelper.
		mBlueHelper = (BlueToothHelper) obj;
	}

	@Override
	public String executeCmd(final String extensionKey, final String cmd) {
		String result = null;
		// Any exception from sendApdu is caught and printed, and null is returned.
		try {
			if (mBlueHelper != null) {
				result = mBlueHelper.sendApdu(mApduTag + cmd, 2000, false);
				ZLogble.d("62 : cmd " + cmd + result);
				Log.d("executeCmd 62 cmd ", "-" + cmd + result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public String executeCmd(final String cmd) {
		try {
			if (mBlueHelper != null) {
				return mBlueHelper.sendApdu(mApduTag + cmd, 2000, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isConnected() {
		return mBlueHelper != null ? mBlueHelper.isConnected() : false;
	}

}
