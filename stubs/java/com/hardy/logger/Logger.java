// Stand-in for com.hardy.logger.Logger (hardy logger library): formatted logging to android.util.Log.
package com.hardy.logger;

import android.util.Log;

public class Logger {

    private static final String TAG = "eltator";

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    // 有格式符时按格式输出，否则把参数依次拼在后面
    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        if (message != null && message.contains("%")) {
            return String.format(message, args);
        }
        StringBuilder builder = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }
}
