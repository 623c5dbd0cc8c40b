package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

/**
 * SDK 内部回调监听
 */
public interface TWSDKListener {

    /**
     * 初始化、支付、注销、退出等结果
     */
    void onResult(int code, String msg);

    /**
     * 登录认证结果
     */
    void onAuthResult(TwUser user);
}
