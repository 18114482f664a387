/*
 * Keeps one shared sender that writes frames through the inherited sendPacket with type byte 5 and
 * repeats them on the main-thread Handler until a reply arrives. Messages with what 0, 1 and 2
 * drive the query, command and heartbeat loops. All three loops share responseReceived and
 * retryCount. onResponse or onPush sets the flag, and the next message to fire cancels its own
 * loop and resets both fields, whichever loop the reply was for.
 */
package com.jaldero.bleControl.Ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BleCommandSender extends CommandFrame {
    private static BleCommandSender instance;
    public static final String TAG = BleCommandSender.class.getSimpleName();
    public static final byte FRAME_HEADER = (byte) 0x05;
    public static final byte ACK_HEADER = (byte) 0x85;
    private ByteWriter responseListener;
    private ByteWriter pushListener;
    private final int MSG_QUERY = 0;
    private final int MSG_SEND = 1;
    private final int MSG_HEARTBEAT = 2;
    /**
     * Set on the receive side and read by whichever pending message fires next; only the cancel
     * methods clear it.
     */
    private boolean responseReceived = false;
    /**
     * Counts resends, not the first send. Query and command stop at 4, so at most five frames go
     * out; heartbeat stops at 3, so four handshakes go out.
     */
    private int retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY:
                    if (responseReceived) {
                        cancelQuery(this);
                    } else if (retryCount < 4) {
                        sendQueryMessage(this, msg);
                        sendQueryFrame();
                    } else {
                        cancelQuery(this);
                    }
                    break;
                case MSG_SEND:
                    if (responseReceived) {
                        cancelSend(this);
                    } else if (retryCount < 4) {
                        resendCommand(this, msg);
                        sendFrame((byte) msg.arg1, (byte) msg.arg2);
                    } else {
                        cancelSend(this);
                    }
                    break;
                case MSG_HEARTBEAT:
                    if (responseReceived) {
                        cancelRetry(this, msg);
                    } else if (retryCount < 3) {
                        sendHandshake();
                        scheduleRetry(this, msg);
                    } else {
                        cancelRetry(this, msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BleCommandSender() {
    }

    public static synchronized BleCommandSender getInstance() {
        if (instance == null) {
            instance = new BleCommandSender();
        }
        return instance;
    }

    private void scheduleRetry(Handler handler, Message msg) {
        handler.sendEmptyMessageDelayed(2, 500L); // 延时500ms发送
        retryCount++;
    }

    private void cancelRetry(Handler handler, Message msg) {
        handler.removeMessages(2);
        // Resetting both fields lets the next loop start with no stale reply and a zero count;
        // without this, a new command would be cancelled on its first tick.
        responseReceived = false;
        retryCount = 0;
    }

    /**
     * Copies the command bytes and the original Bundle, so each resend carries the same lengths
     * and waits the same delay as the first send.
     */
    private void resendCommand(Handler handler, Message msg) {
        Message resendMsg = Message.obtain();
        resendMsg.what = 1;
        resendMsg.arg1 = msg.arg1;
        resendMsg.arg2 = msg.arg2;
        Bundle data = msg.getData();
        resendMsg.setData(data);
        long sendDelay = DelayUtil.getShortDelay(data.getInt("send_length"), data.getInt("rece_length"));
        handler.sendMessageDelayed(resendMsg, sendDelay);
        retryCount++;
    }

    private void cancelSend(Handler handler) {
        handler.removeMessages(1);
        responseReceived = false;
        retryCount = 0;
    }

    private void sendQueryMessage(Handler handler, Message msg) {
        Message queryMsg = handler.obtainMessage();
        queryMsg.what = 0;
        queryMsg.arg1 = msg.arg1;
        queryMsg.arg2 = msg.arg2;
        long queryDelay = DelayUtil.getShortDelay(msg.arg1, msg.arg2);
        handler.sendMessageDelayed(queryMsg, queryDelay);
        retryCount++;
    }

    private void cancelQuery(Handler handler) {
        handler.removeMessages(0);
        responseReceived = false;
        retryCount = 0;
    }

    public void startHeartbeat() {
        sendHandshake();
        Message heartbeatMsg = handler.obtainMessage();
        heartbeatMsg.what = 2;
        handler.sendMessageDelayed(heartbeatMsg, 500L);
    }

    private void sendHandshake() {
        byte[] handshake = {2, 15};
        sendPacket((byte) 5, handshake, handshake.length);
    }

    public void startQuery() {
        int length = sendQueryFrame();
        Message queryMsg = handler.obtainMessage();
        queryMsg.what = 0;
        queryMsg.arg1 = length;
        // 21 is the expected reply length, passed to DelayUtil along with the sent length; each
        // retry reads both back from arg1 and arg2.
        queryMsg.arg2 = 21;
        handler.sendMessageDelayed(queryMsg, DelayUtil.getShortDelay(length, 21));
    }

    private int sendQueryFrame() {
        byte[] info = {1, 2, 9, 10, 11, 12, 13, 14};
        return sendPacket((byte) 5, info, info.length);
    }

    public void onResponse(byte[] response) {
        // Only replies whose second byte is 2 count. The response needs at least two bytes, and
        // responseListener must be set first because it is called without a check.
        if (response[1] != 2) {
            return;
        }
        responseReceived = true;
        responseListener.write(response);
    }

    public void setResponseListener(ByteWriter listener) {
        this.responseListener = listener;
    }

    public void setPushListener(ByteWriter listener) {
        this.pushListener = listener;
    }

    public void sendCommand(byte command, byte value) {
        int length = sendFrame(command, value);
        Message sendMsg = Message.obtain();
        sendMsg.what = 1;
        // The bytes widen to int here, and the cast back in handleMessage restores them, so values
        // above 0x7F survive the round trip.
        sendMsg.arg1 = command;
        sendMsg.arg2 = value;
        Bundle data = new Bundle();
        data.putInt("send_length", length);
        data.putInt("rece_length", 8);
        sendMsg.setData(data);
        handler.sendMessageDelayed(sendMsg, DelayUtil.getShortDelay(length, 8));
    }

    public int sendFrame(byte header, byte value) {
        byte[] frame = {0, header, value};
        return sendPacket((byte) 5, frame, frame.length);
    }

    public void onPush(byte[] push) {
        // Set before the filter, so any push, even one dropped below, ends the loop that fires
        // next.
        responseReceived = true;
        // Only a push starting 2, 15 reaches the push listener; these are the same two bytes that
        // sendHandshake writes.
        if (push[0] != 2 || push[1] != 15) {
            return;
        }
        if (pushListener != null) {
            pushListener.write(push);
        }
    }
}
