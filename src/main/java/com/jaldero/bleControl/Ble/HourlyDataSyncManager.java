/*
 * Requests hourly data for today by sending a four-byte CMD_HOURLY packet of day, month, year
 * offset and packet number 1. Like the date flow, startSync posts a what=0 message on a
 * main-looper Handler. That message either finishes once onHourlyDataReceived has set syncDone, or
 * resends and posts itself again, up to four times. Each reply is written to the ByteWriter. If
 * the reply's date differs from today, the same query is sent again for the device's date.
 * finishSync resets the flags and counter for the next startSync.
 */
package com.jaldero.bleControl.Ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaldero.bleControl.util.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HourlyDataSyncManager extends CommandFrame {
    private static final String TAG = HourlyDataSyncManager.class.getSimpleName();

    public static final byte CMD_QUERY_HOURLY = (byte) 0xa6;
    public static final byte CMD_HOURLY = 0x26;

    private ByteWriter syncListener;

    private final int STATE_IDLE = 0;
    /**
     * Set by onHourlyDataReceived only while requested is true; tells the handler to stop
     * resending.
     */
    private boolean syncDone = false;
    private boolean requested = false;
    /**
     * Four resends at most after the first packet, so five packets in all before the handler gives
     * up.
     */
    private int retryCount = 0;

    public static HourlyDataSyncManager instance;
    private Handler handler;

    private HourlyDataSyncManager() {
        // The main looper keeps the retry timing on the main thread, whatever thread calls
        // startSync.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        if (syncDone) {

                            finishSync(this);
                        } else {

                            if (retryCount < 4) {
                                scheduleRetry(this, msg);
                                buildHourlyCommand();
                            } else {
                                finishSync(this);
                            }
                        }
                        break;
                }
            }
        };
    }

    public static HourlyDataSyncManager getInstance() {
        if (instance == null) {
            synchronized (HourlyDataSyncManager.class) {
                if (instance == null) {
                    instance = new HourlyDataSyncManager();
                }
            }
        }
        return instance;
    }

    private void scheduleRetry(Handler h, Message m) {
        Message msg = h.obtainMessage();
        msg.what = 0;
        msg.arg1 = m.arg1;
        msg.arg2 = m.arg2;
        h.sendMessageDelayed(msg, DelayUtil.getShortDelay(m.arg1, m.arg2));
        retryCount++;
    }

    /**
     * Needs syncListener to be set before startSync, because it is used here without a null check.
     * Flush happens only when no reply came, and close happens every time.
     */
    private void finishSync(Handler h) {

        h.removeMessages(0);
        if (!syncDone) {
            syncListener.flush();
        }
        syncListener.close();

        syncDone = false;
        retryCount = 0;
        requested = false;
    }

    public void startSync() {
        requested = true;
        int cmlLen = buildHourlyCommand();
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = cmlLen;
        // 0x12c (300) is passed to DelayUtil together with the command length; scheduleRetry
        // copies the same pair into each retry.
        msg.arg2 = 0x12c;
        int delay = DelayUtil.getShortDelay(cmlLen, 0x12c);
        handler.sendMessageDelayed(msg, delay);
    }

    private int buildHourlyCommand() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        byte[] hourlyCommand = new byte[4];
        int day = c.get(Calendar.DAY_OF_MONTH);
        hourlyCommand[0] = (byte) (day & 0xff);
        int month = c.get(Calendar.MONTH) + 1;
        hourlyCommand[1] = (byte) (month & 0xff);
        int year = c.get(Calendar.YEAR) - 2000;
        hourlyCommand[2] = (byte) (year & 0xff);
        // Packet number 1 is the only byte that differs from the date command DateSyncManager
        // builds.
        int packetNumber = 1; // 包序号
        hourlyCommand[3] = (byte) (packetNumber & 0xff);
        return sendPacket(CMD_HOURLY, hourlyCommand, hourlyCommand.length);
    }

    public void onHourlyDataReceived(byte[] value) {
        // Saved before requested is cleared, so the re-request below goes out only for a reply to
        // this manager's own query.
        boolean wasRequested = requested;
        if (requested) {
            syncDone = true;
            requested = false;
            if (syncListener != null) {
                syncListener.write(value);
            }
        }
        Log.i(TAG, "每小时数据：" + ByteUtils.bytesToString(value));

        // 比较手环里的日期和当前日期，日期不一致，重新查询
        int day = value[0] & 0xff;
        int month = value[1] & 0xff;
        int year = (value[2] & 0xff) + 2000;

        // formatDate goes through a lenient Calendar, so out-of-range day or month values roll
        // over before the string comparison.
        String deviceDate = formatDate(year, month, day);

        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        Date d = c.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = s.format(d);

        if (currentDate != null && deviceDate != null && !currentDate.equals(deviceDate)) {
            // 日期不一致，按手环里的日期重新请求数据
            byte[] hourlyCommand = new byte[4];
            for (int i = 0; i < hourlyCommand.length; i++) {
                hourlyCommand[i] = value[i];
            }
            if (wasRequested) {
                sendPacket(CMD_HOURLY, hourlyCommand, hourlyCommand.length);
            }
            if (syncListener != null) {
                syncListener.write(value);
            }
        }

    }

    private String formatDate(int year, int month, int date) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.set(year, month - 1, date);
        Date d = c.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return s.format(d);
    }

    public void setSyncListener(ByteWriter syncListener) {
        this.syncListener = syncListener;
    }

}
