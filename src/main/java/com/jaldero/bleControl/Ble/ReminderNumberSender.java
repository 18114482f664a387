/*
 * Sends three kinds of CMD_SETTINGS packets and resends each one on a timer, all through one
 * Handler keyed by message what. what=0 steps a reminder sequence through indexes 0 to 7. what=1
 * resends a settings array carried in the message Bundle. what=2 resends a number command.
 * onPacketReady sets the shared flags that stop or speed up these loops: shortSent for a short
 * reply, longMode for any other packet. The Handler is built with the no-argument constructor, so
 * it binds to the Looper of the thread that first calls getInstance, and that thread must have
 * one.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 指令发送器 设置，获取提醒号码
 */
public class ReminderNumberSender extends CommandFrame {

    public static final String TAG = ReminderNumberSender.class.getSimpleName();
    private ReminderListener numberListener;

    public final static byte MODE_SHORT_PACKET = (byte) 0x89;

    public final static byte CMD_EXTRA = (byte) 0xc9;

    /**
     * 设置
     */
    public final static byte CMD_SETTINGS = 0x09;

    private ByteWriter syncListener;
    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_DONE = 2;
    private final String REMIND_NUMBER_KEY = "remind number";

    /**
     * Set by onPacketReady for any packet that is not a short reply; it makes the reminder loop
     * move to the next step without retrying.
     */
    private boolean longMode = false;
    /**
     * Retries of the current reminder step only; reset whenever the step advances.
     */
    private int retryCount = 0;
    /**
     * A short reply arrived; this ends both the settings flow and the number flow.
     */
    private boolean shortSent = false;
    /**
     * Shared by the settings and number flows, so running both at once makes them use up the same
     * four retries.
     */
    private int sendCount = 0;
    /**
     * Index of the reminder step being sent; the sequence is over once it reaches 8.
     */
    private int step = 0;

    private static ReminderNumberSender instance;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With no replies, each step is resent until retryCount reaches 4, which makes
                    // five sends of that step before the loop moves to the next index.
                    if (step < 8) {
                        if (longMode) {
                            scheduleRemindPlain(this, msg);
                            step++;
                            // Keeps any packet from being built for index 8; the message still
                            // posted for that index ends the sequence on its next tick.
                            if (step < 8) {
                                buildRemindCommand(step);
                            }
                        } else {
                            if (retryCount < 4) {
                                scheduleRemindRetry(this, msg);
                                buildRemindCommand(step);
                            } else {
                                scheduleRemindPlain(this, msg);
                                step++;
                                if (step < 8) {
                                    buildRemindCommand(step);
                                }
                            }
                        }
                    } else {
                        // Resets step to 0, so a later sendRemindNumber starts the sequence from
                        // the beginning.
                        cancelRemind(this);
                        if (syncListener != null) {
                            syncListener.close();
                        }

                    }
                    break;
                case 1:
                    if (shortSent) {

                        finishSettings(this);
                    } else {

                        if (sendCount < 4) {
                            scheduleSettingsRetry(this, msg);
                            Bundle data = msg.getData();
                            // The handler keeps no copy of the settings, so each retry reads them
                            // back from the Bundle that travels with the message.
                            byte[] command = data.getByteArray("settings");
                            sendPacket(ReminderNumberSender.CMD_SETTINGS, command, command.length);
                        } else {

                            finishSettings(this);
                        }
                    }
                    break;
                case 2:
                    if (shortSent) {

                        cancelNumberSend(this);
                    } else {

                        if (sendCount < 4) {
                            resendDelayed(this, msg);
                            Bundle number = msg.getData();
                            // The number also travels in the Bundle; resendDelayed copies it into
                            // each new message.
                            buildNumberCommand(number.getByte("number"));
                        } else {

                            cancelNumberSend(this);
                        }
                    }
                    break;
            }
        }
    };
    byte[] packetBuffer = new byte[8];

    private void resendDelayed(Handler h, Message m) {

        Message msg = h.obtainMessage();
        // Unlike the other schedulers, this one keeps the incoming what, so the retry stays in the
        // same flow.
        msg.what = m.what;
        msg.arg1 = m.arg1;
        msg.arg2 = m.arg2;
        msg.setData(m.getData());
        h.sendMessageDelayed(msg, DelayUtil.getShortDelay(m.arg1, m.arg2));
        sendCount++;
    }

    private void cancelNumberSend(Handler h) {

        h.removeMessages(2);
        shortSent = false;
        sendCount = 0;
    }

    private void scheduleSettingsRetry(Handler h, Message m) {

        Message msg = h.obtainMessage();
        msg.what = 1;
        msg.arg1 = m.arg1;
        msg.arg2 = m.arg2;
        msg.setData(m.getData());
        h.sendMessageDelayed(msg, DelayUtil.getShortDelay(m.arg1, m.arg2));
        sendCount++;
    }

    /**
     * Needs syncListener to be set, since flush and close are called without a null check.
     */
    private void finishSettings(Handler h) {

        h.removeMessages(1);
        if (!shortSent) {
            syncListener.flush();
        }
        syncListener.close();

        shortSent = false;
        sendCount = 0;

    }

    /**
     * Resets only the reminder flow; the settings and number flows and their timers are left as
     * they are.
     */
    private void cancelRemind(Handler h) {
        h.removeMessages(0);
        longMode = false;
        retryCount = 0;
        step = 0;
    }

    private void scheduleRemindRetry(Handler h, Message m) {
        Message msg = h.obtainMessage();
        msg.what = 0;
        msg.arg1 = m.arg1;
        msg.arg2 = m.arg2;
        h.sendMessageDelayed(msg, DelayUtil.getShortDelay(m.arg1, m.arg2));
        retryCount++;
    }

    /**
     * Used when a step advances, so the next step starts with a clear retry count and longMode.
     */
    private void scheduleRemindPlain(Handler h, Message m) {
        Message msg = h.obtainMessage();
        msg.what = 0;
        msg.arg1 = m.arg1;
        msg.arg2 = m.arg2;
        h.sendMessageDelayed(msg, DelayUtil.getShortDelay(m.arg1, m.arg2));
        longMode = false;
        retryCount = 0;
    }

    private ReminderNumberSender() {

    }

    public static ReminderNumberSender getInstance() {
        if (instance == null) {
            synchronized (ReminderNumberSender.class) {
                if (instance == null) {
                    instance = new ReminderNumberSender();
                }
            }
        }
        return instance;
    }

    public void sendNumber(byte number) {
        int cmdLen = buildNumberCommand(number);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = cmdLen;
        msg.arg2 = 0x06;
        Bundle bundle = new Bundle();
        bundle.putByte("number", number);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(cmdLen, 0x06));
    }

    private int buildNumberCommand(byte number) {
        // Sub-command byte 0x02 is followed by the number, whereas reminder packets start with
        // 0x00.
        byte[] command = new byte[]{0x02, number};
        return sendPacket(ReminderNumberSender.CMD_SETTINGS, command, command.length);
    }

    public void onNumberReceived(byte[] data) {
        // Reads only the first byte and needs setNumberListener to have been called first.
        numberListener.onNumber(data[0]);
    }

    public void stopSending() {
        // Stops only the what=0 reminder timer.
        cancelRemind(handler);
    }

    public void sendRemindNumber(int number) {
        int cmdLen = buildRemindCommand(number);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = cmdLen;
        msg.arg2 = 0x19;
        Bundle bundle = new Bundle();
        bundle.putInt(REMIND_NUMBER_KEY, number);
        msg.setData(bundle);
        // The Bundle is given the number but never read; the handler builds its packets from step.
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(cmdLen, 0x19));
    }

    public void sendSettings(byte[] settings) {
        int cmdLen = sendPacket(ReminderNumberSender.CMD_SETTINGS, settings, settings.length);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = cmdLen;
        msg.arg2 = 0x0a;
        Bundle bundle = new Bundle();
        bundle.putByteArray("settings", settings);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(cmdLen, 0x0a));
    }

    private int buildRemindCommand(int number) {
        // Only the low byte is sent, so 258 becomes 2.
        byte[] command = new byte[]{0x00, (byte) (number & 0xff)};
        return sendPacket(ReminderNumberSender.CMD_SETTINGS, command, command.length);
    }

    public void onPacketReady(byte mode, Context context, byte[] command) {
        // Only mode 0x89 with four bytes or fewer counts as a short reply; any other packet sets
        // longMode.
        if (mode == ReminderNumberSender.MODE_SHORT_PACKET && command.length <= 0x04) {
            shortSent = true;
        } else {
            longMode = true;
        }
        // Every packet is forwarded, so syncListener must be set before any packet arrives.
        syncListener.write(command);
    }

    public void setNumberListener(ReminderListener numberListener) {
        this.numberListener = numberListener;
    }

    public void setSyncListener(ByteWriter syncListener) {
        this.syncListener = syncListener;
    }

    public interface ReminderListener {

        /**
         * 接收到返回的提醒号码
         */
        void onNumber(byte number);
    }
}
