// Stand-in for com.ss.android.common.lib.EventUtils (ByteDance applog analytics): logs the reported events.
package com.ss.android.common.lib;

import android.util.Log;

/**
 * Unlike the library's EventUtils, which reports each of these calls as an analytics event, this
 * class only writes the arguments to logcat and sends nothing.
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void setCheckout(String contentType, String contentName, String contentId, int contentNumber,
                                   boolean isVirtualCurrency, String virtualCurrency, String currency, boolean isSuccess) {
        Log.i(TAG, "checkout type=" + contentType + " name=" + contentName + " id=" + contentId
                + " num=" + contentNumber + " virtual=" + isVirtualCurrency + " virtualCurrency=" + virtualCurrency
                + " currency=" + currency + " success=" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "purchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " num=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
