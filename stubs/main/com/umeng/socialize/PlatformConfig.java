// Stand-in for Umeng share's PlatformConfig, not the real library: no platform is reached, so the keys go unused.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String id, String secret, String redirectUrl) {
    }

    public static void setQQZone(String id, String secret) {
    }
}
