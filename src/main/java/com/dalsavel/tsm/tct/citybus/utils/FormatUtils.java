package com.dalsavel.tsm.tct.citybus.utils;

/**
 * The card engine's amount forms (com.fenvator.cardble.utils.FormatUtils) plus the date forms of the screens.
 */
public class FormatUtils extends com.fenvator.cardble.utils.FormatUtils {

    /** yyyyMMdd -> yyyy-MM-dd. */
    public static String formatDate(String date) {
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** HHmmss -> HH:mm:ss. */
    public static String formatTime(String time) {
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /** yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss; other text is returned unchanged. */
    public static String getMyDate(String time) {
        return time.length() == 14 ? formatDate(time) + " " + formatTime(time.substring(8)) : time;
    }
}
