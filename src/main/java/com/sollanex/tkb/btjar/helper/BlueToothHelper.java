package com.sollanex.tkb.btjar.helper;

import android.app.Activity;

import com.sollanex.tkb.btjar.base.ConnectionCallback;
import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.base.DeviceScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.model.BleDevice;
import com.sollanex.tkb.btjar.util.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader API the app uses, over BleFacade: scan with a countdown, connect, send reader
 * commands. The manager's callbacks are passed on to the app's IScanBlueTooth / IConnectCallBack.
 */
public class BlueToothHelper implements DeviceScanCallback, ConnectionCallback {

	private static BlueToothHelper INSTANCE;

	private BleFacade facade;
	private IScanBlueTooth scanListener;
	private IConnectCallBack connectListener;

	public static BlueToothHelper getInstrance() {
		if (INSTANCE == null) {
			INSTANCE = new BlueToothHelper();
		}
		return INSTANCE;
	}

	public BlueToothHelper build(Activity activity, IScanBlueTooth scanListener, IConnectCallBack connectListener) {
		AppContextUtil.init(activity);
		this.scanListener = scanListener;
		this.connectListener = connectListener;
		facade = BleFacade.getInstance().init(activity, this, this);
		return this;
	}

	/** scans for s seconds */
	public void scan(int s) {
		facade.setCountdown(s);
	}

	public void stopScan() {
		facade.cancelCountdown();
	}

	public void connect(ScanDeviceBean device) {
		facade.connect((BleDevice) device);
	}

	public boolean isConnected() {
		return facade.isConnected();
	}

	public void disConnected() {
		facade.disconnect();
	}

	/** a reader command in hex; the answer in hex */
	public String sendApdu(String hex, int ms, boolean waitResponse) throws Exception {
		return facade.sendCommand(hex, ms, waitResponse);
	}

	@Override
	public void onScanResult(List<BleDevice> devices, BleDevice device, BTException error) {
		scanListener.scanBlueTooth(devices != null ? new ArrayList<ScanDeviceBean>(devices) : null, device, error);
	}

	@Override
	public void onCountdownTick(int timeLeft) {
		scanListener.scanTimeCallBack(timeLeft);
	}

	@Override
	public void onConnected(BleDevice device) {
		connectListener.gattConnect(device);
	}

	@Override
	public void onDisconnected(BleDevice device) {
		connectListener.gattDisconnect(device);
	}

	@Override
	public void onError(BTException error) {
		connectListener.connectError(error);
	}

	@Override
	public void onConnecting(BleDevice device) {
	}

	@Override
	public void onDeviceFound(BleDevice device) {
	}

	@Override
	public void onConnectFailed(BleDevice device) {
		connectListener.connectError(new BTException(1002));
	}
}
