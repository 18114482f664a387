/*
 * Manages Bluetooth links to devices over BLE (GATT) or classic Bluetooth, and runs a timed
 * auto-reconnect loop. A single shared instance carries the state: the adapter, the transport
 * singletons, the listeners set by init, and the countdown fields. The countdown runnable reposts
 * itself every second and starts BLE or classic attempts. Results from the transport helpers come
 * back through the ConnectionCallback and DeviceScanCallback methods at the bottom of the class.
 * Those methods forward each event to the caller's listeners on the Activity's UI thread, so init
 * must be called with a non-null Activity before any event arrives.
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import com.sollanex.tkb.btjar.model.BleDevice;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.exception.CommandException;
import com.sollanex.tkb.btjar.base.ConnectionCallback;
import com.sollanex.tkb.btjar.base.DeviceScanCallback;
import com.sollanex.tkb.btjar.helper.ble.BleGattClient;
import com.sollanex.tkb.btjar.helper.ble.BleGattManager;
import com.sollanex.tkb.btjar.helper.classic.ClassicChannel;
import com.sollanex.tkb.btjar.helper.classic.ClassicScanner;
import com.sollanex.tkb.btjar.util.AppContextUtil;
import com.sollanex.tkb.btjar.util.BleHelper;
import com.sollanex.tkb.btjar.util.Logger;
import com.sollanex.tkb.btjar.util.StatusWordMessages;
import com.sollanex.tkb.btjar.util.StorageUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙连接管理类
 */
public class BleConnectionManager implements ConnectionCallback, DeviceScanCallback{
	/**单例保存本实例**/
	private static BleConnectionManager INSTANCE;
	
	/**
	 * Receives connection events; set by init, and every forwarding callback checks it for null
	 * before use.
	 */
	private ConnectionCallback statusListener;
	/**
	 * Receives scan results and countdown ticks; several error paths call it without a null check,
	 * so init must come first.
	 */
	private DeviceScanCallback listener;
	private Activity activity;
	/**
	 * Cached last connected device; getConnectedDevice drops it once neither transport reports a
	 * connection.
	 */
	private BleDevice connectedDevice;
	
	/**ble客户端**/
	public BleGattClient bleGatt;
	/**扫描器**/
	private ClassicScanner scanner;
	/**经典蓝牙客户端**/
	private ClassicChannel classicManager;
	/**ble自动重链管理类**/
	private BleGattManager gattManager;
	
	/**
	 * Fetched once at construction; on hardware without Bluetooth this is null, which
	 * enableBluetooth and isAdapterEnabled allow for but the state queries do not.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**倒计时调度**/
	private Handler handler = new Handler();
	
	/**记录自动重链倒计时总长度**/
	private int countdownTotal = 40;
	/**重链倒计时剩余值**/
	private int countdown = 0;
	/**是否为首次自动重连**/
	private boolean firstAttempt = true;
	/**自动重连时是否使用ble，否则使用经典蓝牙**/
	private boolean useBle = true;
	
	/**自动重链异步任务**/
	private Runnable countdownTask = new Runnable(){
		// Runs once per second while countdown > 0, and ticks the listener before each decision,
		// including the final 0. Example with total 10 and firstAttempt false: at 10 it tries the
		// current mode, at 5 (10/2) it flips useBle and tries the other mode, then it counts down
		// to 0 and cancels.
		public void run() {
			if(BleConnectionManager.this.listener!=null)
				BleConnectionManager.this.listener.onCountdownTick(countdown);
			if(countdown>0)
			{
				// While firstAttempt is true, only the BLE attempt at the very first tick happens.
				if(firstAttempt)
				{
					if(countdown == countdownTotal)
					{
						connectBle();
					}
				}
				else
				{ 
					if(countdown == countdownTotal)
					{
						if(useBle)
							connectBle();
						else
							connectClassic();
					}
					else if(countdown == countdownTotal/2)
					{ //交替切换重试
						useBle = !useBle;
						if(useBle)
							connectBle();
						else
							connectClassic();
					} 
				}
				// Decrementing before reposting means the value announced on the next tick is one
				// lower; the repost keeps the loop alive until countdown reaches 0.
				countdown--;
				handler.postDelayed(countdownTask,1000);
			}
			else//倒计时结束
			{
				// Stops the loop and both scanners, so attempts still in progress from the last
				// retry are halted as well.
				cancelCountdown();
			}
		};
	};
	
	/**获取单例**/
	protected static BleConnectionManager getInstance()
	{
		// Lazy creation without locking, so the first call should come from a single thread.
		if(INSTANCE==null)
		{
			INSTANCE = new BleConnectionManager();
		}
		return INSTANCE;
	}
	
	/**构造注入manager**/
	protected BleConnectionManager()
	{
		// API level 18 is the first Android level with BLE, so the GATT helpers stay null on older
		// systems, and other methods null-check them.
		if(StorageUtil.getSdkVersion() >=18)
		{
			gattManager = BleGattManager.getInstance();
			bleGatt = BleGattClient.getInstance();
		}
		scanner = ClassicScanner.getInstance();
		classicManager = ClassicChannel.getInstance();
	}
	
	/**初始化对象和接口回调注入**/
	public BleConnectionManager init(Activity act,DeviceScanCallback scanListener,ConnectionCallback statusListener)
	{
		// References are stored as given; null listeners are allowed here but not everywhere they
		// are later used.
		this.statusListener = statusListener;
		this.listener = scanListener;
		this.activity = act;
		return INSTANCE;
	}
	
	/**获取self**/
	public BleConnectionManager getSelf()
	{
		return INSTANCE;
	}
	
	/**
	 * 开始自动重连倒计时
	 * @param  time 倒计时秒数，小于等于0时取10
	 * **/
	public void startCountdown(int time)
	{
		try {
			// If getAppContext throws, the listener gets an error result and no countdown starts;
			// a time of 0 or less becomes 10.
			AppContextUtil.getAppContext();
			if(time<=0) time=10;
		} catch (Exception e) {
			listener.onScanResult(null, null, new BTException("未初始化上下文对象,请在Appcation中初始化AppContextUtil对象", 1003));
			return;
		}
		countdownTotal = time;// 倒计时总时长
		countdown=time;
		firstAttempt = true;
		// Clears the shared connected-device list so each countdown begins from an empty record.
		BleHelper.CONNECTED_DEVICES.clear();
		// A delay of 0 queues the first tick on the handler's thread rather than running it
		// inline.
		handler.postDelayed(countdownTask, 0);
	}
	
	/**得到倒计时剩余时间**/
	public int getCountdown()
	{
		return countdown;
	}
	
	/**是否第一次自动连接**/
	public boolean isAutoRetry()
	{
		return firstAttempt;
	}
	
	/**自动重连是否使用ble**/
	public boolean isUseBle()
	{
		return useBle;
	}
	
	/**
	 * Restarts the GATT manager when BLE is available and always restarts the classic scanner;
	 * useBle ends true only on API 18 or above.
	 */
	private void startConnect(){
		if(ensureBluetoothReady())
		{
				scanner.stop();
				useBle=false;
				if(StorageUtil.getSdkVersion() >=18)
				{
					useBle=true;
					gattManager.stop();
					gattManager.start(this);
				}
				scanner.start(this, this); 
		}
		else{
			listener.onScanResult(null, null, new BTException(1002));
		}
	}
	
	/**
	 * BLE-only attempt; on systems below API 18 it reports an error to the scan listener rather
	 * than falling back to classic.
	 */
	private void connectBle(){
		if(ensureBluetoothReady())
		{
			if(StorageUtil.getSdkVersion() >=18){
				gattManager.stop();
				gattManager.start(this);
			}
			else
			{
				listener.onScanResult(null, null, new BTException(1000));
			}
		}
		else{
			listener.onScanResult(null, null, new BTException(1002));
		}
	}
	
	private void connectClassic(){
		if(ensureBluetoothReady())
		{
			scanner.stop();
			scanner.start(this, this);
		}
		else{
			listener.onScanResult(null, null, new BTException(1002));
		}
	}
	
	/**开启蓝牙并检测准备完成**/
	private boolean ensureBluetoothReady()
	{
		if (!isAdapterEnabled()) {
			enableBluetooth();
		}
		ExecutorService exService = Executors.newFixedThreadPool(1);
		Callable<Boolean> call = new Callable<Boolean>() { // 等待蓝牙开启
			public Boolean call() throws Exception { 
				while(true)
				{
					int state = bluetoothAdapter.getState();
					if(state==BluetoothAdapter.STATE_ON)
					{
						break;
					}
					else
					{
						Thread.sleep(10);
					}
				}
				return true;
			} 
		};
		Future<Boolean> future = exService.submit(call);
		boolean result = false;
		try {
			// 超时处理 超时自动结束
			result = future.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exService.shutdownNow();
		}
		return result;
	}

	/**
	 * 连接到指定设备
	 * 
	 * @param device
	 */
	public void connect(final BleDevice device) {
		// A non-BLE device that BleHelper marks as preferred is switched to BLE before the
		// transport is chosen.
		if(!device.isBle() && BleHelper.isPreferredDevice(device))
		{
			device.setBle(true);
		}
		// The connect call runs on a new thread so the caller is not blocked. Results come back
		// through this class's callbacks, which repost them to the UI thread.
		new Thread() {
			public void run() {
				super.run();
				if (device.isBle()) {
					if(StorageUtil.getSdkVersion() >=18)
						bleGatt.connect(device, BleConnectionManager.this);
					else
						statusListener.onError(new BTException("手机不支持BLE", 1000));
				} else {
					classicManager.connect(device, BleConnectionManager.this);
				}
			}
		}.start();
	}

	/**是否已连接**/
	public boolean isConnected() {
		// True if either transport reports a connection.
		return (bleGatt != null && bleGatt.isConnected()) || (classicManager != null && classicManager.isConnected());
	}

	/**断开连接**/
	public void disconnect() {
		if (bleGatt != null && bleGatt.isConnected()) {
			bleGatt.disconnect();
		}
		if (classicManager != null && classicManager.isConnected()) {
			classicManager.disconnect();
		}
	}

	/**取消倒计时**/
	public void cancelCountdown() {
		countdown = 0;
		handler.removeCallbacks(countdownTask);
		if (gattManager != null)
			gattManager.stop();
		if (scanner != null)
			scanner.stop();
	}
	
	/**
	 * 发送指令
	 * @throws CommandException 未连接时抛出
	 */
	public String sendCommand(String command, int timeout, boolean waitResponse) throws CommandException{
		String result;
		if (bleGatt != null && bleGatt.isConnected())
		{
			result = bleGatt.send(command, timeout, waitResponse);
		}
		else if (classicManager != null && classicManager.isConnected())
		{
			result = classicManager.send(command, timeout, waitResponse);
		}
		else
		{
			throw new CommandException("9999", StatusWordMessages.getStatusMessage("9999"));
		}
		Logger.errorTagged("", "SEND:" + command);
		Logger.errorTagged("", "RECV:" + result);
		return result;
	}
	
	
	/**蓝牙配对**/
	public void bond(BleDevice device) {
		boolean result = false;
		try {
			// createBond is called through reflection, and only when the device has no bond; its
			// return value is not used afterwards.
			if (device.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
				Method method = BluetoothDevice.class.getMethod("createBond");
				result = (Boolean) method.invoke(device.getDevice());
			} else {
				device.getDevice().getBondState();
			}
		} catch (Exception e) {
			Log.e(null, String.valueOf(e.getMessage()));
		}
	}
	
	/**移除配对列表**/
	public void removeAllBonds() {
		Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
		// Bonds are removed while walking an array copy of the bonded set rather than the set
		// itself.
		BluetoothDevice[] devices = new BluetoothDevice[bondedDevices.size()];
		bondedDevices.toArray(devices);
		for(int i=0; i<devices.length; i++) {
			removeBond(devices[i]);
		}
	}

	/**移除配对**/
	public void removeBond(BluetoothDevice device) {
		try {
			// Calls the removeBond method found by reflection; any failure, such as the method
			// being missing, is only logged.
			Method m = device.getClass().getMethod("removeBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		} catch (Exception e) {
			Log.e(null, String.valueOf(e.getMessage()));
		}
	}

	/**当前蓝牙适配器是否开启**/
	public boolean isBluetoothOn() {
		int state = bluetoothAdapter.getState();
		return state == BluetoothAdapter.STATE_ON;
	}

	/**关闭蓝牙适配器 异步**/
	public void disableBluetooth() {
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
		}
	}
	
	/**开启蓝牙适配器**/
	public boolean enableBluetooth() {
		// Returns true without doing anything when the adapter is already on, and also when it is
		// null; otherwise it returns the result of enable(), which only starts the switch.
		return bluetoothAdapter != null && !bluetoothAdapter.isEnabled() ? bluetoothAdapter.enable() : true;
	}
	
	/**蓝牙适配器是否已开启**/
	public boolean isAdapterEnabled()
	{
		return bluetoothAdapter != null?bluetoothAdapter.isEnabled():false;
	}
	
	/**当前连接的蓝牙设备**/
	public BleDevice getConnectedDevice() {
		if (!isConnected())
			connectedDevice = null;
		return connectedDevice;
	}

	public List<BluetoothGattService> getServices()
	{
		return bleGatt != null?bleGatt.getServices():null;
	}
	
	/**停止扫描**/
	public void stopScanning() {
		if (scanner != null)
			scanner.stopDiscovery();
	}

	/**关闭ble连接**/
	public void closeGatt() {
		try {
			if (bleGatt != null) {
				bleGatt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**已连接回调**/
	public void onConnected(final BleDevice device) {
		// Stored before forwarding, so getConnectedDevice sees the device even before the UI
		// thread runs the listener.
		connectedDevice = device;
		if(statusListener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					statusListener.onConnected(device);
					
				}
			});
	}

	/**失去连接回调**/
	public void onDisconnected(final BleDevice device) {
		connectedDevice = null;
		if(statusListener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					statusListener.onDisconnected(device);
				}
			});
		// After a disconnect, the GATT client is closed and released so the next BLE connect
		// starts fresh; failures are only printed.
		if (bleGatt != null) {
			try{
				bleGatt.close();
				bleGatt.release();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**连接错误回调**/
	public void onError(final BTException error) {
		if(statusListener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					statusListener.onError(error);
				}
			});
	}

	/**连接中回调**/
	public void onConnecting(final BleDevice device) {
		if(statusListener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					statusListener.onConnecting(device);
				}
			});
	}

	/**扫描状态回调**/
	public void onDeviceFound(final BleDevice device) {
		if(statusListener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					statusListener.onDeviceFound(device);
				}
			});
	}

	/**连接失败回调**/
	public void onConnectFailed(final BleDevice device) {
		if(statusListener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					statusListener.onConnectFailed(device);
				}
			});
	}

	/**扫描结果回调**/
	public void onScanResult(final List<BleDevice> devices,final BleDevice device,final BTException error) {
		if(listener!=null)
			activity.runOnUiThread(new Runnable(){
				public void run() {
					// Only devices accepted by isTkbDevice reach the listener, and errors without a device.
					if(BleHelper.isTkbDevice(device))
					{
						devices.add(device);
						listener.onScanResult(devices, device, error);
					}
					else if (device == null && error != null)
						listener.onScanResult(null, null, error);
				}
			});
		// An error with no device, such as Bluetooth not becoming ready, ends any running
		// auto-reconnect countdown.
		if (device == null && error != null)
			cancelCountdown();
	}

	/**倒计时回调**/
	@Override
	public void onCountdownTick(int timeLeft) {
	}
}
