/*
 * Sends start command 7 with no payload through sendHex and resends it if no reply arrives before
 * the timeout. start marks a send as pending, sends once and posts a delayed what-0 message.
 * onDataReceived forwards the first reply that comes while the send is pending and marks it
 * received. When the timeout fires, the handler either stops because a reply came or posts a new
 * timeout and resends, at most four times. Stopping resets all flags and closes the callback, so
 * setCallback must be called first.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 *  作用：　发送命令，失败后重试命令
 */

public class RetryCommandSender extends CommandFrame{

    public static final byte START_CODE=7;
    public static final byte START_ACK_CODE= (byte) 0x87;

    private static RetryCommandSender instance;
    private  int retryCount=0;//重试次数
    private boolean sendPending=false;
    private  boolean responseReceived=false;//是否接受到消息回复

    private static String lastPayload=null;

    private ByteWriter callback;
    private Handler handler;


    public static RetryCommandSender getInstance(){
        if(instance==null) {
            synchronized (RetryCommandSender.class){
                if (instance==null){
                    instance = new RetryCommandSender();
                }
            }
        }
        return  instance;
    }
    private final int initialDelay=0;

    private RetryCommandSender(){
        // This Handler runs on the Looper of the thread that first calls getInstance.
        handler=new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        if(responseReceived){
                            stopRetry(this);
                        }else {
                            if(retryCount<4){
                                // The new timeout copies the first send's arg1 and arg2 (the send
                                // result and 9), so every wait has the same length.
                                scheduleRetry(this,msg);
                                sendStartCommand();
                            }else {
                                stopRetry(this);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void scheduleRetry(Handler handler,Message msg){
        Message msg2=handler.obtainMessage();
        msg2.what=0;
        msg2.arg1=msg.arg1;
        msg2.arg2=msg.arg2;
        handler.sendMessageDelayed(msg2, DelayUtil.getShortDelay(msg.arg1,msg.arg2));
        retryCount++;
    }

    private void stopRetry(Handler handler){
        handler.removeMessages(0);
        responseReceived=false;
        // Clearing sendPending after the last retry keeps a late reply from being forwarded.
        sendPending=false;
        retryCount=0;
        callback.close();
    }




    public void setCallback(ByteWriter callback) {
        this.callback=callback;
    }


    public void start(){
        sendPending=true;
        int delay=sendStartCommand();
        Message msg=handler.obtainMessage();
        msg.what=0;
        msg.arg1=delay;
        msg.arg2=9;//超时后重发
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(delay,9));
    }

    private int sendStartCommand(){
        int delay=sendHex(START_CODE,null,true);
        return delay;
    }



    @Override
    public void onDataReceived(Context context, byte[] data, int length) {
        // Only the first reply while pending is forwarded; length is ignored and the whole array
        // is written.
        if (sendPending){//没有等待回复的命令，则不处理数据
            responseReceived=true;
            sendPending=false;
            callback.write(data);
        }
    }

    public static String getLastPayload(){
        return  lastPayload;
    }
}
