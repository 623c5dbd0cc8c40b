/*
 * Static helpers for resources looked up by name, screen size, SharedPreferences in the same file
 * SPUtils uses, and parsing of saved-account JSON. Methods without a Context use
 * TwBaseInfo.gContext, or the application from TWSDK when that is null.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TwUtils {

    private static Context getContext() {
        return TwBaseInfo.gContext != null ? TwBaseInfo.gContext : TWSDK.getInstance().getApplication();
    }

    /**
     * 按名字取资源id，type 为 "id"、"layout"、"drawable"、"string" 等，找不到时为0
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(getContext(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier searches the app's own package. A name with no resource yields 0, and
        // passing 0 on, e.g. to inflate or getString, makes Resources throw NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 按名字取字符串资源
     */
    public static String getString(String name) {
        return getContext().getResources().getString(addRInfo("string", name));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Same file name as SPUtils, so values written by either class are visible to the other.
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringKeyForValue(Context context, String key) {
        // A missing key gives "", never null; getStringKeyForBoolValue likewise falls back to
        // false.
        return getSharedPreferences(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * 保存字符串，value 为 null 时删除该项
     */
    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // This overwrites any string stored under the key; reading it back with
        // getStringKeyForValue would then throw ClassCastException.
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 解析老版本保存的账号信息：[{"账号":"密码"},...]
     */
    public static List<LoginInfo> getLoginInfo(Context context, String value) {
        // Always returns a list; empty or null input gives an empty list.
        List<LoginInfo> loginInfos = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return loginInfos;
        }
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each object may hold several account keys, and each key becomes its own
                // LoginInfo: [{"a":"1","b":"2"},{"c":"3"}] yields three records, with passwords 1,
                // 2 and 3.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray names = jsonObject.names();
                // names() is null for an empty object, so that object is skipped.
                if (names == null) {
                    continue;
                }
                for (int j = 0; j < names.length(); j++) {
                    String account = names.getString(j);
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setU(account);
                    loginInfo.setP(jsonObject.getString(account));
                    loginInfos.add(loginInfo);
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop but keeps the records already added; a bad third
            // element still returns the first two.
            Log.e("eltator", "getLoginInfo exception , e : " + e);
        }
        return loginInfos;
    }
}
