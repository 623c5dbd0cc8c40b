/*
 * Reads typed values from the application's manifest meta-data Bundle, fetching it again from
 * PackageManager on every call. If the lookup fails or no meta-data exists, each reader returns
 * its empty value: null, 0 or false.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data
 */
public class TWHttpUtils {

    public static Object getObjectFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.get(key);
    }

    public static int getIntFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt returns 0 for a missing key or for a value stored with another type, such
        // as a string.
        return metaData == null ? 0 : metaData.getInt(key);
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Likewise false when the key is missing or is not a boolean.
        return metaData != null && metaData.getBoolean(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data.
            return appInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
