package com.dalsavel.tsm.tct.citybus.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RequestUtils {

    /** Time stamp (timeSamp, sequenceId) as yyyyMMddHHmmss. */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Maker and model, e.g. "CoolpadCoolpad 9190L". */
    public static String getModel() {
        return Build.MANUFACTURER + Build.MODEL;
    }

    /** Terminal profile sent as mobileType: model|Android release|screen width x height. */
    public static String getUEPROF(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return getModel() + "|" + Build.VERSION.RELEASE + "|" + dm.widthPixels + "x" + dm.heightPixels;
    }

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    public static String md5Digest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
