/*
 * Sends a hex command to the card through the shared BleZhifu instance and waits on the calling
 * thread for the reply. It registers a DataSendCallback, then polls a volatile flag that the
 * callback sets. The callback trims the reply and stores it in mData. The caller converts mData
 * back to hex and clears it. initBlueHelper does nothing, and isConnected always reports true.
 */
package com.fenvator.cardble.bleextern;

import android.content.Context;
import android.os.SystemClock;

import com.fenvator.cardble.device.BleDevice;
import com.fenvator.cardble.utils.ByteUtils;
import com.fenvator.cardble.utils.ZLogble;
import com.jaldero.bleControl.Ble.BleZhifu;
import com.jaldero.bleControl.Ble.DataSendCallback;

public class BleHsDevice implements BleDevice {

	/**
	 * Written by the callback thread and polled by the thread inside executeCmd; volatile makes
	 * the write visible to the polling loop.
	 */
	private volatile boolean mResponseReceived = false;

	public BleHsDevice() {
		super();
	}

	/**
	 * Trimmed reply from the last callback, or null; the synchronized accessors pass it safely
	 * between the callback thread and the waiting thread.
	 */
	private byte[] mData;

	public synchronized byte[] getData() {
		return mData;
	}

	public synchronized void setData(final byte[] data) {
		mData = data;
	}

	@Override
	public void initBlueHelper(Context mcontext, Object obj) {
		
	}

	@Override
	public String executeCmd(final String extensionKey, final String cmd) {
		byte[] sentData = ByteUtils.hex2byte(cmd);
		// Clears the previous reply and flag before the new listener is set, so a stale result is
		// never returned for this command.
		setData(null);
		mResponseReceived = false;

		BleZhifu mBleZhifu = BleZhifu.getInstance();
		mBleZhifu.setzhifutype(sentData);

		// The reply arrives in sendSuccess; sendFailed clears the flag, so the caller keeps
		// waiting until the timeout.
		mBleZhifu.setBatteryListener(new DataSendCallback() {

			@Override
			public void sendSuccess(byte[] receveData) {
				ZLogble.i("BleHsDevice  excue " + cmd);
				ZLogble.i("BleHsDevice  receveData"
						+ ByteUtils.getHex(receveData));
				mResponseReceived = true;
				// A reply shorter than 3 bytes ends the wait but stores no data, so executeCmd
				// returns null.
				if (receveData == null || receveData.length < 3) {
					return;
				}
				// Drops the first byte and the last two: a 10-byte reply gives a 7-byte array
				// holding bytes 1 to 7.
				byte[] newreceveData = new byte[receveData.length - 3];
				System.arraycopy(receveData, 1, newreceveData, 0,
						newreceveData.length);
				setData(newreceveData);
				ZLogble.i("BleHsDevice  sendSuccess "
						+ ByteUtils.getHex(mData));
			}

			@Override
			public void sendFailed() {
				ZLogble.i("BleHsDevice  sendFailed" + cmd);
				mResponseReceived = false;
			}

			@Override
			public void sendFinished() {
				ZLogble.i("BleHsDevice endFinished" + cmd);
			}
		});
		// Sleeps 200 ms per pass, at most 10 passes because ++i is compared after incrementing, so
		// it waits up to 2000 ms.
		int i = 0;
		do {
			SystemClock.sleep(200);
		} while (++i != 10 && !mResponseReceived);
		mResponseReceived = false;
		if (getData() != null) {
			String r = ByteUtils.getHex(getData());
			// Clearing after reading means each reply is returned once.
			setData(null);
			return r;
		}
		return null;
	}

	@Override
	public String executeCmd(final String cmd) {
		byte[] sentData = ByteUtils.hex2byte(cmd);
		setData(null);
		mResponseReceived = false;
		BleZhifu mBleZhifu = BleZhifu.getInstance();
		mBleZhifu.setzhifutype(sentData);
		mBleZhifu.setBatteryListener(new DataSendCallback() {
			
			@Override
			public void sendSuccess(byte[] receveData) {
				ZLogble.i("BleHsDevice  excue " + cmd);
				ZLogble.i("BleHsDevice  receveData"
						+ ByteUtils.getHex(receveData));
				mResponseReceived = true;
				if (receveData == null || receveData.length < 3) {
					return;
				}
				byte[] newreceveData = new byte[receveData.length - 3];
				System.arraycopy(receveData, 1, newreceveData, 0,
						newreceveData.length);
				setData(newreceveData);
				ZLogble.i("BleHsDevice  sendSuccess "
						+ ByteUtils.getHex(mData));
				
			}
			
			@Override
			public void sendFailed() {
				mResponseReceived = false;
			}
			
			@Override
			public void sendFinished() {
			}
		});
		
		// i++ is compared before incrementing, so this loop can run 11 passes (2200 ms).
		int i = 0;
		do {
			SystemClock.sleep(200);
		} while (i++ != 10 && !mResponseReceived);
		mResponseReceived = false;
		if (getData() != null) {
			String r = ByteUtils.getHex(getData());
			setData(null);
			return r;
		}
		return null;
	}

	@Override
	public boolean isConnected() {
		return true;
	}

}
