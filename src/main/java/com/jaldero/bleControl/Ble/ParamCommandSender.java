/*
 * Sends command 0x06 with a one-byte key and resends it until the matching reply arrives. Key 0
 * follows a start flow (sendPending, awaitingResponse, retryCount, message what 0); any other key
 * follows an ack flow (awaitingAck, responseReceived, ackRetryCount, what 1). onDataReceived
 * routes a reply by its first byte, forwards it only when that flow is waiting, and sets the flag
 * that the delayed handler checks. The handler resends the key carried in arg2 up to four times,
 * then removes the pending messages and closes the callback.
 */
package com.jaldero.bleControl.Ble;

import android.os.Handler;
import android.os.Message;

/**
 *  作用：　发送参数命令（0x6），失败后重试
 */

public class ParamCommandSender extends CommandFrame{

    public  static final byte commandType=0x06;
    public static final byte ackCommandType= (byte) 0x86;
    public final String tag = ParamCommandSender.class.getSimpleName();

    private static ParamCommandSender instance;

    private  boolean responseReceived=false;//是否接受到消息回复
    private  int ackRetryCount=0;//重试次数

    private boolean awaitingAck=false,awaitingResponse=false;
    private boolean sendPending=false;
    private ByteWriter callback;
    private Handler handler;
    private final int startType=0;
    private final int typeOne=1;
    private int retryCount=0;


    public static ParamCommandSender getInstance(){
        if(instance==null) {
            synchronized (ParamCommandSender.class){
                if (instance==null){
                    instance = new ParamCommandSender();
                }
            }
        }
        return  instance;
    }


    private ParamCommandSender(){
        // This Handler binds to the Looper of the thread that first calls getInstance, and all
        // retries run there.
        handler=new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case startType:
                        if(awaitingResponse){
                            // A reply came in for the start flow, so pending timeouts are dropped
                            // and the state is reset for the next command.
                            stopRetry(startType, this,msg);
                            awaitingResponse=false;
                            retryCount=0;
                        }else {
                            if(retryCount<4){
                                // The key travels in arg2 as a sign-extended int, and the cast
                                // gives the same byte back, e.g. 0x86 is stored as -122 and sent
                                // as 0x86 again.
                                transmitByte((byte)msg.arg2);
                                // Later timeouts use 20 in place of the 200 used on the first
                                // send, so retries come faster than the first wait.
                                scheduleRetry(startType,this,msg);
                                retryCount++;
                            }else {
                                stopRetry(startType, this,msg);
                                retryCount=0;
                                awaitingResponse=false;
                                // Clearing sendPending after giving up keeps a late start reply
                                // from reaching the callback.
                                sendPending=false;
                            }
                        }


                        break;
                    case typeOne:
                        if(responseReceived){
                            stopRetry(typeOne, this,msg);
                            responseReceived=false;
                            ackRetryCount=0;
                        }else {
                            if(ackRetryCount<4){
                                transmitByte((byte)msg.arg2);
                                scheduleRetry(typeOne,this,msg);
                                ackRetryCount++;
                            }else {
                                stopRetry(typeOne, this,msg);
                                responseReceived=false;
                                ackRetryCount=0;
                                // Clearing awaitingAck after giving up keeps a late ack reply from
                                // reaching the callback.
                                awaitingAck=false;
                            }
                        }
                        break;


                    default:
                        break;
                }
            }
        };
    }

    private void scheduleRetry(int what,Handler handler,Message msg){
        Message msg2=handler.obtainMessage();
        msg2.what=what;
        msg2.arg1=msg.arg1;
        msg2.arg2=msg.arg2;
        handler.sendMessageDelayed(msg2, DelayUtil.getShortDelay(msg.arg1,20));
    }

    private void stopRetry(int what,Handler handler,Message msg){
        handler.removeMessages(what);
        // The callback is used with no null check, so setCallback must run before any command's
        // retries end.
        callback.close();
    }



    public void sendCommand(final byte key){
        final Message msg=handler.obtainMessage();
        // The key goes out at once; the handler only acts on later resends, after the delay has
        // passed.
        int delay=transmitByte(key);
        msg.arg1=delay;
        msg.arg2=key;
        if (key==0){
            sendPending=true;
            msg.what=startType;
        }else {
            awaitingAck=true;
            msg.what=typeOne;
        }
        handler.sendMessageDelayed(msg, DelayUtil.getShortDelay(delay,200));
    }

    private int transmitByte(byte key){
        byte[] payload=new byte[]{key};
        int len=this.sendPacket(commandType,payload,payload.length);
        return  len;
    }



    public void onDataReceived(byte []data){
        // A reply whose first byte is 0 belongs to the start flow; any other first byte is taken
        // as an ack, and data must not be empty.
        if(data[0]==0){
            if (sendPending){//没有等待回复的命令，则不处理数据
                awaitingResponse=true;
                sendPending=false;
                callback.write(data);
            }
        }else {

            if (awaitingAck){//没有等待回复的命令，则不处理数据
                responseReceived=true;
                awaitingAck=false;
                callback.write(data);
            }
        }

    }

    public void setCallback(ByteWriter callback) {
        this.callback=callback;
    }

}
