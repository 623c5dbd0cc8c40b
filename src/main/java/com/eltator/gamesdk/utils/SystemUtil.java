/*
 * Static device facts from Build, plus a network classifier that checks Wi-Fi first and otherwise
 * maps the SIM operator code to a small int.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 1('中国-电信');2('中国-联通');3('中国-移动');4('wifi');0 其他
     */
    public static int getNetwordType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Wi-Fi takes priority even when a SIM is present, so a device on Wi-Fi reports 4
            // whatever its carrier.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 4;
            }
        }
        // Without Wi-Fi, only the SIM operator code is checked, not whether mobile data is active;
        // e.g. a device with no active network and SIM code 46001 still returns 2.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                    return 3;
                } else if (operator.equals("46001")) {
                    return 2;
                } else if (operator.equals("46003")) {
                    return 1;
                }
            }
        }
        // Unknown codes, the empty code returned when no SIM is present, and a missing telephony
        // service all end here.
        return 0;
    }
}
