/*
 * Lazily created singleton that holds the launching activity, its application, the listener and
 * the logged-in user, and routes results to that listener. onEltatorLoginResult parses login JSON
 * into a TwUser, stores it and passes it to onAuthResult; other results go through onResult.
 * Results produced before setSDKListener is called are dropped. The lifecycle hooks have empty
 * bodies.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.verify.TwUser;
import com.google.gson.Gson;

/**
 * SDK 核心类：保存当前用户、回调监听，分发结果
 */
public class TWSDK {

    private static TWSDK instance;

    private Activity context;
    private Application application;
    private TWSDKListener listener;
    private TwUser user;

    private TWSDK() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * getContext and getApplication return null until this has run.
     */
    public void init(Activity activity) {
        this.context = activity;
        this.application = activity.getApplication();
    }

    /**
     * 第三方渠道初始化，目前没有第三方渠道插件，直接通知初始化成功
     */
    public void thirdSDKinit() {
        // Code 1 with this message is what the listener receives for a finished init.
        onResult(1, "init success");
    }

    public void setSDKListener(TWSDKListener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public TwUser getUser() {
        return user;
    }

    public void setUserNull() {
        this.user = null;
    }

    /**
     * With no listener registered, the result is discarded.
     */
    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 官方登录结果：由登录json生成用户信息，并回调登录认证结果
     */
    public void onEltatorLoginResult(String result) {
        TwUser twUser = null;
        try {
            // Gson returns null for null or empty input, so twUser stays null; malformed JSON
            // throws and lands in the catch.
            twUser = new Gson().fromJson(result, TwUser.class);
            if (twUser != null) {
                // Any object that parses is marked successful, overriding a suc value present in
                // the JSON.
                twUser.setSuc(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "onEltatorLoginResult parse fail : " + result);
        }
        // The user is replaced even when parsing fails, so a failed parse clears the previous
        // login and onAuthResult receives null.
        this.user = twUser;
        if (listener != null) {
            listener.onAuthResult(twUser);
        }
    }

    /****************************************
     *     生命周期回调，没有渠道插件需要转发    *
     *****************************************
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
