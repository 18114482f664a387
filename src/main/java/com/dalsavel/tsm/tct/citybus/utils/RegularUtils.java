package com.dalsavel.tsm.tct.citybus.utils;

public class RegularUtils {

    /** True when the text is digits only, at least one. */
    public static boolean isInteger(String text) {
        return text != null && text.matches("\\d+");
    }
}
