/*
 * Static wrappers over android.util.Log with a fixed tag; String.valueOf logs a null message as
 * "null" instead of passing null on.
 */
package com.eltator.gamesdk.log;

/**
 * SDK 日志，tag 为 eltator
 */
public class Log {

    private static final String TAG = "eltator";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
