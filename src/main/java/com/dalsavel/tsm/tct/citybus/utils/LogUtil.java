package com.dalsavel.tsm.tct.citybus.utils;

/** The screens' older name for ZLog. */
public class LogUtil extends ZLog {

    public static void log(String msg) {
        d(msg);
    }
}
