/*
 * Copies the app id, key and channel id from the manifest meta-data into the shared TwBaseInfo
 * fields. It switches BaseService to a backup domain only when one has been saved in preferences.
 * setAppInfo should run before any code that reads those TwBaseInfo fields.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * SDK 配置：应用信息与服务器地址
 */
public class TWConfig {

    /**
     * 读取清单文件中的应用信息
     */
    public static void setAppInfo(Activity activity) {
        TwBaseInfo.gContext = activity;
        TwBaseInfo.gAppId = getStringFromMateData(activity, "ELTATOR_APPID");
        TwBaseInfo.gAppKey = getStringFromMateData(activity, "ELTATOR_APPKEY");
        int channelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID");
        // getInt yields 0 when the key is missing or not an integer, so the channel falls back to
        // "67". A manifest value of 12 becomes "12".
        TwBaseInfo.gChannelId = Integer.toString((channelId == 0) ? 67 : channelId);
    }

    /**
     * 使用已保存的备用域名设置服务器地址
     */
    public static void setHostAddress(Activity activity) {
        // An empty or absent saved value leaves BaseService untouched.
        if (!TextUtils.isEmpty((String) SPUtils.get(activity, "BACKUPDOMAIN", ""))) {
            BaseService.initBackupDomainUrl(activity);
        }
    }

    // 纯数字的meta-data会被存为Integer，统一按字符串读取
    private static String getStringFromMateData(Activity activity, String key) {
        Object value = TWHttpUtils.getObjectFromMateData(activity, key);
        // A missing key or an unreadable manifest gives "" rather than the text "null".
        return value == null ? "" : String.valueOf(value);
    }
}
