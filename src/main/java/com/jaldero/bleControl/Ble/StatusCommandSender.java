/*
 * Sends the status request, command 0x2B with payload {2}, once with no retry, and passes every
 * reply given to onDataReceived to the registered callback.
 */
package com.jaldero.bleControl.Ble;

/**
 *  The class is responsible for sending command and get status from hardware
 */
public class StatusCommandSender extends CommandFrame {

    public static final byte commandCode=0x2B;
    public static final byte ackCode= (byte) 0xAB;

    private static StatusCommandSender instance;
    private ByteWriter callback;

    public static StatusCommandSender getInstance(){
        if(instance==null) {
            synchronized (StatusCommandSender.class){
                if (instance==null){
                    instance = new StatusCommandSender();
                }
            }
        }
        return  instance;
    }

    private StatusCommandSender(){
    }

    public void onDataReceived(byte[] data){
        // Data is forwarded without checks; with no callback set it is dropped.
        if(callback!=null)
            callback.write(data);
    }

    public void setCallback(ByteWriter callback) {
        this.callback=callback;
    }

    public void requestStatus(){
        byte payload[]=new byte[]{0x2};//write 0x2;
        // The result of sendPacket is ignored, since no timeout is scheduled here.
        sendPacket(commandCode,payload,payload.length);
    }
}
