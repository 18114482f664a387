// Stand-in for Umeng share's Config, not the real library.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
