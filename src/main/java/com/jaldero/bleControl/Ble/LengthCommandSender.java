/*
 * Sends command 0x12 in two forms, an init request with payload {2} and a length request with
 * payload {1, length}, and resends either one if no reply comes in time. One shared Handler drives
 * both: each send posts a delayed message (what 0 for init, 1 for length), and when it fires the
 * handler checks responseReceived, which onDataReceived sets on any incoming data. With no reply
 * it posts a new timeout and resends, at most four times, then stops. Stopping removes the pending
 * timeouts and resets the counter and the flag, which both kinds of request share.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 *　作用: 发送长度相关命令，失败后重试
 */

public class LengthCommandSender extends CommandFrame {
    private static LengthCommandSender instance;
    public static final byte ackCode= (byte) 0x92;
    private  static final  byte commandCode=0x12;
    public static final String tag = LengthCommandSender.class.getSimpleName();
    private ByteWriter callback;
    private Handler handler;
    private final int typeZero=0;
    private final int typeOne=1;
    private int retryCount=0;
    private boolean responseReceived=false;//是否接受到消息回复



    /**
     * Lazily creates the single shared sender; the second null check under the class lock keeps
     * two racing threads from each building one.
     */
    public static LengthCommandSender getInstance(){
        if(instance==null) {
            synchronized (LengthCommandSender.class){
                if (instance==null){
                    instance = new LengthCommandSender();
                }
            }
        }
        return  instance;
    }

    private LengthCommandSender(){
        // The no-argument Handler binds to the Looper of the thread that runs this constructor, so
        // the first getInstance call must come from a thread with a Looper; timeouts and retries
        // then run on that thread.
        handler=new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case typeZero:
                        if(responseReceived){
                            stopRetry(this);
                        }else {
                            // Traced: timeouts at counts 0, 1, 2 and 3 each resend, and the count
                            // reaches 4, so the fifth timeout stops; that makes five sends in
                            // total.
                            if(retryCount<4){
                                // The new timeout is built from the first send's arg1 and arg2,
                                // not from the resend's return value, so every wait has the same
                                // length.
                                scheduleRetry(this,msg);
                                sendInitRequest();//重新发送
                            }else {
                                stopRetry(this);
                            }
                        }
                        break;
                    case typeOne:
                        if(responseReceived){
                            stopLengthRetry(this);
                        }else {
                            if(retryCount<4){
                                scheduleLengthRetry(this,msg);
                                // For length messages arg1 carries the requested length, so each
                                // resend repeats the same value.
                                sendLengthCommand(msg.arg1);
                            }else {
                                stopLengthRetry(this);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void onDataReceived(Context context, byte[] pa) {
        // Any incoming data counts as the reply, but only data whose first byte is 2 reaches the
        // callback; pa must hold at least one byte.
        responseReceived=true;
        switch (pa[0]){
            case 2:
                if (callback!=null)
                    callback.write(pa);
                break;
            default:
                break;
        }

    }
    ////for length
    private void scheduleLengthRetry(Handler handler, Message msg){
        Message msg2=Message.obtain();
        msg2.what=typeOne;
        msg2.arg1=msg.arg1;
        Bundle bd=msg.getData();
        msg2.setData(bd);
        // The Bundle carries the values from the first send (its send result and 10), so every
        // retry waits for the same time.
        handler.sendMessageDelayed(msg2, DelayUtil.getShortDelay(bd.getInt("send_length"),bd.getInt("rece_length")));
        retryCount++;
    }

    private void stopLengthRetry(Handler handler){
        // Unlike stopRetry, this leaves the callback open.
        handler.removeMessages(typeOne);
        responseReceived=false;
        retryCount=0;
    }

////for start
    private void scheduleRetry(Handler handler,Message msg){
        Message msg2=handler.obtainMessage();
        msg2.what=typeZero;
        msg2.arg1=msg.arg1;
        msg2.arg2=msg.arg2;
        handler.sendMessageDelayed(msg2, DelayUtil.getShortDelay(msg.arg1,msg.arg2));
        retryCount++;
    }

    private void stopRetry(Handler handler){
        handler.removeMessages(typeZero);
        if (callback!=null){
            // The callback is flushed only when the retries ran out with no reply; it is closed
            // either way.
            if (!responseReceived){
                callback.flush();
            }
            callback.close();
        }
        responseReceived=false;
        retryCount=0;
    }


    public void setCallback(ByteWriter callback) {
        this.callback=callback;
    }


    /**
     * 开始请求；若在时间内未收到回复，则重发该命令
     */
    public void startRequest(){
        int d=sendInitRequest();
        Message msg=handler.obtainMessage();
        msg.what=typeZero;
        msg.arg1=d;
        // 8 is the second input to getShortDelay; scheduleRetry copies it into every later
        // timeout.
        msg.arg2=8;
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(d,8));
    }


    private int sendInitRequest(){
        byte payload[]=new byte[]{2};//write 2
        int len= sendPacket(commandCode,payload,payload.length);
        return len;
    }

    public void requestLength(int length){
        int sendDelay=sendLengthCommand(length);
        Message msg=handler.obtainMessage();
        msg.what=typeOne;
        msg.arg1=length;
        Bundle bd=new Bundle();
        bd.putInt("send_length",sendDelay);
        bd.putInt("rece_length",10);
        msg.setData(bd);
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(sendDelay,10));
    }

    private int sendLengthCommand(int length){
        // Only the low byte is sent: 300 becomes 300 & 255 = 44.
        byte b=(byte)(length&255);
        byte payload[]=new byte[]{1,b};
        int len= sendPacket(commandCode,payload,payload.length);
        return len;
    }
}
