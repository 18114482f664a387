/*
 * Static helpers for files on external storage, for zero-padded timestamp strings, for the Android
 * API level, and for reversing the byte order of hex strings. The file helpers quietly do nothing,
 * or return null or an empty list, when external storage is not mounted. Most I/O errors are
 * printed rather than thrown; writeFile is the exception and rethrows.
 */
package com.sollanex.tkb.btjar.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StorageUtil {
	/**
	 * These paths are built once when the class loads, from the external storage root at that
	 * moment.
	 */
	public static final String CONFIG_DIR = (android.os.Environment.getExternalStorageDirectory() + "/bletest/config/");

	public static final String SCRIPT_DIR = (android.os.Environment.getExternalStorageDirectory() + "/bletest/script/");
	public static final String SCRIPT_MANAGE_DIR = (android.os.Environment.getExternalStorageDirectory() + "/bletest/scriptmana/");

	public static final String DEFAULT_LOG_DIR = Environment.getExternalStorageDirectory() + "/bletest/defaultlog/";
	public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/bletest/log/";

	public static final String DEFAULT_SCRIPT_DIR = Environment.getExternalStorageDirectory() + "/bletest/defaultscript/";
	public static final String CONFIG_FILE = "config.txt";
	public static final String CONFIG1_FILE = "config1.txt";
	public static final String DEFAULT_SCRIPT_FILE = "default_script.txt";

	public static void writeLog(String content) {
		try {

			StringBuffer sb = new StringBuffer().append(content + "\n");

			Calendar calendar = Calendar.getInstance();
			// One file per hour; month is Calendar.MONTH + 1 because that field counts from 0, and
			// parts are not zero-padded, so month 3, day 5, hour 14 gives
			// "bluetoothlog-<year>-3-5-14.txt".
			String fileName = "bluetoothlog-" + calendar.get(Calendar.YEAR) + "-" + (1 + calendar.get(Calendar.MONTH)) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-"
					+ calendar.get(Calendar.HOUR_OF_DAY) + ".txt";
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory() + "/tkb/" + "baolilog/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Opened in append mode, so entries from the same hour accumulate in one file.
				FileOutputStream fout = new FileOutputStream(path + fileName, true);
				try {
					byte[] bytes = sb.toString().getBytes();
					fout.write(bytes);
				} finally {
					fout.close();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends content plus a newline to pathDir + filename, creating the directory first; pathDir
	 * must end with a separator because the two are joined directly.
	 */
	public static void appendFile(String pathDir, String filename, String content) {
		try {
			StringBuffer sb = new StringBuffer().append(content + "\n");

			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				Logger.error(pathDir + filename);
				File dir = new File(pathDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream fout = new FileOutputStream(pathDir + filename, true);
				try {
					byte[] bytes = sb.toString().getBytes();
					fout.write(bytes);
				} finally {
					fout.close();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static List<File> listFiles(String pathDir) {
		List<File> current_files = new ArrayList<File>();
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Logger.error(pathDir);
			File f = new File(pathDir);
			if (f.exists()) {
				// listFiles returns null when the path is not a directory or cannot be read; that
				// case, like a missing path, yields an empty list.
				File[] current_farray = f.listFiles();
				if (current_farray != null && current_farray.length > 0) {
					for (int d = 0; d < current_farray.length; d++) {
						File ff = current_farray[d];
						if (ff != null) {
							current_files.add(ff);
						}
					}
				}
			}

		}
		return current_files;
	}

	/**
	 * Does nothing unless storage is mounted and all three arguments are non-null. Otherwise it
	 * deletes any existing file and writes the content with no trailing newline. I/O errors are
	 * printed and then rethrown.
	 */
	public static void writeFile(String pathDir, String filename, String content) throws Exception {

		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) && pathDir != null && filename != null && content != null) {
			Logger.error(pathDir + filename);
			StringBuffer sb = new StringBuffer().append(content);
			File dir = new File(pathDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File fff = new File(pathDir + filename);
			if (fff.exists()) {
				fff.delete();
			}
			try {
				FileOutputStream fout = new FileOutputStream(fff);
				try {
					byte[] bytes = sb.toString().getBytes();
					fout.write(bytes);
				} finally {
					fout.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	public static String readFile(String pathDir, String fileName) {
		String res = null;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Logger.error(pathDir + fileName);

			try {
				File dir = null;
				// With a null fileName, pathDir itself is treated as the file to read.
				if (fileName != null) {
					dir = new File(pathDir + fileName);
				} else {
					dir = new File(pathDir);
				}

				InputStream is = new FileInputStream(dir);
				// The buffer is sized from the file length, so files over Integer.MAX_VALUE bytes
				// overflow this int cast.
				int size = (int) dir.length();
				byte[] buffer = new byte[size];
				try {
					// A single read call fills the buffer; the bytes are then decoded with the
					// platform default charset. Returns null when storage is unmounted or the file
					// is missing.
					is.read(buffer);
				} finally {
					is.close();
				}
				res = new String(buffer);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Null, a zero-length CharSequence, an empty Collection or Map, and an Object array all of
	 * whose elements are empty by this same test all count as empty. Any other object, including a
	 * number, counts as non-empty, so {null, ""} is empty but {null, 0} is not.
	 */
	public static boolean isEmpty2(Object object) {
		boolean result;
		if (object == null) {
			result = true;
		} else if (object instanceof CharSequence) {
			result = ((CharSequence) object).length() == 0;
		} else if (object instanceof Collection) {
			result = ((Collection<?>) object).isEmpty();
		} else if (object instanceof Map) {
			result = ((Map<?, ?>) object).isEmpty();
		} else if (object instanceof Object[]) {
			Object[] objects = (Object[]) object;
			if (objects.length == 0) {
				result = true;
			} else {
				boolean empty = true;
				for (int i = 0; i < objects.length; i++) {
					// The first non-empty element ends the scan early.
					if (!isEmpty2(objects[i])) {
						empty = false;
						break;
					}
				}
				result = empty;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Month and day are zero-padded to two digits; with single "-", month 3 and day 5 give
	 * "<year>-03-05", and a null or empty separator joins them directly.
	 */
	public static String getDateString(String single) {
		Calendar calendar = Calendar.getInstance();

		String year = calendar.get(Calendar.YEAR) + "";

		int month = calendar.get(Calendar.MONTH) + 1;
		String monthstr = month < 10 ? "0" + month : month + "";

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String daystr = day < 10 ? "0" + day : day + "";

		return single != null && single.length() > 0 ? (year + single + monthstr + single + daystr) : (year + monthstr + daystr);
	}

	/**
	 * With single ":", 9:05:07 gives "09:05:07"; without a separator it gives "090507".
	 */
	public static String getTimeString(String single) {
		Calendar calendar = Calendar.getInstance();

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourstr = hour < 10 ? "0" + hour : hour + "";

		int minute = calendar.get(Calendar.MINUTE);
		String minutestr = minute < 10 ? "0" + minute : minute + "";

		int second = calendar.get(Calendar.SECOND);
		String secondstr = second < 10 ? "0" + second : second + "";

		return single != null && single.length() > 0 ? (hourstr + single + minutestr + single + secondstr) : (hourstr + minutestr + secondstr);
	}

	/**
	 * The separator goes between all six fields; a null or empty one gives a 14-character run of
	 * year, month, day, hour, minute and second for four-digit years.
	 */
	public static String getDateTimeString(String single) {
		Calendar calendar = Calendar.getInstance();

		String year = calendar.get(Calendar.YEAR) + "";

		int month = calendar.get(Calendar.MONTH) + 1;
		String monthstr = month < 10 ? "0" + month : month + "";

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String daystr = day < 10 ? "0" + day : day + "";

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourstr = hour < 10 ? "0" + hour : hour + "";

		int minute = calendar.get(Calendar.MINUTE);
		String minutestr = minute < 10 ? "0" + minute : minute + "";

		int second = calendar.get(Calendar.SECOND);
		String secondstr = second < 10 ? "0" + second : second + "";

		return single != null && single.length() > 0 ? year + single + monthstr + single + daystr + single + hourstr + single + minutestr + single + secondstr : (year + monthstr + daystr + hourstr
				+ minutestr + secondstr);
	}

	/**
	 * Callers compare this with 18 to decide whether the BLE classes can be used.
	 */
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Decodes the hex to bytes, copies them in reverse order and re-encodes, so "112233" becomes
	 * "332211"; the hex digits inside each byte keep their order.
	 */
	public static String reverseHexBytes(String hexStr) {
		byte[] bytes = ByteUtils.hexToBytes(hexStr);
		byte[] temp = new byte[bytes.length];
		for (int i = 0; i < bytes.length; ++i) {
			temp[i] = bytes[bytes.length - 1 - i];
		}
		return ByteUtils.bytesToHex(temp);
	}
}
