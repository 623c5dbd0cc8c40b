/*
 * Static info and error logging under a fixed tag; String.valueOf logs a null message as "null".
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class TwLogUtils {

    private static final String TAG = "eltator";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
