/*
 * Reads and clears the stored crash log through SPUtils.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 崩溃日志：保存在 SPUtils 的 CRASHHANDLERINFO 中，时间在 ERRORLOGTIME 中
 */
public class TwCrashHandlerInfoUtils {

    private static final String CRASHHANDLERINFO = "CRASHHANDLERINFO";
    private static final String ERRORLOGTIME = "ERRORLOGTIME";

    /**
     * 读取保存的崩溃日志，没有时为 ""
     */
    public static String getCrashHandlerInfo(Context context) {
        // The String default makes SPUtils read a string, so the cast holds as long as the key was
        // stored as a string.
        return (String) SPUtils.get(context, CRASHHANDLERINFO, "");
    }

    /**
     * 上报成功后删除崩溃日志
     */
    public static void delCrashHandlerInfo(Context context) {
        // Passing null makes SPUtils remove both keys, so a later read returns "".
        SPUtils.put(context, CRASHHANDLERINFO, null);
        SPUtils.put(context, ERRORLOGTIME, null);
    }
}
