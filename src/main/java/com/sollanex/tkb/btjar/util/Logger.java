/*
 * Wraps android.util.Log with static methods for the info, debug, error and verbose levels, each
 * under either a fixed tag or a tag the caller passes, and one shared switch silences them all
 * together.
 */
package com.sollanex.tkb.btjar.util;

import android.util.Log;

public class Logger
{
    /**
     * Used only by the four methods that take no tag argument.
     */
    private static final String TAG = "way";

    /**
     * This flag is public and mutable, so clearing it from anywhere turns off output from all
     * eight methods at once.
     */
    public static boolean enabled = true;

    private Logger()
    {
        // Throwing here also stops instances being created through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void info(String msg)
    {
        if (enabled)
            Log.i(TAG, msg);
    }

    public static void debug(String msg)
    {
        if (enabled)
            Log.d(TAG, msg);
    }

    public static void error(String msg)
    {
        if (enabled)
            Log.e(TAG, msg);
    }

    public static void verbose(String msg)
    {
        if (enabled)
            Log.v(TAG, msg);
    }

    public static void infoTagged(String tag, String msg)
    {
        if (enabled)
            Log.i(tag, msg);
    }

    public static void debugTagged(String tag, String msg)
    {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void errorTagged(String tag, String msg)
    {
        if (enabled)
            Log.e(tag, msg);
    }

    public static void verboseTagged(String tag, String msg)
    {
        if (enabled)
            Log.v(tag, msg);
    }
}
