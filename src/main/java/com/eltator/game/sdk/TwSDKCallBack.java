package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

/**
 * 游戏接入SDK时实现的回调接口
 */
public interface TwSDKCallBack {

    /**
     * 初始化结果 1:成功 2:失败
     */
    void onInitResult(int code);

    /**
     * 登录结果
     */
    void onLoginResult(TwUser user, boolean success);

    /**
     * 注销结果 8:注销成功
     */
    void onLogoutResult(int code);

    /**
     * 支付结果 10:成功 11:失败 33:取消
     */
    void onPayResult(int code);

    /**
     * 退出结果
     */
    void onExitResult(boolean success);
}
