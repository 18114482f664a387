// Stand-in for Umeng share's QueuedWork, not the real library.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
