/*
 * Sends clock frames through the inherited sendHex, sync and zero payloads alike, under command id
 * 10.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;

public class BleClockSyncCommand extends CommandFrame {
    /**
     * Public and static, so a change affects every instance.
     */
    public static byte commandId = 10;

    /**
     * 发送时间同步数据
     *
     * @param context 上下文
     */
    public void sendClockSync(Context context) {
        sendHex(commandId, "clock", true);
    }

    /**
     * 发送0时钟数据
     *
     * @param context 上下文
     */
    public void sendZeroFrame(Context context) {
        sendHex(commandId, "0", true);
    }

}
