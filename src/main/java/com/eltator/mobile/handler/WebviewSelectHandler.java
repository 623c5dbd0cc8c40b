/*
 * Chooses a WebView variant from boolean manifest metadata flags, read through
 * TWHttpUtils.getBooleanFromMateData, together with a process-wide flag recording whether X5
 * initialisation succeeded. A failed X5 init forces the cache variant on and the X5-plus-cache
 * variant off, whatever the metadata says.
 */
package com.eltator.mobile.handler;

import android.content.Context;

import com.eltator.game.sdk.utils.TWHttpUtils;

public class WebviewSelectHandler {

    public static final String X5_WEBVIEW = "X5_WEBVIEW";
    public static final String NORMAL_WEBVIEW = "NORMAL_WEBVIEW";
    public static final String CACHE_WEBVIEW = "CACHE_WEBVIEW";
    /**
     * Starts true, so the metadata decides until setX5InitSuccess(false) is called. Being static,
     * it is shared by every caller in the process.
     */
    private static boolean isX5InitSuccess = true;

    public static boolean isX5InitSuccess() {
        return isX5InitSuccess;
    }

    public static void setX5InitSuccess(boolean x5InitSuccess) {
        isX5InitSuccess = x5InitSuccess;
    }

    /**
     * 获取系统配置选定的是否是X5内核webview
     */
    public static boolean isX5Webview(Context context) {
        return TWHttpUtils.getBooleanFromMateData(context, "H5GAME_ISX5WEBVIEW");
    }

    /**
     * 获取系统内核网页
     */
    public static boolean isNormalWebview(Context context) {
        // This is true only when none of the other three selections holds. After a failed X5 init,
        // isCacheWebview returns true, so this then always returns false.
        return !isX5Webview(context) && !isCacheWebview(context) && !isX5andCacheWebview(context);
    }

    /**
     * 是否是Web缓存
     */
    public static boolean isCacheWebview(Context context) {
        // A failed X5 init overrides the metadata and selects the cache WebView.
        if (!isX5InitSuccess()) {
            return true;
        }

        return TWHttpUtils.getBooleanFromMateData(context, "H5GAME_ISCACHEWEBVIEW");
    }

    /**
     * X5内核加缓存
     */
    public static boolean isX5andCacheWebview(Context context) {
        if (!isX5InitSuccess()) {
            return false;
        }

        return TWHttpUtils.getBooleanFromMateData(context, "H5GAME_ISX5ANDCACHEWEBVIEW");
    }

}
