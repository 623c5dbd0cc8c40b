/*
 * Wraps android.util.Log under one fixed tag: d and the single-argument e log only when DEBUG is
 * true, while i, w and the Throwable overloads always log; each message is prefixed with "", so a
 * null message prints as "null".
 */
package com.eltator.reportbus.util;

import android.util.Log;

public final class Logger {
    /**
     * Public and mutable; callers switch debug output on at runtime.
     */
    public static boolean DEBUG = false;
    private static String TAG = "SdkCorpReport";

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, "" + msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, "" + msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, "" + msg, tr);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, "Something Wrong!", tr);
    }
}
