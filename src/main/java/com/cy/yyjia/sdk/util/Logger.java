package com.cy.yyjia.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "YYJ-SDK";

    /**
     * Set from the manifest's debug_logcat: log lines reach logcat only when it is on.
     */
    public static boolean logcatEnabled = false;

    /**
     * Set by SdkCenter.setDebugMode: debug lines (d) also reach logcat when it is on.
     */
    public static boolean debugMode = false;

    public static void log(String msg) {
        if (logcatEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (logcatEnabled || debugMode) {
            Log.d(TAG, msg);
        }
    }
}
