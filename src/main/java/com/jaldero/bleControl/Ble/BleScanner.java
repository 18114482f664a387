/*
 * Discovers nearby BLE devices along two separate paths and reports each one to a single
 * ScanListener as a BleDevice. The compat path (startScan/stopScan2) filters on
 * BleUuid.SERVICE_UUID, gets results in batches and stops itself after 10 seconds through
 * stopScanTask, which is posted on a main-looper handler. The legacy path (setScanning) uses the
 * adapter's LeScanCallback, drops repeated addresses and can restart itself in cycles. Both paths
 * share the scanning flag, and the compat path calls the listener without a null check, so
 * setListener must come first.
 */
package com.jaldero.bleControl.Ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.jaldero.bleControl.utils.ByteUtils;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleScanner {
    private static final String TAG = BleScanner.class.getSimpleName();
    private Context context;

    /** 单例模式  */
    private static BleScanner instance = null;

    private BleScanner(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Creates one shared scanner on first use; the context from that first call is kept, and any
     * context passed later is ignored.
     */
    public static BleScanner getInstance(Context context) {
        if (instance == null)
            instance = new BleScanner(context);
        return instance;
    }


    private Handler handler;

    /** 标记位  */
    public boolean scanning = false;

    /** 设置记时   */
    private int scanPeriod = 5000;

    /**
     * 新的回调  回调 Compat
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            handleScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {

        }
    };

    /** 超时后停止扫描   */
    Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            // This guard makes a run after a manual stop do nothing.
            if (scanning)
                stopScan2();
        }
    };

    /**
     * 旧回调, 正常使用.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Holds the addresses already reported and is never cleared here, so each device is
        // reported only once for as long as this callback lives, across scans.
        ArrayList<String> addresses = new ArrayList<String>();

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            //已经发现设备并且有事件监听时候
            System.out.println("scanlogqqqqqqqqqq" + ByteUtils.toHexString(scanRecord));
            if (device != null && listener != null) {
                //已经被加入列表后, 不重复添加.
                if (!addresses.contains(device.getAddress())) {
                    addresses.add(device.getAddress());
                    // Only an empty name is replaced by the address; a null name reaches BleDevice
                    // unchanged.
                    String dName = device.getName();
                    if (dName != null && dName.equals("")) {
                        dName = device.getAddress();
                    }
                    BleDevice newDevice = new BleDevice(dName, device.getAddress(), rssi, scanRecord);
                    listener.onScanResult(newDevice);
                }
            }
        }
    };

    /**
     * listener,
     */
    private ScanListener listener;

    /**
     * 处理扫描的结果
     *
     * @param results
     */
    private void handleScanResults(final List<ScanResult> results) {
        // Unlike the legacy callback, batches are not de-duplicated, so a device seen in several
        // one-second batches is reported each time.
        for (ScanResult result : results) {
            BluetoothDevice device = result.getDevice();
            String name = null;

            if (result.getScanRecord() != null) {
                name = result.getScanRecord().getDeviceName();
            }

            parseScanRecord(result.getScanRecord().getBytes());

            // A null or empty advertised name falls back to the MAC address.
            if (name == null || (name != null && name.equals(""))) {
                name = device.getAddress();
            }
            BleDevice bleDevice = new BleDevice(name, device.getAddress(), result.getRssi(), result.getScanRecord().getBytes());
            listener.onScanResult(bleDevice);
        }
    }

    /**
     * Looks for the byte pair 0xff 0xb6 and returns the two bytes that follow it; for example ...
     * 0xff 0xb6 0x12 0x34 gives {0x12, 0x34}. With no match the result stays {0, 0}.
     */
    private byte[] parseScanRecord(byte[] scanRecord) {

        byte[] uuid = new byte[2];
        byte[] key = new byte[6];

        // The bound i + 3 < length keeps the two bytes after a matched pair inside the array.
        for (int i = 0; i + 3 < scanRecord.length; i++) {
            if (scanRecord[i] == (byte) 0xff && scanRecord[i + 1] == (byte) 0xb6) {
                i += 2;//ff
                System.arraycopy(scanRecord, i, uuid, 0, 2);
                break;
            }
            if (scanRecord[i] == (byte) 0xff && scanRecord[i + 1] == (byte) 0xb7) {
                System.arraycopy(scanRecord, i + 2, key, 0, 2);
            }
        }

        return uuid;

    }

    /**
     * 开始扫描
     */
    public void startScan(SwipeRefreshLayout srl) {
        // The listener is notified before the scan starts, so it must already be set.
        listener.onScanStateChanged(true);
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Low latency mode with a 1000 ms report delay and hardware batching off: results are
        // gathered in software and delivered about once a second.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false).build();
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuid.SERVICE_UUID)).build());
        scanner.startScan(filters, settings, scanCallback);

        //设置超时
        scanning = true;
        // Ends the scan after 10 s through stopScanTask; stopScan2 removes this callback, so an
        // early stop leaves no timer behind.
        handler.postDelayed(stopScanTask, 10000);    //单次扫描统一设置为10秒.
    }

    /**
     * 停止扫描
     */
    public void stopScan2() {
        // Stopping when not scanning does nothing, so the listener gets false only once per
        // started scan.
        if (scanning) {
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(scanCallback);
            scanning = false;
            listener.onScanStateChanged(false);
            handler.removeCallbacks(stopScanTask);
        }
    }

    /**
     * 正常使用.
     *
     * @param enable
     * @param continuous
     * @param srl
     */
    public void setScanning(final boolean enable, final boolean continuous, final SwipeRefreshLayout srl) {
        // With continuous true, the first call posts a 5000 ms timer. When it fires,
        // setScanning(false) clears the flag and stops the scan, then setScanning(true) finds the
        // flag clear, posts the next timer and restarts, giving a 5 s cycle. With continuous
        // false, the timer is 10000 ms and only stops the scan.
        if (enable) {
            //当前没有在扫描时, 设定超时停止.
            if (!scanning) {

                //首次的更新. 首次的循环扫描设定.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scanning) {
                            setScanning(false, continuous, srl);
                            if (continuous) {
                                setScanning(true, continuous, srl);
                            }
                        }
                    }
                }, continuous ? scanPeriod : 10000);
            }
            scanning = true;
            // The flag is set even when the adapter is missing or off, and in that case no scan
            // actually runs.
            if ((BluetoothAdapter.getDefaultAdapter() != null) && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
            }

            //start the scanner
        } else

        {
            // Disabling leaves any posted timer in place; that timer acts only if the flag is set
            // when it fires.
            if (scanning) {
                scanning = false;
                if ((BluetoothAdapter.getDefaultAdapter() != null) && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                }
                //stop the scanner
            }
        }

    }

    /**
     * set the listener.
     *
     * @param l
     */
    public void setListener(ScanListener l) {
        this.listener = l;
    }

    /**
     * define the scan listener.
     */
    public interface ScanListener {
        void onScanResult(BleDevice device);

        /**
         * Receives true from startScan and false from stopScan2; the legacy path never calls it.
         */
        void onScanStateChanged(boolean newStatus);
    }

}
