/*
 * Prefixes every tag with "Unity-SDK-" and writes through android.util.Log at the chosen priority;
 * for example, tag "copyAssets" becomes "Unity-SDK-copyAssets".
 */
package com.miletra.sdk.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil
{
    private static final String GLOBAL_TAG = "Unity-SDK";
    private static final boolean DEBUG = false;

    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void Init(Context context)
    {

    }

    private static void print(int priority, String tag, String msg, boolean onlyDebug)
    {
        // DEBUG is a false constant, so messages flagged onlyDebug, which only debug() passes, are
        // never printed.
        if (onlyDebug && !DEBUG)
        {
            return;
        }
        Log.println(priority, String.format("%s-%s", GLOBAL_TAG, tag), msg);
    }

    public static void debug(String tag, String debugMsg)
    {
        // Printed only when DEBUG is on, at ERROR priority, so it shows even under strict log
        // filters.
        print(Log.ERROR, tag, debugMsg, true);
    }

    public static void v(String tag, String verbose)
    {
        print(Log.VERBOSE, tag, verbose, false);
    }

    public static void d(String tag, String debug)
    {
        print(Log.DEBUG, tag, debug, false);
    }

    public static void i(String tag, String info)
    {
        print(Log.INFO, tag, info, false);
    }

    public static void w(String tag, String warn)
    {
        print(Log.WARN, tag, warn, false);
    }

    public static void e(String tag, String error)
    {
        print(Log.ERROR, tag, error, false);
    }

    public static void e(String tag, Exception exp)
    {
        // The whole stack trace becomes one message string, logged at ERROR.
        print(Log.ERROR, tag, Log.getStackTraceString(exp), false);
    }
}
