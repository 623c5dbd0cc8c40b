/*
 * Singleton plugin entry whose methods only write a log line; none of them performs a login,
 * logout, exit or data submission. isSupport reports every method name as unsupported.
 */
package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWUserExtraData;

/**
 * 第三方渠道用户插件入口，当前没有渠道插件
 */
public class EltatorUser {

    private static EltatorUser instance;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    /**
     * Returns false for any method name, null included.
     */
    public boolean isSupport(String method) {
        return false;
    }

    public void login() {
        Log.i("eltator", "EltatorUser login : no user plugin");
    }

    public void logout() {
        Log.i("eltator", "EltatorUser logout : no user plugin");
    }

    public void exit() {
        Log.i("eltator", "EltatorUser exit : no user plugin");
    }

    /**
     * extraData is never read, so null is accepted.
     */
    public void submitExtraData(TWUserExtraData extraData) {
        Log.i("eltator", "EltatorUser submitExtraData : no user plugin");
    }
}
