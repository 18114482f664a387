/*
 * Sends the phone's local date to the device as a four-byte CMD_DATE packet and uses a main-looper
 * Handler as a retry timer until the device answers. startSync sets the requested flag, sends once
 * and posts a what=0 message. Each time that message fires, the handler either finishes, because
 * an answer arrived, or resends and posts itself again. onDateReceived takes the device's answer,
 * marks the sync done, forwards the bytes to the ByteWriter and compares the device's date with
 * today. finishSync clears syncDone, retryCount and requested so that a later startSync begins
 * from a clean state.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sends the phone's date to the device and re-sends it up to 4 times until onDateReceived answers
 * a startSync. When the device's date in that answer differs from today, its own date is sent
 * back.
 */
public class DateSyncManager extends CommandFrame {
    public static final String TAG = DateSyncManager.class.getSimpleName();
    public static byte CMD_DATE_QUERY = (byte) 0xa6;
    public static byte CMD_DATE = 0x26;
    private ByteWriter syncListener;

    private Context context;
    /**
     * Set only by onDateReceived while a request is pending; the handler reads it to stop
     * retrying.
     */
    private boolean syncDone = false;
    /**
     * True from startSync until the first answer or finishSync; only an answer that arrives while
     * it is set counts as the reply and may trigger a resend.
     */
    private boolean requested = false;
    /**
     * With the check retryCount < 4, the handler resends at most four times after the first send,
     * so five packets go out in all.
     */
    private int retryCount = 0;

    private static DateSyncManager instance;
    private final int STATE_IDLE = 0;
    private Handler handler;

    private DateSyncManager(Context context) {
        // Bound to the main looper, so handleMessage and the retries it starts always run on the
        // main thread, whichever thread called startSync.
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
                                // The next timeout is posted before the packet is rebuilt, so the
                                // timer keeps running even if building or sending takes time.
                                scheduleRetry(this, msg);
                                buildDateCommand();
                            } else {

                                finishSync(this);
                            }
                        }
                        break;
                }
            }
        };
        this.context = context;
    }

    private void scheduleRetry(Handler h, Message m) {
        Message msg = h.obtainMessage();
        msg.what = 0;
        msg.arg1 = m.arg1;
        msg.arg2 = m.arg2;
        // Copies arg1 and arg2 from the expiring message, so every retry waits as long as the
        // first send did.
        h.sendMessageDelayed(msg, DelayUtil.getShortDelay(m.arg1, m.arg2));
        retryCount++;
    }

    private void finishSync(Handler h) {
        h.removeMessages(0);
        // Flush runs only on the timeout path, when no answer arrived; close runs in both cases.
        if (!syncDone && syncListener != null) {
            syncListener.flush();
        }
        if (syncListener != null) {
            syncListener.close();
        }

        syncDone = false;
        retryCount = 0;
        requested = false;
    }

    public static DateSyncManager getInstance(Context c) {
        if (instance == null) {
            synchronized (DateSyncManager.class) {
                if (instance == null) {
                    instance = new DateSyncManager(c);
                }

            }
        }
        return instance;
    }

    public void startSync() {
        requested = true;
        int cmdLen = buildDateCommand();
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = cmdLen;
        // The same length and parameter pair is carried by every retry through scheduleRetry.
        msg.arg2 = 0x26;
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(cmdLen, 0x26));
    }

    private int buildDateCommand() {
        byte[] dateCommand = new byte[4];
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        int packetNumber = 0;

        dateCommand[0] = (byte) day;
        dateCommand[1] = (byte) month;
        // The year is stored as an offset from 2000 in one byte, and the last byte is packet
        // number 0.
        dateCommand[2] = (byte) (year - 2000);
        dateCommand[3] = (byte) packetNumber;
        return sendPacket(CMD_DATE, dateCommand, dateCommand.length);
    }

    public void sendDate(byte[] date) {
        final byte[] cmd = new byte[4];
        System.arraycopy(date, 0, cmd, 0, cmd.length);
        sendPacket(CMD_DATE, cmd, cmd.length);
    }

    public void onDateReceived(Context context, byte[] value) {
        // Captured before the flag is cleared, so the echo below is sent only for the answer to
        // this manager's own request.
        boolean wasRequested = requested;
        if (requested) {
            syncDone = true;
            requested = false;
            if (syncListener != null) {
                syncListener.write(value);
            }
        }

        // 判断手环上和当前的时间是否一致
        byte date = value[0];
        byte month = value[1];
        byte year = value[2];
        // Both dates go through yyyy-MM-dd in the same locale, so they compare as strings. The
        // Calendar is lenient by default, so day 32 of month 1 becomes day 1 of month 2 before
        // formatting.
        String deviceDate = formatDate(2000 + year, month, date);

        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        Date d = c.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = s.format(d);
        if (deviceDate != null && currentDate != null && !currentDate.equals(deviceDate)) {
            // 日期不一致，重新发送手环上的日期
            byte[] dateCommand = new byte[]{date, month, year, 0x00};
            if (wasRequested) {
                sendPacket(CMD_DATE, dateCommand, dateCommand.length);
            }
            // On a mismatch the answer goes to the listener even when it was not requested.
            if (syncListener != null) {
                syncListener.write(value);
            }
        }
    }

    public void setSyncListener(ByteWriter syncListener) {
        this.syncListener = syncListener;
    }

    private String formatDate(int year, int month, int date) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.set(year, month - 1, date);
        Date d = c.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return s.format(d);
    }
}
