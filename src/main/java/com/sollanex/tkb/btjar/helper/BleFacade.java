/*
 * Gives callers a single-instance entry point that passes almost every call straight to the shared
 * BleConnectionManager. It adds three record commands, each built as a hex string from a
 * two-letter prefix, encoded indexes and a payload. Write success is judged by whether the reply
 * contains "9000".
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.sollanex.tkb.btjar.model.BleDevice;
import com.sollanex.tkb.btjar.exception.CommandException;
import com.sollanex.tkb.btjar.base.ConnectionCallback;
import com.sollanex.tkb.btjar.base.DeviceScanCallback;
import com.sollanex.tkb.btjar.util.ByteUtils;
import com.sollanex.tkb.btjar.util.StorageUtil;

import java.util.List;

public class BleFacade {
	private BleConnectionManager manager;
	private static BleFacade INSTANCE;
	
	/**
	 * Public flag that none of the code shown here reads or writes.
	 */
	public boolean ready;

	private BleFacade() {
		// Shares the manager singleton, so state set through this facade, such as listeners and
		// the countdown, is global.
		this.manager = BleConnectionManager.getInstance();
	}

	public static BleFacade getInstance(){
		if(INSTANCE==null)
		{
			INSTANCE = new BleFacade();
		}
		return INSTANCE;
	}
	
	/**
	 * Must be called before connecting or counting down, because the manager's callbacks use the
	 * Activity and listeners passed here.
	 */
	public BleFacade init(Activity act,DeviceScanCallback listener,ConnectionCallback statusListener)
	{
		if(manager!=null)
			manager.init(act, listener,statusListener);
		return INSTANCE;
	}
	
	/**
	 * Starts the auto-reconnect countdown; a value of 0 or less becomes 10 inside the manager.
	 */
	public void setCountdown(int time)
	{
		manager.startCountdown(time);
	}
	
	public int getCountdown()
	{
		return manager.getCountdown();
	}
	
	public BleFacade getSelf()
	{
		return INSTANCE;
	}
	
	public boolean isAutoRetry()
	{
		return manager.isAutoRetry();
	}
	
	public boolean isUseBle()
	{
		return manager.isUseBle();
	}
	
	public void connect(BleDevice device) {
		manager.connect(device);
	}
	
	public boolean isConnected() {
		return manager.isConnected();
	}

	public void disconnect() {
		manager.disconnect();
	}

	public void cancelCountdown() {
		manager.cancelCountdown();
	}
	
	public String sendCommand(String command, int timeout, boolean waitResponse) throws CommandException {
		return manager.sendCommand(command, timeout, waitResponse);
	}
	
	public void bond(BleDevice device) {
		manager.bond(device);
	}

	public void removeAllBonds() {
		manager.removeAllBonds();
	}
	
	public void removeBond(BluetoothDevice device) {
		manager.removeBond(device);
	}
	
	public boolean isBluetoothOn() {
		return manager.isBluetoothOn();
	}

	public void disableBluetooth() {
		manager.disableBluetooth();
	}
	
	public boolean enableBluetooth() {
		return manager.enableBluetooth();
	}
	
	public boolean isAdapterEnabled()
	{
		return manager.isAdapterEnabled();
	}
	
	public BleDevice getConnectedDevice() {
		return manager.getConnectedDevice();
	}

	public List<BluetoothGattService> getServices()
	{
		return manager.getServices();
	}
	
	public void stopScanning() {
		manager.stopScanning();
	}

	public void closeGatt() {
		manager.closeGatt();
	}
	
	public String readRecord(int keyIndex) throws CommandException {
		// The command is "B1" followed by the index as encoded by intToHexString with width 1,
		// sent with a 3000 timeout without waiting for a response.
		String command = "B1" + ByteUtils.intToHexString(keyIndex, 1);
		return manager.sendCommand(command, 3000, false );
	}
	
	public boolean writeRecord(int i, String key) throws CommandException{
		String command = "B2" + ByteUtils.intToHexString(i, 1) + key;
		String result = manager.sendCommand(command, 3000, true);
		// Any reply containing "9000" anywhere counts as success; a null reply from the transport
		// would throw here.
		return result.indexOf("9000") >= 0;
	}
	
	/**数据按字节逆序后写入**/
	public boolean writeEncrypted(int i, int j, String key) throws CommandException
	{
		// The payload's bytes are reversed before sending, so "0A0B0C" goes out as "0C0B0A", after
		// the "B0" prefix and both encoded indexes.
		String value = StorageUtil.reverseHexBytes(key);
		String command = "B0" + ByteUtils.intToHexString(i, 1) + ByteUtils.intToHexString(j, 1) + value;
		String result = manager.sendCommand(command, 3000, false);
		return result.indexOf("9000") >= 0;
	}
	

}
