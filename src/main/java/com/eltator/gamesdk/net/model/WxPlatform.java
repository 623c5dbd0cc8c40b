/*
 * Response with the platform code kept as a string.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录/支付方式 (state.php)："1" 为官方
 */
public class WxPlatform extends BaseData {

    private String platform;

    public String getPlatform() {
        return platform;
    }
}
