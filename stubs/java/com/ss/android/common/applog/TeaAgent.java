// Stand-in for com.ss.android.common.applog.TeaAgent (ByteDance applog analytics): keeps the config and logs the session events.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    private static final String TAG = "TeaAgent";
    private static TeaConfig config;
    private static boolean debug;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i(TAG, "init aid=" + teaConfig.aid + " app=" + teaConfig.appName + " channel=" + teaConfig.channel);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Only logs in this stub, whereas the real applog SDK records a session start here.
     */
    public static void onResume(Context context) {
        log("onResume " + context);
    }

    public static void onPause(Context context) {
        log("onPause " + context);
    }

    static void log(String msg) {
        if (config == null) {
            Log.w(TAG, "not initialized: " + msg);
        } else if (debug) {
            Log.d(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
