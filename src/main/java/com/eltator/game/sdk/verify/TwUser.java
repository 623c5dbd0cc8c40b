/*
 * Login user model filled by Gson from the login JSON, so each field name must match its JSON key
 * exactly; float_window_config shows this with its underscores. suc is set by TWSDK after parsing.
 * FloatWindowConfig holds three int switches for float-window entries.
 */
package com.eltator.game.sdk.verify;

/**
 * 登录用户信息，字段名与登录结果json的key一致
 */
public class TwUser {

    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String sessionid;
    /**
     * Defaults to false; TWSDK.onEltatorLoginResult sets it to true whenever the JSON parses.
     */
    private boolean suc;
    /**
     * Null when the JSON has no such key, so callers must check it before reading the switches.
     */
    private FloatWindowConfig float_window_config;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public FloatWindowConfig getFloat_window_config() {
        return float_window_config;
    }

    /**
     * 悬浮窗功能开关 1:显示
     */
    public static class FloatWindowConfig {
        private int logout;
        private int bind_phone;
        private int real_name;

        public int getLogout() {
            return logout;
        }

        public int getBind_phone() {
            return bind_phone;
        }

        public int getReal_name() {
            return real_name;
        }
    }
}
