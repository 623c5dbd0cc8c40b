/*
 * Device helpers for statistics: an identifier with fallbacks, plus network and install checks
 * that delegate to CommonFunctionUtils.
 */
package com.eltator.gamesdk.statistics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltator.gamesdk.base.CommonFunctionUtils;

public class Util {

    /**
     * 设备id：优先 IMEI，取不到时用 ANDROID_ID，都没有时为 ""
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceParams(Context context) {
        // Without a context there are no system services, so the method returns the same empty
        // value as the last fallback.
        if (context == null) {
            return "";
        }
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限或系统不允许读取 IMEI
        }
        // isEmpty also covers a null IMEI. Any exception from getDeviceId, e.g. a
        // SecurityException, leaves deviceId empty, so ANDROID_ID is read here as well.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // ANDROID_ID can also be null, so callers always get a non-null string.
        return deviceId == null ? "" : deviceId;
    }

    public static boolean isNetworkConnected(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return CommonFunctionUtils.isAppInstalled(context, packageName);
    }
}
