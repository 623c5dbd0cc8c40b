/*
 * Static helpers for device and package facts: API level, network availability, manifest ids,
 * version name and code, installed-package checks and the app label. Helpers given a null Context
 * return an empty value (false, "", 0), except isAppInstalled and getApkPkg, which require a
 * non-null Context.
 */
package com.eltator.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.eltator.game.sdk.utils.TWHttpUtils;

public class CommonFunctionUtils {

    /**
     * The activity argument is not read; the result is the device's SDK_INT.
     */
    public static int getAPIVersion(Activity activity) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No active network, or one not reported available, yields false.
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 渠道代理id，清单 meta-data ELTATOR_AGENTID
     */
    public static String getAgentId(Context context) {
        return getStringFromMateData(context, "ELTATOR_AGENTID");
    }

    /**
     * 推广位id，清单 meta-data ELTATOR_SITEID
     */
    public static String getSiteId(Context context) {
        return getStringFromMateData(context, "ELTATOR_SITEID");
    }

    // 纯数字的meta-data会被存为Integer，统一按字符串读取
    private static String getStringFromMateData(Context context, String key) {
        if (context == null) {
            return "";
        }
        Object value = TWHttpUtils.getObjectFromMateData(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 应用版本名
     */
    public static String getVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Missing package info or a null versionName both give "".
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static String getVersionName(Context context) {
        // Same value as getVersion.
        return getVersion(context);
    }

    /**
     * 应用版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only check that the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用名
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        // getApplicationLabel returns a CharSequence; String.valueOf turns it into plain text.
        return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * 应用包名
     */
    public static String getApkPkg(Context context) {
        // context must be non-null here.
        return context.getPackageName();
    }
}
