/*
 * Sends command 0x2 with payload {1, 0x06, value} and resends it until a reply arrives or four
 * resends have gone out. setValue stores the value, sets pendingFlag, sends once and posts a
 * delayed message. onDataReceived marks a reply only while pendingFlag is set, and the next
 * timeout then stops the retries. Stopping removes pending messages, flushes the callback if no
 * reply came, closes it and resets the state.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 *  作用：　发送数值命令，失败后重试
 */

public class ValueCommandSender extends CommandFrame {


    public static byte modeCommand=0x2;
    public static byte modeAckCommand= (byte) 0x82;

    private static ValueCommandSender instance;
    private  int retryCount=0;//重试次数
    private  boolean responseReceived=false;//是否接受到消息回复
    private ByteWriter callback;
    private Handler handler;
    private boolean pendingFlag=false;

    private static int lastResult=-1;
    private final int initialCount=0;
    public static ValueCommandSender getInstance(){
        if(instance==null) {
            synchronized (ValueCommandSender.class) {
                if (instance == null) {
                    instance = new ValueCommandSender();
                }
            }
        }
        return  instance;
    }

    private ValueCommandSender(){
        handler=new Handler(){
            public void handleMessage(Message msg){
                // The handler ignores msg.what, so every message it gets is treated as this
                // command's timeout.
                super.handleMessage(msg);
                if(responseReceived){
                    stopRetry(this);
                }else {
                    if(retryCount<4){
                        scheduleRetry(this,msg);
                        // sendValue reads the current field, so a setValue call during retries
                        // changes the value that is resent.
                        sendValue();
                    }else {
                        stopRetry(this);
                    }
                }
            }
        };
    }



    private void scheduleRetry(Handler handler,Message msg){
        Message msg2=handler.obtainMessage();
        msg2.arg1=msg.arg1;
        msg2.arg2=msg.arg2;
        handler.sendMessageDelayed(msg2, DelayUtil.getShortDelay(msg.arg1,msg.arg2));
        retryCount++;
    }

    private void stopRetry(Handler handler){
        // The timeout messages are never given a what value, so they keep the default 0 and this
        // call removes them.
        handler.removeMessages(0);
        if (!responseReceived){
            callback.flush();
        }
        callback.close();
        responseReceived=false;
        retryCount=0;
        pendingFlag=false;
    }

    private int value=0;
    public void setValue(int value){
        this.value=value;
        pendingFlag=true;
        // Sends once and posts a timeout message so the handler can retry.
        sendValue();
        Message msg=handler.obtainMessage();
        // The obtained message has arg1 and arg2 at 0, so the delay is getShortDelay(0, 0), and
        // scheduleRetry carries those zeros into each retry.
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(msg.arg1,msg.arg2));
    }

    private void sendValue(){
        // (byte) keeps only the low 8 bits: a value of 258 is sent as 2.
        byte payload[]=new byte[]{1,0x06,(byte) value};
        this.sendPacket(modeCommand,payload,payload.length);
    }



    public void onDataReceived(Context context,byte[] data,int length){
        // Only a reply while a send is pending counts.
        if(!pendingFlag){
            return;
        }
        // pendingFlag stays set until stopRetry, so every reply that arrives before the next
        // timeout is written to the callback.
        responseReceived=true;
        callback.write(data);
    }

    public static int getLastResult(){
        return  lastResult;
    }

    public void setCallback(ByteWriter callback) {
        this.callback=callback;
    }
}
