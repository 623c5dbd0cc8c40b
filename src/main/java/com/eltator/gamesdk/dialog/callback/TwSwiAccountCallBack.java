package com.eltator.gamesdk.dialog.callback;

/**
 * 自动登录Loading的回调
 */
public interface TwSwiAccountCallBack {
    //倒计时结束，自动登录
    void timeOutLogin();

    //点击切换账号
    void swiAccount();
}
