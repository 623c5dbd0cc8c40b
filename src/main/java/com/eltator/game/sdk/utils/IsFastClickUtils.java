/*
 * Debounces clicks with one static timestamp shared by all callers, so a tap on one button counts
 * against the next tap anywhere.
 */
package com.eltator.game.sdk.utils;

/**
 * 防止重复点击
 */
public class IsFastClickUtils {

    private static long lastClickTime = 0L;

    /**
     * 距上次调用不足 intervalMs 毫秒时返回 true
     */
    public static boolean isFastClick(long intervalMs) {
        long time = System.currentTimeMillis();
        boolean isFast = time - lastClickTime < intervalMs;
        // The time is stored even for a fast click, so rapid repeated taps keep extending the
        // block.
        lastClickTime = time;
        return isFast;
    }
}
