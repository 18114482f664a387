/*
 * Sends timestamp and status commands under command byte 8 and retries them on a main-thread
 * Handler until a reply arrives. sendTimestamp arms message 0 every three seconds, and
 * startPolling arms message 1 every two seconds. Each tick either ends the loop because onReceive
 * has set waitingResponse, resends and rearms, or gives up once retryCount reaches its limit. Both
 * loops share the sending, waitingResponse and retryCount fields, so a loop started while another
 * runs shares its count and its reply. Replies are forwarded to the ByteWriter from setListener,
 * which is flushed only on timeout and closed when a loop ends.
 */
package com.jaldero.bleControl.Ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DeviceSettingSender extends CommandFrame {
    public static final byte CMD_TIMESTAMP = (byte)8;
    public static final byte CMD_TIMESTAMP_ACK = (byte)-120;
    private final int MSG_SEND = 0;
    private final int MSG_POLL = 1;
    private boolean waitingResponse = false;
    private int retryCount = 0;
    private boolean sending = false;
    private Handler handler;
    private ByteWriter listener;
    private static DeviceSettingSender instance = null;
    public static final String TAG = DeviceSettingSender.class.getSimpleName();

    private DeviceSettingSender() {
        // Bound to the main Looper, so handleMessage and the state changes it makes run on the
        // main thread whatever thread calls sendTimestamp or startPolling.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch(message.what) {
                    case 0:
                        if(DeviceSettingSender.this.waitingResponse) {
                            DeviceSettingSender.this.finishSend(this);
                        } else if(DeviceSettingSender.this.retryCount < 5) {
                            DeviceSettingSender.this.scheduleSend(this, message);
                            DeviceSettingSender.this.sendTimestampCommand(message.arg1);
                        } else {
                            DeviceSettingSender.this.finishSend(this);
                        }
                        break;
                    case 1:
                        if(DeviceSettingSender.this.waitingResponse) {
                            DeviceSettingSender.this.finishPoll(this);
                        } else if(DeviceSettingSender.this.retryCount < 4) {
                            DeviceSettingSender.this.scheduleRetry(this, message);
                            // When polling gives up it ends through finishSend, which resets the
                            // same shared fields that finishPoll does.
                            DeviceSettingSender.this.sendStatusQuery();
                        } else {
                            DeviceSettingSender.this.finishSend(this);
                        }
                }

            }
        };
    }

    public static DeviceSettingSender getInstance() {
        if(instance == null) {
            synchronized(DeviceSettingSender.class) {
                if(instance == null) {
                    instance = new DeviceSettingSender();
                }
            }
        }

        return instance;
    }

    private void scheduleRetry(Handler handler, Message message) {
        handler.sendEmptyMessageDelayed(1, 2000L);
        ++this.retryCount;
    }

    private void finishPoll(Handler handler) {
        handler.removeMessages(1);
        if(this.listener != null) {
            if(!this.waitingResponse) {
                this.listener.flush();
            }

            this.listener.close();
        }

        this.waitingResponse = false;
        this.retryCount = 0;
        this.sending = false;
    }

    private void scheduleSend(Handler handler, Message message) {
        Message nextMessage = handler.obtainMessage();
        nextMessage.what = 0;
        nextMessage.arg1 = message.arg1;
        handler.sendMessageDelayed(nextMessage, 3000L);
        ++this.retryCount;
    }

    private void finishSend(Handler handler) {
        handler.removeMessages(0);
        if(this.listener != null) {
            if(!this.waitingResponse) {
                this.listener.flush();
            }

            this.listener.close();
        }

        this.waitingResponse = false;
        this.retryCount = 0;
        this.sending = false;
    }

    public void sendTimestamp(int timestamp) {
        this.sending = true;
        this.sendTimestampCommand(timestamp);
        Message message = this.handler.obtainMessage();
        message.what = 0;
        message.arg1 = timestamp;
        this.handler.sendMessageDelayed(message, 3000L);
    }

    private int sendTimestampCommand(int timestamp) {
        // Sub-command 0 followed by the value in little-endian order
        byte[] data = new byte[]{(byte)0, (byte)timestamp, (byte)(timestamp >> 8), (byte)(timestamp >> 16), (byte)(timestamp >> 24)};
        return this.sendPacket((byte)8, data, data.length);
    }

    public void startPolling() {
        this.sending = true;
        this.sendStatusQuery();
        this.handler.sendEmptyMessageDelayed(1, 2000L);
    }

    public int sendStatusQuery() {
        // Sub-command byte 2, whose reply onReceive treats as ending a waiting loop.
        byte[] data = new byte[]{(byte)2};
        return this.sendPacket((byte)8, data, data.length);
    }

    public void sendRaw(byte[] data) {
        // The caller's first byte takes the place of the sub-command, so the reply is handled by
        // onReceive by that byte like any other.
        this.sendPacket((byte)8, data, data.length);
    }

    public void onReceive(byte command, byte[] data) {
        // Sub-commands 0 and 2 end the waiting loops; only the first such reply while sending
        // counts and is forwarded.
        if(data[0] == 0 || data[0] == 2) {
            if(this.sending) {
                this.waitingResponse = true;
                this.sending = false;
                this.listener.write(data);
            }
        }

        // Sub-command 1 replies are forwarded whether or not a loop is waiting, and they never end
        // one.
        if(data[0] == 1) {
            this.listener.write(data);
        }

    }

    public void setListener(ByteWriter listener) {
        this.listener = listener;
    }


}
