/*
 * Frames outgoing byte commands and passes them to CommandFrame.sendPacket with the 0x34 prefix,
 * then schedules a delayed message whose handler resets the ByteWriter. send adds a 0x02 header
 * byte or sends a default two-byte payload, while sendToInstance sends the data unchanged. Each of
 * them schedules message 0 with arg1 set to the sendPacket result and arg2 set to 7, delayed by
 * DelayUtil.getLongDelay. sendWithContext marks the object busy, so the next reset closes the
 * writer without flushing. setSender must be called before any reset runs.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CommandSender extends CommandFrame {
    private static CommandSender instance;
    private static int lastResult = -1;
    public static byte cmdPrefix = 0x34;
    public static byte cmdSuffix = (byte) 0xB4;
    private byte[] data;    //the data last sent.
    private boolean sending = false;
    private ByteWriter sender;
    private final int retries = 0;

    private boolean busy = false;
    private int sentCount = 0;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * first calls getInstance, and that thread must have one. Both branches reset, so every
     * delayed message closes the writer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (busy) {
                reset(this);
            } else {
                reset(this);
            }
        }
    };

    private CommandSender() {
    }

    /**
     * 获取单例对象
     *
     * @return
     */
    public static CommandSender getInstance() {
        if (instance == null) {
            // Double-checked creation, locked on SendLock.class.
            synchronized (SendLock.class) {
                if (instance == null) {
                    instance = new CommandSender();
                }
            }
        }
        return instance;
    }

    private void scheduleMessage(Handler msgHandler, Message msg) {
        Message message = msgHandler.obtainMessage();
        message.arg1 = msg.arg1;
        message.arg2 = msg.arg2;
        // The delay comes from DelayUtil.getShortDelay on the copied args; sentCount counts
        // scheduled messages and is cleared by reset.
        long delay = DelayUtil.getShortDelay(msg.arg1, msg.arg2);
        msgHandler.sendMessageDelayed(message, delay);
        sentCount++;
    }

    private void reset(Handler statusHandler) {
        // Drops other pending messages 0, so earlier sends do not trigger another reset.
        statusHandler.removeMessages(0);
        // While busy after sendWithContext, buffered bytes are closed without a flush.
        if (!busy) {
            //系统不忙时才清除缓存.
            sender.flush();
        }
        sender.close();
        busy = false;
        sentCount = 0;
    }


    /**
     * 发送命令, 是通用派发器. 具体的接受端由代理对象控制.
     *
     * @param data
     */
    public void send(byte[] data) {
        this.data = data;
        int result = 0;
        if (data != null) {
            result = sendWithHeader(data);
        } else {
            result = sendDefault();
        }
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = result;
        msg.arg2 = 7;
        handler.sendMessageDelayed(msg, DelayUtil.getLongDelay(result, 7));
    }

    //不加帧头, 直接发送原始数据
    public static void sendToInstance(byte[] data) {
        // Null data is ignored; unlike send, there is no default payload.
        if (data == null) {
            return;
        }
        if (instance == null) {
            instance = getInstance();
        }

        if (instance == null) {
            return;
        }

        instance.data = data;
        int result;
        result = instance.sendRaw(data);

        Message msg = instance.handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = result;
        msg.arg2 = 7;
        instance.handler.sendMessageDelayed(msg, DelayUtil.getLongDelay(result, 7));
    }

    private int sendDefault() {
        byte key = 0x01;
        byte[] playload = new byte[]{key, key};
        return sendPacket(cmdPrefix, playload, playload.length);
    }


    /**
     * Example: {0xA1, 0xB2} becomes {0x02, 0xA1, 0xB2}, which has length 3.
     */
    private int sendWithHeader(byte[] data) {
        //在数据前加一个字节的帧头 0x02.
        int LH = 1;
        byte[] newData;
        newData = new byte[data.length + LH];
        for (int i = 0; i < newData.length; i++) {
            if (i == 0)
                newData[0] = (byte) 0x02;
            else
                newData[i] = data[i - 1];
        }


        return sendPacket(cmdPrefix, newData, newData.length);
    }

    private int sendRaw(byte[] data) {

        return sendPacket(cmdPrefix, data, data.length);
    }

    private int sendHeartbeat() {
        byte[] playload = new byte[]{1, 1};
        return sendPacket(cmdPrefix, playload, playload.length);
    }

    /*
    * 标记为忙, 并把数据交给写出对象.
    * */
    public void sendWithContext(Context context, byte[] text) {
        busy = true;
        sender.write(text);
    }

    public static int getLastResult() {
        return lastResult;
    }

    public void setSender(ByteWriter byteWriter) {
        this.sender = byteWriter;
    }
}
