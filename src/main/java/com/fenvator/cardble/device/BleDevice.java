package com.fenvator.cardble.device;

import android.content.Context;

/**
 * A card reader named in blecard_configuration. Commands and replies are hex strings.
 */
public interface BleDevice {

	void initBlueHelper(Context context, Object obj);

	String executeCmd(String extensionKey, String cmd);

	String executeCmd(String cmd);

	boolean isConnected();
}
