/*
 * Drives a Bluetooth card reader through scanning, connecting and a repeating listen loop, and
 * reports each stage to the UI through messages keyed "presenter to ui". UI requests arrive keyed
 * "ui to presenter". Connect and disconnect are handled at once in sendMsgPresenter; scan, start
 * or stop listening, and read-card passes are handled in syncHandlerUIMsg. BlueToothHelper calls
 * back into this object: scan results are kept in mDevices and sent as a BTAdapter when the scan
 * timer reports 0, and a GATT connect queues the first read-card pass with what = 1. Each
 * successful pass posts mRunnable after mListenTime, and mRunnable queues the next pass.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.adapter.BTAdapter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardble.core.BleCardManager;
import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;

import java.util.ArrayList;
import java.util.List;

public class BleDevicePresenter extends BasePresenter implements IScanBlueTooth,IConnectCallBack{
    /**
     * Message type strings carried under the "ui to presenter" or "presenter to ui" bundle keys.
     * BLUE_DEVICES_READCARD travels both ways: it is queued as a request and also sent to the UI
     * from gattConnect.
     */
    public static final String BLUE_DEVICES_READCARD         = "blue_devices_readcard";
    public static final String BLUE_DEVICES_INIT_SUCESS      = "blue_devices_init_sucess";
    public static final String BLUE_DEVICES_FAILED           = "blue_devices_failed";
    public static final String BLUE_DEVICES_LIST             = "blue_devices_list";
    public static final String BLUE_DEVICES_SCAN             = "blue_devices_scan";
    public static final String BLUE_DEVICES_SCAN_OUTTIME     = "blue_devices_scan_outtime";
    public static final String BLUE_DEVICES_DISCONNECT       = "blue_devices_disconnect";
    public static final String BLUE_DEVICES_CONNECT          = "blue_devices_connect";
    public static final String BLUE_DEVICES_START_LISTEN     = "blue_devices_start_listen";
    public static final String BLUE_DEVICES_STOP_LISTEN      = "blue_devices_stop_listen";
    public static final String BLUE_DEVICES_LEAVE_CARD       = "blue_devices_leave_card";

    /**
     * Message what for timed listen passes queued by mRunnable. It differs from 1, which marks
     * passes that also initialise BleCardManager.
     */
    public static final int BLUE_DEVICES_CARD_LISTEN      = 0x42;

    /**
     * Built on the first BLUE_DEVICES_SCAN, and only if mActivity is set. Connect and disconnect
     * in sendMsgPresenter use it without a null check, so a scan must run before either.
     */
    private BlueToothHelper mBthHelper;
    /**
     * When false, each pass skips the sendApdu probe but still reports BLUE_DEVICES_INIT_SUCESS.
     */
    private boolean         mCarFlag    = true;
    /**
     * The last device requested. A connect message with a null obj reuses it.
     */
    private ScanDeviceBean  mDevice     = null;
    private Activity        mActivity   = null;
    /**
     * Delay in milliseconds between successful listen passes.
     */
    private int             mListenTime = 3000;
    /**
     * Latest device list from a scan. A null value means no list was reported, and
     * scanTimeCallBack then sends a timeout. It is reset to null when a pass finds the reader
     * disconnected.
     */
    private List<ScanDeviceBean> mDevices = null;

    public BleDevicePresenter(Context context, IView iView) {
        super(context, iView);
    }

    /**
     * Must be called before the first BLUE_DEVICES_SCAN, or the helper is never built.
     */
    public void setActivity(Activity activity){
        this.mActivity = activity;
    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        String msgType = msg.getData().getString("ui to presenter");
        switch (msgType){
            case BLUE_DEVICES_DISCONNECT:
                if(mBthHelper.isConnected()){
                    mBthHelper.disConnected();
                }
                break;
            case BLUE_DEVICES_CONNECT:
                ScanDeviceBean dev = (ScanDeviceBean) msg.obj;
                if(dev != null){
                    mDevice = dev;
                }
                // A connect goes ahead only when the device has a Bluetooth address. If a reader
                // is already connected, only a toast is shown. Otherwise scanning is stopped
                // before the connect call.
                if(mDevice != null && mDevice.getDevice() != null && mDevice.getDevice().getAddress() != null){
                    if(mBthHelper.isConnected()){
                        Toast.makeText(mContext,"设备已经连接",Toast.LENGTH_SHORT).show();
                    } else {
                        mBthHelper.stopScan();
                        mBthHelper.connect(mDevice);
                    }
                }
                break;
        }
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle bundle = msg.getData();
        String msgType = bundle.getString("ui to presenter");
        // Set by a failed pass so that no timed pass is posted. The retry is the what = 1 message
        // queued in the catch block instead.
        boolean exceptionFlag = false;
        switch (msgType){
            case BLUE_DEVICES_STOP_LISTEN:
                // Drops queued messages whose what is BLUE_DEVICES_CARD_LISTEN. Later passes still
                // run, but they skip the probe because mCarFlag is false.
                mSyncHandler.removeMessages(BLUE_DEVICES_CARD_LISTEN);
                mCarFlag = false;
                break;
            case BLUE_DEVICES_START_LISTEN:
                mCarFlag = true;
                break;
            case BLUE_DEVICES_SCAN:
                if(mBthHelper == null){
                    if(mActivity != null){
                        mBthHelper = BlueToothHelper.getInstrance().build(mActivity,this,this);
                    }
                }
                // The dialog is shown through runOnUiThread so that it is created on the main
                // thread whichever thread runs this handler.
                mBthHelper.scan(6);
                if(mActivity != null){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.ShowProgressDialog("搜索中...", mActivity);
                        }
                    });
                }
            break;
            // One listen pass. On any exception it sends a second APDU, reports
            // BLUE_DEVICES_FAILED with the message, and queues a what = 1 pass to re-initialise.
            // If the reader is no longer connected, the device list is cleared and a new scan
            // starts.
            case BLUE_DEVICES_READCARD:
                    // A pass works only while the reader is connected; otherwise the else branch
                    // below resets and rescans.
                    if(mBthHelper != null && mBthHelper.isConnected()){

                        try {
                            if(mCarFlag){
                                // Probe with a 2000 timeout. An exception thrown here is what
                                // routes the pass to the failure branch.
                                mBthHelper.sendApdu("62",2000,false);
                            }
                            // what = 1 marks the first pass after a connect, or a retry after a
                            // failure. Only those passes hand the helper to BleCardManager.
                            if(mBthHelper != null && msg.what == 1){
                                BleCardManager.initBlueHelper("通卡宝",mBthHelper,"2154");
                            }
                            Message msgSucess = getSendMessage("presenter to ui",BLUE_DEVICES_INIT_SUCESS);
                            mUIHandler.sendMessage(msgSucess);
                        } catch (Exception e) {
                            try {
                                mBthHelper.sendApdu("6e", 2000,false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Message msgFailed = getSendMessage("presenter to ui",BLUE_DEVICES_FAILED);
                            msgFailed.getData().putString("blemsg",e.getMessage());
                            mUIHandler.sendMessage(msgFailed);
                            Message msgLeave = getSendMessage("ui to presenter",BLUE_DEVICES_READCARD);
                            msgLeave.what = 1;
                            sendSyncMsgPresenter(msgLeave);
                            exceptionFlag = true;
                        }
                        // The loop continues only after a success. After a failure, the queued
                        // what = 1 pass takes over.
                        if(mRunnable != null && !exceptionFlag){
                            mSyncHandler.postDelayed(mRunnable,mListenTime);
                        }
                    } else {
                        mDevices = null;
                        Message msgReset = getSendMessage("ui to presenter",BLUE_DEVICES_SCAN);
                        sendSyncMsgPresenter(msgReset);
                    }
                break;
        }
    }

    @Override
    public void onPresenterDestroy() {
        mSyncHandler.removeCallbacks(mRunnable);
        mSyncHandler.removeMessages(BLUE_DEVICES_CARD_LISTEN);
        if(mBthHelper != null){
            mBthHelper.stopScan();
            mBthHelper.disConnected();
        }
        mActivity = null;
    }

    @Override
    public void responseResultUI(SyncNetResponse result) {

    }

    @Override
    public void gattConnect(ScanDeviceBean scanDeviceBean) {
        // new Handler() binds to the calling thread's Looper. After 1000 ms it queues the first
        // pass with what = 1 and tells the UI that reading has begun.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = getSendMessage("ui to presenter",BLUE_DEVICES_READCARD);
                msg.what = 1;
                sendSyncMsgPresenter(msg);
                Message msgUI = getSendMessage("presenter to ui", BLUE_DEVICES_READCARD);
                sendMessageToUI(msgUI);
            }
        },1000);
    }

    @Override
    public void gattDisconnect(ScanDeviceBean scanDeviceBean) {
        Message msg = getSendMessage("presenter to ui",BLUE_DEVICES_DISCONNECT);
        sendMessageToUI(msg);
    }

    @Override
    public void connectError(BTException e) {

    }

    @Override
    public void devBondNone(ScanDeviceBean scanDeviceBean) {

    }

    @Override
    public void devBonding(ScanDeviceBean scanDeviceBean) {

    }

    @Override
    public void devBonded(ScanDeviceBean scanDeviceBean) {

    }

    @Override
    public void writeDescriptorStatus(boolean b) {

    }

    @Override
    public void scanBlueTooth(List<ScanDeviceBean> devs, ScanDeviceBean dev, BTException e) {
                if(e == null){
                    mDevices = devs;
                }
    }

    @Override
    public void scanTimeCallBack(int i) {
        // A value of 0 is taken as the end of the scan. Every tick is logged below.
        if(i == 0){
            if(mDevices == null ){
                Message msg = getSendMessage("presenter to ui", BLUE_DEVICES_SCAN_OUTTIME);
                sendMessageToUI(msg);
            } else {
                List<ScanDeviceBean> tempDevList = new ArrayList<ScanDeviceBean>();
                if(mDevices != null && mDevices.size() > 0){
                    for(ScanDeviceBean deviceBean : mDevices){
                        // Devices with a null, empty or literal "null" name are hidden. An
                        // all-hidden list is still sent as BLUE_DEVICES_LIST, not as a timeout.
                        String name = deviceBean.getDevice().getName();
                        if(name != null && !name.equals("null") && name.length() > 0){
                            tempDevList.add(deviceBean);
                        }
                    }
                }
                // The filtered list is wrapped in a BTAdapter and handed to the UI as msg.obj. For
                // example, devices named "A", "" and null give an adapter with one entry.
                BTAdapter btAdapter = new BTAdapter(mContext,tempDevList);
                Message msg = getSendMessage("presenter to ui", BLUE_DEVICES_LIST);
                msg.obj = btAdapter;
                sendMessageToUI(msg);
            }
        }
        ZLog.d("scanTimeCallBack : " + i);
    }

    /**
     * Queues a pass with what BLUE_DEVICES_CARD_LISTEN, so BleCardManager is not re-initialised on
     * timed passes.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // what BLUE_DEVICES_CARD_LISTEN is not 1, so the pass skips re-initialising
            // BleCardManager and can be dropped by BLUE_DEVICES_STOP_LISTEN.
            Message msg = getSendMessage("ui to presenter",BLUE_DEVICES_READCARD);
            msg.what = BLUE_DEVICES_CARD_LISTEN;
            sendSyncMsgPresenter(msg);
        }
    };
}
