/*
 * Static helpers that convert between ints, packed BCD, raw bytes and hex text, compare, copy and
 * fill byte ranges, and format cent amounts. Hex parsing goes through NIBBLE_TABLE, which the
 * static block fills before any method can run. Hex output either comes from Integer.toHexString,
 * which gives lowercase text, or is written from a 16-entry table into byte arrays. The BCD amount
 * path runs formatBcdAmount, then the array overload of bytesToHex, then formatAmountDigits, which
 * edits its digit buffer in place through copyPrefix. Apart from the static tables and debugFlag,
 * no state is shared, so the methods need no call order.
 */
package com.sollanex.tkb.btjar.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ByteUtils {
	/**
	 * Indexed directly by a char or byte value, so only 0–127 are valid indexes: a negative byte
	 * or a char above 127 throws ArrayIndexOutOfBoundsException. Every entry that initNibbleTable
	 * does not set reads as 0.
	 */
	static byte[] NIBBLE_TABLE = new byte[128];
	static {
		initNibbleTable();
	}
	static byte[] HEX_DIGITS = { (byte) '0', (byte) '1', (byte) '2', (byte) '3',
			(byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
			(byte) '9', (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D',
			(byte) 'E', (byte) 'F', };

	/**
	 * Fills three runs of codes: the ten starting at 48 get 0–9, and the six starting at 97 and
	 * the six starting at 65 each get 10–15.
	 */
	private static void initNibbleTable() {
		for (int i = 0; i <= 9; i++) {
			NIBBLE_TABLE[i + 48] = (byte) (i);
		}
		for (int i = 0; i <= 5; i++) {
			NIBBLE_TABLE[i + 97] = (byte) (i + 10);
		}
		for (int i = 0; i <= 5; i++) {
			NIBBLE_TABLE[i + 65] = (byte) (i + 10);
		}
	}

	/**
	 * 转换8位的2进制 to bits[0]是最高位,bits[7]是最低位
	 */
	public static int[] toBits(int b) {
		int[] bits = new int[8];

		for (int i = 0; i < 8; i++) {
			// Shifts by 7 down to 0, so toBits(5) gives [0,0,0,0,0,1,0,1]; any bits of b above the
			// low eight are ignored.
			bits[i] = (b >> 8 - i - 1) & 0x01;
		}

		return bits;
	}

	/**
	 * Packs number two decimal digits per byte, filling from the last byte backwards. For
	 * toBcd(1234, 3), 34 goes to bcd[2] as 0x34 and 12 goes to bcd[1] as 0x12; then number is 0
	 * and the loop stops, leaving bcd[0] = 0. Digits beyond 2*size are dropped.
	 */
	public static byte[] toBcd(int number, int size) {
		byte[] bcd = new byte[size];
		int index = 1;
		while (index <= size) {
			int lastTwoNum = number % 100;
			bcd[size - index] = (byte) ((lastTwoNum / 10) * 16 + lastTwoNum
					% 10);
			// Subtracting the remainder first lets the zero test end the loop as soon as no higher
			// digits remain, which leaves the leading bytes at 0.
			number -= lastTwoNum;
			if (number == 0)
				break;
			number /= 100;
			index++;
		}
		return bcd;
	}

	/**
	 * Reads size BCD bytes from position, most significant byte first. For 0x12 0x34 with size 2,
	 * the first byte adds 1*1000 + 2*100 and the second adds 3*10 + 4, giving 1234.
	 */
	public static int bcdToInt(byte[] bcd, int position, int size) {
		int ret = 0;
		int m = size * 2;
		for (int i = 0; i < size; i++) {
			int multi = power(10, m - 1);
			// Makes the byte unsigned, so 0x99, stored as -103, reads as 153 and splits into the
			// nibbles 9 and 9.
			int ubyte = (bcd[position + i] >= 0) ? bcd[position + i]
					: bcd[position + i] + 256;
			ret += ubyte / 16 * multi + ubyte % 16 * multi / 10;
			m -= 2;
		}
		return ret;
	}

	/**
	 * Multiplies x into itself n-1 times. For n of 1 or less the loop never runs and x itself is
	 * returned; bcdToInt only calls this with n of at least 1.
	 */
	public static int power(int x, int n) {
		int result = x;
		for (int i = 1; i < n; i++) {
			result *= x;
		}
		return result;
	}

	/**
	 * Parses two characters per byte, high nibble first. With an odd length the last character is
	 * ignored, and characters outside the table's three runs count as 0.
	 */
	public static byte[] hexToBytes(String hexString) {
		int size = hexString.length() / 2;
		byte[] result = new byte[size];
		char[] hexChars = hexString.toCharArray();
		for (int i = 0; i < size; i++) {
			int idx2 = i * 2;
			int high = (nibbleValue(hexChars[idx2]) << 4);
			result[i] = (byte) (high | nibbleValue(hexChars[idx2 + 1]));
		}
		return result;
	}

	/**
	 * Reads character pairs as bytes in little-endian order, so the text bytes "3412" give 0x34 +
	 * (0x12 << 8) = 0x1234. A fifth pair would shift by 32, and Java keeps only the low five bits
	 * of a shift distance.
	 */
	public static int hexBytesToInt(byte[] hexBytes) {
		int result = 0;
		for (int i = 0; i < hexBytes.length / 2; i++) {
			result += ((NIBBLE_TABLE[hexBytes[i * 2]] << 4) + NIBBLE_TABLE[hexBytes[i * 2 + 1]]) << (i * 8);
		}
		return result;
	}

	/**
	 * Little-endian: the bytes 0x34, 0x12 give 0x1234. The & 0xff keeps sign bits out of each
	 * byte.
	 */
	public static int bytesToIntLE(byte[] bytes, int startPos, int length) {
		int result = 0;
		for (int i = 0; i < length; i++) {
			result += (bytes[startPos + i] & 0xff) << (i * 8);
		}
		return result;
	}

	/**
	 * Uses the same pairing and little-endian order as hexBytesToInt, starting at startPos. Here
	 * length counts characters, so an odd length leaves its last character unread.
	 */
	public static int hexBytesToIntAt(byte[] hexBytes, int startPos, int length) {
		int result = 0;
		for (int i = 0; i < length / 2; i++) {
			result += ((NIBBLE_TABLE[hexBytes[i * 2 + startPos]] << 4) + NIBBLE_TABLE[hexBytes[i * 2 + startPos + 1]]) << (i * 8);
		}
		return result;
	}

	/**
	 * Writes the low length bytes of value as character pairs, least significant byte first, so
	 * (0x1234, 2) gives "3412". Once value reaches 0 the remaining pairs are "00". A negative
	 * value gives all "00", because the first test already fails.
	 */
	public static byte[] intToHexChars(int value, int length) {
		byte[] ret = new byte[length * 2];
		for (int i = 0; i < length; i++) {
			if (value > 0) {
				ret[i * 2] = HEX_DIGITS[(value & 0xF0) >> 4];
				ret[i * 2 + 1] = HEX_DIGITS[value & 0xF];
				value = value >> 8;
			} else {
				ret[i * 2] = (byte) '0';
				ret[i * 2 + 1] = (byte) '0';
			}
		}
		return ret;
	}

	/**
	 * Stores value little-endian in length bytes and stops once the remaining value is 0, leaving
	 * the later bytes at 0; (0x1234, 3) gives "341200". A negative value never reaches 0 under the
	 * sign-extending shift, so every byte is filled.
	 */
	public static String intToHexString(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (0xff & value);
			value = value >> 8;

			if (value == 0)
				break;
		}

		return bytesToHex(bytes);
	}

	/**
	 * Works like intToHexChars without the value test, so every pair comes from the value. The
	 * sign-extending shift gives negative values "FF" pairs, so -1 with length 2 gives "FFFF".
	 */
	public static byte[] intToHexCharsPadded(int value, int length) {
		byte[] ret = new byte[length * 2];
		for (int i = 0; i < length; i++) {
			ret[i * 2] = HEX_DIGITS[(value & 0xF0) >> 4];
			ret[i * 2 + 1] = HEX_DIGITS[value & 0xF];
			value = value >> 8;
		}
		return ret;
	}

	/**
	 * Writes value big-endian into length bytes: (0x1234, 3) gives 00 12 34. For a length above 4
	 * the shift distance passes 32, and Java uses only its low five bits, so the leading bytes
	 * repeat lower ones.
	 */
	public static byte[] intToBytesBE(int value, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) ((value >> (length - 1 - i) * 8) & 0xFF);
		}
		return result;
	}

	public static byte[] intToBytesLE(int value, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) (value & 0xFF);
			value = value >> 8;
		}
		return result;
	}

	public static int bytesToIntBE(byte[] bytes, int index, int length) {
		int ret = 0;
		for (int i = index; i < index + length; i++) {
			// Each step shifts the earlier bytes left by 8, so only the last four bytes of the
			// range remain in the int.
			ret = (ret << 8) | (bytes[i] & 0xFF);
		}
		return ret;
	}

	public static int bytesToInt(byte[] bytes) {
		return bytesToIntBE(bytes, 0, bytes.length);
	}

	public static String bytesToHex(byte[] bytes) {
		return bytesToHexRange(bytes, 0, bytes.length);
	}

	public static String bytesToHexRange(byte[] bytes, int startPos, int length) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int v = bytes[startPos + i] & 0xFF;
			// Integer.toHexString gives a single character below 0x10, so this zero keeps every
			// byte at two characters, and {0x0A, 0xFF} gives "0aff".
			if (v < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(v));
		}
		return hex.toString();
	}

	private static byte nibbleValue(char c) {
		return NIBBLE_TABLE[c];
	}

	/**
	 * Returns null for a null bitmap; otherwise returns the PNG encoding of the whole bitmap,
	 * built in memory.
	 */
	public static byte[] bitmapToPngBytes(Bitmap source) {
		byte[] result = null;
		ByteArrayOutputStream baos = null;
		if (source != null) {
			try {
				baos = new ByteArrayOutputStream();
				source.compress(Bitmap.CompressFormat.PNG, 100, baos);
				result = baos.toByteArray();
			} finally {
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Encodes msg in GBK and writes each byte as two lowercase hex digits. A failed encoding
	 * returns null, and so does a null msg, because its NullPointerException is caught too.
	 */
	public static String stringToGbkHex(String msg) {
		try {
			byte[] bytes = msg.getBytes("GBK");
			StringBuilder result = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Adding 2048 maps any signed byte into 1920–2175, which always has three hex
				// digits; dropping the first digit leaves the unsigned byte. So -1 gives 2047 =
				// 0x7ff, kept as "ff", and 65 gives 0x841, kept as "41".
				result.append(Integer.toHexString(b + 2048).substring(1));
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Keeps the first three characters and everything from index 7 on, so "12345678901" becomes
	 * "123****8901". A string shorter than 7 characters throws StringIndexOutOfBoundsException.
	 */
	public static String maskPhone(String number) {
		return new StringBuilder().append(number.substring(0, 3)).append("****")
				.append(number.substring(7)).toString();
	}

	/**
	 * When exactly one argument is null, the other array itself is returned rather than a copy, so
	 * the caller shares it.
	 */
	public static byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
		if (bytes1 == null && bytes2 == null) {
			return null;
		} else if (bytes1 != null && bytes2 == null) {
			return bytes1;
		} else if (bytes1 == null && bytes2 != null) {
			return bytes2;
		} else {
			int totalLen = bytes1.length + bytes2.length;
			byte[] result = new byte[totalLen];
			System.arraycopy(bytes1, 0, result, 0, bytes1.length);
			System.arraycopy(bytes2, 0, result, bytes1.length, bytes2.length);

			return result;
		}
	}
	/**
	 * Overwrites a fixed file with a header line that holds mark and the array length, then the
	 * bytes in hex, each bytes per line. A value such as 0x0A is written as one character, so
	 * lines are not fixed-width. An each of 0 throws ArithmeticException at the modulo, and
	 * IOExceptions are printed and swallowed.
	 */
	public static void  writeDebugDump(int each,byte[] bytes,String mark){
		System.out.println("*******************"+mark+"*******************");
		FileWriter fw = null;
		try {
			File f = new File("/sdcard/error/out.txt");
			fw = new FileWriter(f);
			fw.write("*******************"+mark+"*******************"+bytes.length);
			fw.write("\r\n");
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i<bytes.length;i++){
				sb = sb.append(Integer.toHexString(bytes[i] & 0xFF));
				if((i+1)%each==0){
					fw.write(new String(sb));
					fw.write("\r\n");
					sb = new StringBuffer();
				}
			}
			
			// Writes the partial last line when the array length is not a multiple of each.
			if (sb.length() > 0) {
				fw.write(new String(sb));
				fw.write("\r\n");
			}
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	 public static String byteToHex(byte b){
	        String hex = Integer.toHexString(b & 0xFF);
	        // Pads single-digit results, so 0x05 gives "05".
	        if(hex.length()==1){
	            hex = '0' + hex;
	        }
	        return hex;   
	    }

    public static boolean debugFlag = false;

    /**
     * Returns the index just past the first NUL byte, or length if none is found.
     */
    public static int findNul(byte[] buffer, int length) {
        // For {65, 0, 66} with length 3 the loop stops after the NUL and returns 2.
        int pos = 0;
        while (pos != length) {
            if (buffer[pos++] == 0) {
                break;
            }
        }
        return pos;
    }

    /**
     * Compares the arrays byte by byte as unsigned values and returns the first difference. So
     * 0x80 against 0x7F gives 128 - 127 = 1 rather than a negative signed result, and arrays that
     * match over length give 0.
     */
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

    /**
     * Uses the same unsigned rule as compareUnsigned, reading each array from its own offset.
     */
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

    /**
     * Takes the destination first, the reverse of System.arraycopy's argument order;
     * formatAmountDigits relies on this order when it copies results back.
     */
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

    /**
     * Zeroes everything before the last byte, then writes the low 32 bits of value big-endian into
     * the last four bytes. With length 6 and value 0x0102 the buffer becomes 00 00 00 00 01 02.
     * length must be at least 4.
     */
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

    /**
     * Builds four big-endian bytes in a long, so FF FF FF FF reads as 4294967295 rather than -1.
     */
    public static long readUnsignedInt(byte[] buffer) {
        return (((((((long) (buffer[0] & 0xFF)) << 8) + ((long) (buffer[1] & 0xFF))) << 8) + ((long) (buffer[2] & 0xFF))) << 8) + ((long) (buffer[3] & 0xFF));
    }

    public static long readUnsignedIntAt(byte[] buffer, int offset) {
        return (((((((long) (buffer[offset + 0] & 0xFF)) << 8) + ((long) (buffer[offset + 1] & 0xFF))) << 8) + ((long) (buffer[offset + 2] & 0xFF))) << 8) + ((long) (buffer[offset + 3] & 0xFF));
    }

    /**
     * Writes only the low 32 bits of value, big-endian, into buffer[0..3]; any higher bits are
     * dropped.
     */
    public static void writeIntBigEndian(long value, byte[] buffer) {
        buffer[0] = (byte) (value >> 24);
        buffer[1] = (byte) (value >> 16);
        buffer[2] = (byte) (value >> 8);
        buffer[3] = (byte) value;
    }

    /**
     * Treats the value as cents, so "12345" gives "123.45" and "7" gives "0.07". A non-numeric
     * string throws NumberFormatException.
     */
    public static String formatAmount(String amountStr) {
        long amount = Long.parseLong(amountStr);
        return String.format("%d.%02d", amount / 100, amount % 100);
    }

    public static String formatAmount(long amount) {
        return String.format("%d.%02d", amount / 100, amount % 100);
    }

    /**
     * Uses the same byte layout as writeIntBigEndian, but in a new four-byte array.
     */
    public static byte[] intToBytes(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Expands length bytes to hex digits and skips leading bytes equal to 48, the table code for a
     * zero nibble. It then parses what remains of the first 12 digit positions. So 00 00 00 01 23
     * 45 with length 6 gives "000000012345", start 7, and the result 12345.
     */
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
        // An all-zero input stops start at 12, where the buffer's plain 0 bytes begin, and leaves
        // an empty string, which becomes "0" here.
        if ("".equals(amountStr)) {
            amountStr = "0";
        }
        return Long.parseLong(amountStr);
    }

    /**
     * Writes two table entries per byte, high nibble first, so output needs 2*length bytes; no
     * terminator is added.
     */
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

    /**
     * Converts length characters in pairs and writes byte i/2. Bytes above 57 are uppercased and
     * reduced by 55, and all others keep only their low four bits. An odd length reads one byte
     * past the range.
     */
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

    /**
     * Prints and swallows InterruptedException, so the call can return early without telling the
     * caller.
     */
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
        // The six bytes become 12 digits, and the scan stops at the first digit that is not 48. So
        // 00 00 00 01 23 45 passes "12345" with count 5, which yields "123.45" and a length of 6.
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
        // Reached only when all 12 digits are zero; writes the fixed four-byte zero amount.
        output[0] = (byte) 48;
        output[1] = (byte) 46;
        output[2] = (byte) 48;
        output[3] = (byte) 48;
        return (byte) 4;
    }

    /**
     * Rewrites digits in place and returns the new text length. result starts as the four-byte
     * zero template followed by a 0 terminator. With 0, 1 or 2 digits, those digits fill the
     * template from the right, so a single digit takes the last place, and 4 is returned.
     */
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
            // Copies all but the last two digits, puts the separator byte 46 after them, then the
            // last two digits and a 0 terminator. So "12345" becomes "123", 46, "45", which is
            // count + 1 = 6 bytes. result holds 16 bytes, so count can be at most 14.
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
