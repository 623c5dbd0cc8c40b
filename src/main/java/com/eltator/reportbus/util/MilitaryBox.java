/*
 * Static helpers for the reporting code, inheriting the hardware probes of MobileInfoUtil: runtime
 * and manifest permission checks, device identifiers, network type and availability, app version
 * lookups, timeout validation, query-string building and MD5 hex hashing. One shared MessageDigest
 * is created in the static initializer, and getMD5String is synchronized because every caller uses
 * that single instance. Most helpers return "", 0 or false when a lookup fails instead of
 * throwing; checkDuration and checkNotNull are the exceptions.
 */
package com.eltator.reportbus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MilitaryBox extends MobileInfoUtil {
    /**
     * Manifest - Storage Permission
     **/
    public static final String STORAGE[] = {"android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Manifest - Internet Permissions
     **/
    public static final String INTERNET[] = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};

    /**
     * Added to the required set only below Android Q, and checked at runtime by getDeviceId.
     */
    private static final String PHONE_STATE[] = {"android.permission.READ_PHONE_STATE"};

    /**
     * Stays null if MD5 is unavailable, in which case getMD5String returns its input unchanged.
     */
    private static MessageDigest messagedigest = null;

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            Logger.e(nsaex.getMessage());
        }
    }

    /**
     * Holds the same three permissions as INTERNET; the trailing comma adds no element.
     */
    private static final String REQUIRED[] = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",};

    /**
     * 判断权限集合
     */
    public static boolean isPermissionGroupRequested(Context context, String[] permissions) {
        // Returns false at the first denied permission after logging a warning, and true when all
        // are granted or the array is empty.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {

                String format;

                /**
                 * 针对PHONE_STATE的特殊处理
                 */
                if (permission.equals(PHONE_STATE[0]) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                    format = String.format("%s is required between android 26-29, not include 29", permission);
                } else {
                    format = String.format("%s is required in AndroidManifest.xml", permission);
                }
                Logger.w(format, null);

                return false;
            }
        }
        return true;
    }

    /**
     * 校验所有的权限
     */
    public static boolean isPermissionGroupRequested(Context context) {
        try {
            boolean permission = false;
            // This overload checks what the manifest declares, not what is granted at runtime, and
            // returns false on any Throwable.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String[] permissions = null;
            if (info != null) permissions = info.requestedPermissions;

            String[] require = REQUIRED;
            /** 对权限的特殊处理 **/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {

            } else {
                // Below Q the list becomes READ_PHONE_STATE followed by the three network
                // permissions, four entries in all.
                require = new String[PHONE_STATE.length + REQUIRED.length];

                System.arraycopy(PHONE_STATE, 0, require, 0, PHONE_STATE.length);
                System.arraycopy(REQUIRED, 0, require, PHONE_STATE.length, REQUIRED.length);
            }

            List list = null;

            // An app that declares no permissions leaves the list null, so the check fails.
            if (permissions != null && permissions.length > 0)
                list = Arrays.asList(permissions);
            if (list != null && list.containsAll(Arrays.asList(require)))
                permission = true;

            if (!permission) {
                StringBuilder builder = new StringBuilder();
                for (String req : require) {
                    builder.append(" ").append(req).append(" ");
                }
                // Lists every required permission, not just the missing ones.
                Logger.e(builder.toString() + "are required!");
            }
            return permission;
        } catch (Throwable e) {
            Logger.e(e);
        }

        return false;

    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context mContext) {
        // Returns "" when both the device and the target SDK are Q or later; otherwise a device id
        // is read only if READ_PHONE_STATE is granted at runtime, and "" is returned when it is
        // not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)
            return "";

        String id = "";
        if (isPermissionGroupRequested(mContext, PHONE_STATE)) {
            TelephonyManager telephonemanage = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonemanage) id = telephonemanage.getDeviceId();
        }
        return id;
    }

    public static String getAndroid(Context context) {
        // Returns whatever the settings provider gives for this key, which may be null.
        String android_id = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        return android_id;
    }

    /**
     * 1('中国-电信');2('中国-联通');3('中国-移动');4('wifi')
     **/
    public static int getNetWordType(Context context) {
        /** wifi 自动为4 **/
        if (isWifi(context)) {
            return 4;
        } else {
            TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (null != telephonemanage) {
                String Operator = telephonemanage.getSimOperator();
                if (Operator != null) {
                    if (Operator.equals("46000") || Operator.equals("46002") || Operator.equals("46007")) return 3;
                    else if (Operator.equals("46001")) return 2;
                    else if (Operator.equals("46003")) return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Check if there is any connectivity to a Wifi network
     */
    private static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and its type is Wi-Fi; the active network is
        // queried twice.
        if (null != connectivityManager
                && null != connectivityManager.getActiveNetworkInfo()
                && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else return false;
    }

    /**
     * 获取当前应用程序的版本名称
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // If the package lookup throws, this initial literal is returned unchanged.
        String versionName = "$Revision: df3d962eabe7 $";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取当前应用程序的版本号
     */
    public static int getAppVersionCode(Context context) {
        // Falls back to 0 when the lookup fails, after printing the stack trace.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 网络超时时间检查
     */
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        // Converts a timeout to int milliseconds: 1500 MILLISECONDS returns 1500, and 0 returns 0;
        // 1 NANOSECONDS converts to 0 ms while nonzero, so it throws "too small"; 30 days is
        // 2,592,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so it throws "too large".
        if (duration < 0) throw new IllegalArgumentException(name + " < 0");
        if (unit == null) throw new NullPointerException("unit == null");
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
        if (millis == 0 && duration > 0) throw new IllegalArgumentException(name + " too small.");
        return (int) millis;
    }

    /**
     * 验证网络是否是可用的
     * add permission
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Uses isAvailable on the active network, not whether it is connected.
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns its argument so the check can be used inline in an expression.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }

        return object;
    }

    /**
     * @param map 组织HTTP请求参数
     * @return 返回请求参数信息
     */
    public static String getParams(@NonNull HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            Set<Map.Entry<String, String>> entry = map.entrySet();
            // 遍历整个HashMap集合，取出所有的键值信息， 例如 url=baidu.com&data=info &
            for (Map.Entry<String, String> m : entry) {
                // Keys are appended raw and values are URL-encoded as UTF-8, with null becoming
                // empty; for example {a="x y"} gives "a=x+y". The order follows HashMap iteration,
                // not insertion.
                sb.append(m.getKey()).append("=").append(m.getValue() == null ? "" : URLEncoder.encode(m.getValue(), "utf-8")).append("&");
            }
            // Drops the trailing '&'; for an empty map the index is -1, so the exception is caught
            // and logged and "" is returned.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        String params = sb.toString();
        Logger.d("http params: " + params);
        return params;
    }

    /*返回形式为数字跟字符串*/
    public static synchronized String getMD5String(String s) {
        if (messagedigest == null) {
            return s;
        }

        // Uses the platform default charset; digest() resets the shared digest, so each call
        // starts fresh.
        messagedigest.update(s.getBytes());
        byte messageDigest[] = messagedigest.digest();
        StringBuilder sb = new StringBuilder(2 * messageDigest.length);
        char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (byte mb : messageDigest) {
            // Masking keeps negative bytes from making a negative index: byte 0xA7 (-89) gives
            // high nibble 0xA and low nibble 7, appending "a7".
            char c0 = HEX_DIGITS[(mb & 0xf0) >> 4]; //取字节中高 4 位的数字转换
            char c1 = HEX_DIGITS[mb & 0x0f]; //取字节中低 4 位的数字转换
            sb.append(c0);
            sb.append(c1);
        }
        return sb.toString();
    }
}
