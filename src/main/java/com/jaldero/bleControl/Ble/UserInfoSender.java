/*
 * Packs three numeric strings and an age worked out from a birth year into one four-byte packet
 * sent as command 4.
 */
package com.jaldero.bleControl.Ble;

import android.content.Context;

import java.util.Calendar;

public class UserInfoSender extends CommandFrame {
    public static final byte CMD_USER_INFO_ACK = (byte)-124;
    public static final byte COMMAND_USER_INFO = 0x04;
    private Context context;

    public UserInfoSender(Context context) {
        this.context = context;
    }

    public void sendUserInfo(String firstByte, String secondByte, String thirdByte, String birthday) {
        // Nothing is sent unless all four strings are non-null and non-empty.
        if (birthday != null && (birthday == null || !(birthday.equals(""))) && firstByte != null && (firstByte == null || !(firstByte.equals(""))) && secondByte != null && (secondByte == null || !(secondByte.equals(""))) && thirdByte != null && (thirdByte == null || !(thirdByte.equals("")))) {
            // The first four characters of the birthday are the birth year
            String birthYear = birthday.substring(0, 4);
            // Calendar field 1 is YEAR, so age is the current year minus the birthday's first four
            // characters read as a number; a non-numeric prefix throws NumberFormatException.
            int age = Calendar.getInstance().get(1) - Integer.parseInt(birthYear);
            // Each value keeps only its low byte, so "300" is sent as 44.
            byte[] data = new byte[]{(byte)Integer.parseInt(firstByte), (byte)Integer.parseInt(secondByte), (byte)Integer.parseInt(thirdByte), (byte)age};
            this.sendPacket((byte)4, data, data.length);
        }

    }

    public void sendData(Context context, byte[] data, int length) {
    }
}
