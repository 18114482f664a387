/*
 * Queries the device's status by sending the one-byte command {0x01} under CMD_STATUS.
 * startStatusQuery posts a what=0 message, and when it fires the handler either finishes, if
 * onStatusReceived has marked a response, or resends and posts itself again, up to four times.
 * onStatusReceived forwards a status-0 reply to the ByteWriter and sends the query again on status
 * 1. The no-argument Handler binds to the Looper of the thread that first calls getInstance.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class StatusSyncManager extends CommandFrame {
    private static final String TAG = StatusSyncManager.class.getSimpleName();
    public static final byte CMD_STATUS = 0x11;
    public static final byte CMD_STATUS_RESULT = (byte) 0x91;

    private ByteWriter syncListener;
    private static StatusSyncManager instance = null;
    private final int STATE_IDLE = 0;
    /**
     * Set by any call to onStatusReceived, whatever the reply holds; the handler reads it at its
     * next tick.
     */
    private boolean responded = false;
    private int retryCount = 0;
    private Handler handler;

    private StatusSyncManager() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (responded) {

                            finishSync(this);
                        } else {

                            // With no response the query goes out five times: the first send plus
                            // four retries.
                            if (retryCount < 4) {
                                scheduleRetry(this, msg);
                                buildStatusCommand();
                            } else {
                                finishSync(this);
                            }
                        }
                        break;
                }
            }
        };
    }

    public static StatusSyncManager getInstance() {
        if (instance == null) {
            synchronized (StatusSyncManager.class) {
                if (instance == null) {
                    instance = new StatusSyncManager();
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

    private void finishSync(Handler h) {

        h.removeMessages(0);
        // Unlike the other managers, a missing listener is tolerated here; the flags still reset.
        if (syncListener != null) {

            if (!responded) {
                syncListener.flush();
            }
            syncListener.close();
        }

        responded = false;
        retryCount = 0;
    }

    public void startStatusQuery() {
        int cmdLen = buildStatusCommand();
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = cmdLen;
        msg.arg2 = 0x0a;
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(cmdLen, 0x0a));
    }

    private int buildStatusCommand() {
        // Used both as the array size and as the count passed to sendPacket.
        byte length = 0x01;
        byte key = (byte) 0x01;
        byte[] command = new byte[length];
        command[0] = key;
        return sendPacket(CMD_STATUS, command, command.length);
    }

    public void onStatusReceived(Context context, byte[] value) {
        // Set before the reply is inspected, so even an unknown reply type stops the retries at
        // the next tick.
        responded = true;
        // Read as a signed byte, and the reply must hold at least two bytes.
        int status = value[1];
        switch (value[0]) {
            case 0x01:
                if (status == 0) {
                    if (syncListener != null) {
                        syncListener.write(value);
                    }
                } else if (status == 1) {
                    // 状态为 1 时重新发送查询指令
                    buildStatusCommand();
                }
                break;
            default:
                break;
        }
    }

    public void setSyncListener(ByteWriter syncListener) {
        this.syncListener = syncListener;
    }
}
