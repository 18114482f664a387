package com.sollanex.tkb.btjar.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ByteUtils2 {
    public static boolean debugFlag = false;

    /**
     * Returns the index just past the first NUL byte, or length if none is found.
     */
    public static int findNul(byte[] buffer, int length) {
        int pos = 0;
        while (pos != length) {
            if (buffer[pos++] == 0) {
                break;
            }
        }
        return pos;
    }

    public static int compareUnsigned(byte[] buf1, byte[] buf2, int length) {
        for (int i = 0; i < length; i++) {
            int b1 = buf1[i];
            if (b1 < 0) {
                b1 += 256;
            }
            int b2 = buf2[i];
            if (b2 < 0) {
                b2 += 256;
            }
            if (b1 - b2 != 0) {
                return b1 - b2;
            }
        }
        return 0;
    }

    public static int compareUnsignedRange(byte[] buf1, int offset1, byte[] buf2, int offset2, int length) {
        for (int i = 0; i < length; i++) {
            int b1 = buf1[i + offset1];
            if (b1 < 0) {
                b1 += 256;
            }
            int b2 = buf2[i + offset2];
            if (b2 < 0) {
                b2 += 256;
            }
            if (b1 - b2 != 0) {
                return b1 - b2;
            }
        }
        return 0;
    }

    public static void copyPrefix(byte[] dest, byte[] src, int length) {
        System.arraycopy(src, 0, dest, 0, length);
    }

    public static void copyRange(byte[] dest, int destOffset, byte[] src, int srcOffset, int length) {
        System.arraycopy(src, srcOffset, dest, destOffset, length);
    }

    public static void fill(byte[] buffer, byte value, int length) {
        for (int i = 0; i < length; i++) {
            buffer[i] = value;
        }
    }

    public static void fillRange(byte[] buffer, int offset, byte value, int length) {
        for (int i = 0; i < length; i++) {
            buffer[i + offset] = value;
        }
    }

    public static void writeLongToEnd(long value, byte[] buffer, int length) {
        Arrays.fill(buffer, 0, length - 1, (byte) 0);
        buffer[length - 1] = (byte) ((int) (255 & value));
        buffer[length - 2] = (byte) ((int) ((value >> 8) & 255));
        buffer[length - 3] = (byte) ((int) ((value >> 16) & 255));
        buffer[length - 4] = (byte) ((int) ((value >> 24) & 255));
    }

    public static int cStringLength(byte[] buffer) {
        int len = 0;
        while (len < buffer.length && buffer[len] != 0) {
            len++;
        }
        return len;
    }

    public static long readUnsignedInt(byte[] buffer) {
        return (((((((long) (buffer[0] & 0xFF)) << 8) + ((long) (buffer[1] & 0xFF))) << 8) + ((long) (buffer[2] & 0xFF))) << 8) + ((long) (buffer[3] & 0xFF));
    }

    public static long readUnsignedIntAt(byte[] buffer, int offset) {
        return (((((((long) (buffer[offset + 0] & 0xFF)) << 8) + ((long) (buffer[offset + 1] & 0xFF))) << 8) + ((long) (buffer[offset + 2] & 0xFF))) << 8) + ((long) (buffer[offset + 3] & 0xFF));
    }

    public static void writeIntBigEndian(long value, byte[] buffer) {
        buffer[0] = (byte) (value >> 24);
        buffer[1] = (byte) (value >> 16);
        buffer[2] = (byte) (value >> 8);
        buffer[3] = (byte) value;
    }

    public static String formatAmount(String amountStr) {
        long amount = Long.parseLong(amountStr);
        return String.format("%d.%02d", amount / 100, amount % 100);
    }

    public static String formatAmount(long amount) {
        return String.format("%d.%02d", amount / 100, amount % 100);
    }

    public static byte[] intToBytes(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static long parseBcdAmount(byte[] input, int length) {
        byte[] hexBuf = new byte[20];
        byte[] outBuf = new byte[20];
        Arrays.fill(outBuf, (byte) 0);
        Arrays.fill(hexBuf, (byte) 0);
        bytesToHex(input, length, hexBuf);
        int start = 0;
        while (start < 20 && hexBuf[start] == 48) {
            start++;
        }
        System.arraycopy(hexBuf, start, outBuf, 0, 12 - start);
        String amountStr = null;
        try {
            amountStr = new String(outBuf, 0, 12 - start, "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if ("".equals(amountStr)) {
            amountStr = "0";
        }
        return Long.parseLong(amountStr);
    }

    public static void bytesToHex(byte[] input, int length, byte[] output) {
        byte[] hexChars = new byte[]{(byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70};
        for (int i = 0; i < length; i++) {
            int value = input[i];
            if (value < 0) {
                value += 256;
            }
            output[i * 2] = hexChars[value >> 4];
            output[(i * 2) + 1] = hexChars[value & 15];
        }
    }

    public static void hexToBytes(byte[] hexInput, short length, byte[] output) {
        for (short i = 0; i < length; i = (short) (i + 2)) {
            int nibble;
            byte temp = hexInput[i];
            if (temp > (byte) 57) {
                nibble = Character.toUpperCase(temp) - 55;
            } else {
                nibble = temp & 15;
            }
            output[i / 2] = (byte) (nibble << 4);
            temp = hexInput[i + 1];
            if (temp > (byte) 57) {
                nibble = Character.toUpperCase(temp) - 55;
            } else {
                nibble = temp & 15;
            }
            int i2 = i / 2;
            output[i2] = (byte) (output[i2] + nibble);
        }
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a 6-byte BCD amount (in cents) as ASCII "x.yy" into output; returns the text length.
     */
    public static byte formatBcdAmount(byte[] input, byte[] output) {
        byte[] hexBuffer = new byte[16];
        byte[] tempBuffer = new byte[16];
        byte count;
        Arrays.fill(hexBuffer, (byte) 0);
        bytesToHex(input, 6, hexBuffer);
        hexBuffer[12] = (byte) 0;
        for (int i = 0; i < 12; i++) {
            if (hexBuffer[i] != (byte) 48) {
                System.arraycopy(hexBuffer, i, tempBuffer, 0, 12 - i);
                count = formatAmountDigits(tempBuffer, 12 - i);
                System.arraycopy(tempBuffer, 0, output, 0, count);
                return count;
            }
        }
        output[0] = (byte) 48;
        output[1] = (byte) 46;
        output[2] = (byte) 48;
        output[3] = (byte) 48;
        return (byte) 4;
    }

    static byte formatAmountDigits(byte[] digits, int digitCount) {
        byte[] result = new byte[16];
        result[0] = (byte) 48;
        result[1] = (byte) 46;
        result[2] = (byte) 48;
        result[3] = (byte) 48;
        result[4] = (byte) 0;
        byte count = (byte) digitCount;
        if (count == (byte) 0) {
            copyPrefix(digits, result, 4);
            digits[4] = (byte) 0;
        } else if (count == (byte) 1) {
            result[3] = digits[0];
            copyPrefix(digits, result, 4);
            digits[4] = (byte) 0;
        } else if (count == (byte) 2) {
            result[2] = digits[0];
            result[3] = digits[1];
            copyPrefix(digits, result, 4);
            digits[4] = (byte) 0;
        } else {
            copyPrefix(result, digits, count - 2);
            result[count - 2] = (byte) 46;
            System.arraycopy(digits, count - 2, result, count - 1, 2);
            result[count + 1] = (byte) 0;
            copyPrefix(digits, result, count + 1);
            digits[count + 1] = (byte) 0;
            return (byte) (count + 1);
        }
        return (byte) 4;
    }
}
