/*
 * Holds the codes for time sync command 0x22 and its reply 0xA2; its receive method only reads the
 * default time zone.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;

import java.util.TimeZone;

/**
 *   时间同步命令（0x22）
 */

class TimeSyncCommand extends CommandFrame{
    public static byte ackCode=(byte)0xA2;
    public static byte statusCode=0x22;


    public void onDataReceived(Context context,byte[] data,int length){
        TimeZone tz=TimeZone.getDefault();

    }

}
