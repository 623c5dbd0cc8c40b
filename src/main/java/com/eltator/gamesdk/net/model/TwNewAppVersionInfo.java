/*
 * Version check response that holds a single key string.
 */
package com.eltator.gamesdk.net.model;

/**
 * 版本检测返回 (do=update，旧接口)
 */
public class TwNewAppVersionInfo extends BaseData {

    private String key;

    public String getKey() {
        return key;
    }
}
