package com.dalsavel.tsm.tct.citybus.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    /** Hex amount in fen (as read from the card) to yuan with two decimals: "0004E2" -> "12.50". */
    public static String formatAmount(String hex) {
        return new DecimalFormat("0.00").format(Long.parseLong(hex, 16) / 100.0);
    }

    /** Hex balance in fen (as read from the card) to decimal fen for the server: "0004E2" -> "1250". */
    public static String formatAmountSZT(String hex) {
        return String.valueOf(Long.parseLong(hex, 16));
    }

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
