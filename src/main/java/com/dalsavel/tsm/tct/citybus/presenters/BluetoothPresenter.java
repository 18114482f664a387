/*
 * Drives a Bluetooth card reader: it scans for devices, connects to the one the screen picks, and
 * then reads the card in repeated rounds. Requests from the screen come in through parseMessage
 * (connect, disconnect) or onSyncMessage (scan, read, stop or start listening), keyed by the "ui
 * to presenter" bundle entry. Results go back through mainHandler or dispatchToView under
 * "presenter to ui". The BLE callbacks close the loop: a finished scan hands the found list to the
 * screen, and a new connection queues the first read round with what==1 so the device is
 * initialised. A successful round schedules the next after scanTimeoutMs, while a failed one
 * queues a re-initialising round instead.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.blecitycard.core.BleCardFacade;
import com.dalsavel.tsm.tct.citybus.adapter.BluetoothDeviceAdapter;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtil;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;
import com.sollanex.tkb.btjar.entity.BleDevice;
import com.sollanex.tkb.btjar.exception.BtException;
import com.sollanex.tkb.btjar.exception.CommandException;
import com.sollanex.tkb.btjar.base.ConnectionCallback;
import com.sollanex.tkb.btjar.base.DeviceScanCallback;
import com.sollanex.tkb.btjar.helper.BleFacade;

import java.util.List;

/**
 * 蓝牙操作Presenter
 */
public class BluetoothPresenter extends BasePresenter  implements ConnectionCallback, DeviceScanCallback{
	
	/**
	 * Event names travel as the value of the "ui to presenter" or "presenter to ui" entry, and
	 * several handlers below use the literal strings rather than these constants, so a rename must
	 * change both.
	 */
	public final static String EVENT_DISCONNECT = "blue_devices_disconnect";
	public final static String EVENT_CONNECT = "blue_devices_connect";
	public static final String EVENT_SCAN = "blue_devices_scan";
	public static final String EVENT_LIST = "blue_devices_list";
	public static final String EVENT_READ_CARD = "blue_devices_readcard";
	/**
	 * Set only by readCardTask's timed rounds, so EVENT_STOP_LISTEN and destroy can drop those
	 * rounds without touching the what==1 initialising rounds.
	 */
	public static final int MSG_READ_CARD = 0x42;
	public static final String EVENT_LEAVE_CARD = "blue_devices_leave_card";
	public static final String EVENT_INIT_SUCCESS = "blue_devices_init_sucess";
	public static final String EVENT_FAILED = "blue_devices_failed";
	public static final String EVENT_SCAN_TIMEOUT = "blue_devices_scan_outtime";
	public static final String EVENT_STOP_LISTEN = "blue_devices_stop_listen";
	public static final String EVENT_START_LISTEN = "blue_devices_start_listen";
	
	/**
	 * Created on the first EVENT_SCAN that has an activity; parseMessage uses it without a null
	 * check, so a connect or disconnect has to come after a scan.
	 */
	private BleFacade bleHelper;
	/**
	 * When false, read rounds skip the "62" card command but still report success and schedule the
	 * next round.
	 */
	private boolean listening=true;
	/**
	 * Kept so that a later EVENT_CONNECT with a null obj connects to the device chosen before.
	 */
	private BleDevice connectedDevice=null;
	/**
	 * Needed to create bleHelper and to show the loading dialog; after destroy clears it, a scan
	 * does neither.
	 */
	private Activity activity=null;
	public void setActivity(Activity activity){
		this.activity=activity;
	}
	
	private int scanTimeoutMs=3*1000;//读卡轮询间隔（毫秒）
	/**
	 * Null means nothing has been found yet, which onScanTimeout reports as a scan timeout.
	 */
	private List<BleDevice> deviceList=null;
	public BluetoothPresenter(Context context, PresenterView presenterView) {
		super(context, presenterView);
	}

	@Override
	public Object parseMessage(Message msg) {
		Bundle bundle=msg.getData();
		String msgType=bundle.getString("ui to presenter");
		// The message must carry a "ui to presenter" entry, since switching on a null String
		// throws NullPointerException.
		switch (msgType) {
		case EVENT_CONNECT:
			BleDevice device=(BleDevice)msg.obj;
			if(device!=null)
				this.connectedDevice=device;
			if(connectedDevice!=null && connectedDevice.getDevice()!=null && connectedDevice.getDevice().getAddress()!=null){
				if(bleHelper.isConnected()){
					Toast.makeText(appContext, "设备已经连接", Toast.LENGTH_SHORT).show();
				}else{
					bleHelper.cancelCountdown();
					bleHelper.connect(connectedDevice);
				}
			}
			
			break;
		case EVENT_DISCONNECT:
			if(bleHelper.isConnected())
				bleHelper.disconnect();
			break;
		default:
			break;
		}
		return null;
	}
	
	@Override
	public void onDeviceFound(BleDevice device) {
	}

	/**
	 * 在此方法中处理UI线程数据，尽量做到不阻塞在UI线程
	 */
	@Override
	public void onSyncMessage(Message msg) {
		Bundle data=msg.getData();
		String dataStr=data.getString("ui to presenter");
		//读卡失败时不再定时轮询
		boolean readFailed=false;
		switch (dataStr) {
		case EVENT_READ_CARD:
			// Not connected: the old list is dropped and the round turns into an EVENT_SCAN on the
			// sync queue, which opens a scan instead of reading.
			if(bleHelper==null || !bleHelper.isConnected()){
				deviceList=null;
				Message msgUI=buildMessage("ui to presenter", "blue_devices_scan");
				sendMessage(msgUI);
			}else{
				try {
					if(listening)
						bleHelper.sendCommand("62", 2000, false);
					// what==1 marks the first round after connecting or a retry after a failure,
					// and only those rounds run initDevice.
					if(bleHelper!=null && msg.what==1)
						BleCardFacade.initDevice("通卡宝", bleHelper, null);
					Message msgUI= buildMessage("presenter to ui", "blue_devices_init_sucess");
					mainHandler.sendMessage(msgUI);					
				} catch (CommandException e) {
					// After a CommandException the "6e" command is sent first; if that fails too,
					// the failure is only logged, so the failure report still goes out.
					try {
						bleHelper.sendCommand("6e",2000,false);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					reportReadFailure(e);
					readFailed=true;
				}catch (Exception e) {
					e.printStackTrace();
					reportReadFailure(e);
					readFailed=true;
				}
				// Only a successful round schedules the next, 3000 ms later by default; a failed
				// round relies on the what==1 round queued by reportReadFailure.
				if(readCardTask!=null && !readFailed)
					syncHandler.postDelayed(readCardTask, scanTimeoutMs);
			}
			break;
		case EVENT_SCAN:
			// The helper is set up once, with this presenter as both the connection callback and
			// the scan callback; later scans reuse it.
			if(bleHelper==null && activity!=null)
				bleHelper=BleFacade.getInstance().init(activity, this, this);
			bleHelper.setCountdown(6);
			if(activity!=null){
				// runOnUiThread moves the dialog onto the UI thread; onScanTimeout dismisses it.
				activity.runOnUiThread(new Runnable() {						
					@Override
					public void run() {
						DialogUtil.showLoading("搜索中...", activity);
					}
				});		
			}
			break;
		case EVENT_STOP_LISTEN:
			// Only queued messages with what MSG_READ_CARD are removed; a readCardTask still
			// posted will run, and its round then skips the "62" command.
			syncHandler.removeMessages(MSG_READ_CARD);
			listening=false;
			break;
		case EVENT_START_LISTEN:
			listening=true;
			break;
		default:
			break;
		}
	}

	/**
	 * Tells the screen that the read failed and queues a retry round (what==1), which initialises
	 * the device again.
	 */
	private void reportReadFailure(Exception e) {
		Message msgUI= buildMessage("presenter to ui", "blue_devices_failed");
		msgUI.getData().putString("blemsg", e.getMessage());
		mainHandler.sendMessage(msgUI);
		Message msgSync= buildMessage("ui to presenter", "blue_devices_readcard");
		msgSync.what=1;
		sendMessage(msgSync);
	}
	
	/**
	 * Feeds an EVENT_READ_CARD round tagged MSG_READ_CARD back into onSyncMessage.
	 */
	private Runnable readCardTask=new Runnable() {
		
		@Override
		public void run() {
			Message msg= buildMessage("ui to presenter", "blue_devices_readcard");
			msg.what=MSG_READ_CARD;
				sendMessage(msg);
		}
	};
	
	@Override
	public void destroy() {
		// The posted task and its queued messages are both removed before the link is closed.
		syncHandler.removeCallbacks(readCardTask);
		syncHandler.removeMessages(MSG_READ_CARD);
		if(bleHelper!=null){
			bleHelper.cancelCountdown();
			bleHelper.disconnect();
		}
		this.activity=null;
	}

	@Override
	public void handleResponse(NetworkResult result) {
		
	}

	
	@Override
	public void onDeviceConnected(BleDevice device) {
		// Handler() binds to the looper of the calling thread; after 1000 ms it queues the first,
		// initialising read round and tells the screen that reading has begun.
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				Message msg=buildMessage("ui to presenter", "blue_devices_readcard");
				msg.what=1;//1代表向蓝牙初始化
				sendMessage(msg);
				
				Message msgUi=buildMessage("presenter to ui", EVENT_READ_CARD);
				dispatchToView(msgUi);
			}
		}, 1000);
	}
	@Override
	public void onDeviceDisconnected(BleDevice device) {
		Message msgUi=buildMessage("presenter to ui", EVENT_DISCONNECT);
		dispatchToView(msgUi);
	
	}
	@Override
	public void onDeviceLost(BleDevice device) {
		
	}
	@Override
	public void onDeviceStatus(BleDevice device) {
		
	}
	@Override
	public void onScanResult(List<BleDevice> deviceList, BleDevice device, BtException error) {
		// A result with an error is ignored, so the previous list, or null, stays for
		// onScanTimeout.
		if(error==null){
			this.deviceList=deviceList;
		}
	}
	
	@Override
	public void onBleError(BtException error) {
		
	}

	@Override
	public void onScanTimeout(int status) {
		// Other statuses are only logged. Both branches dismiss the loading dialog; a null list
		// sends EVENT_SCAN_TIMEOUT, otherwise the screen gets an adapter over the list.
		if(status==0){//结束扫描
			if(deviceList==null){
				DialogUtil.dismissLoading();
				Message msgUi=buildMessage("presenter to ui", EVENT_SCAN_TIMEOUT);
				dispatchToView(msgUi);				
			}else{
				DialogUtil.dismissLoading();
				BluetoothDeviceAdapter adapter=new BluetoothDeviceAdapter(appContext, deviceList);
				Message msgUi=buildMessage("presenter to ui", EVENT_LIST);
				msgUi.obj=adapter;
				dispatchToView(msgUi);
			}
		}
		LogUtil.log("scanTimeCallBack : "+status);
	}

}
