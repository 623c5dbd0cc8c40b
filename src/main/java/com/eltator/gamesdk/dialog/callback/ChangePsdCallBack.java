/*
 * Single no-argument callback for a successful password reset.
 */
package com.eltator.gamesdk.dialog.callback;

/**
 * 重设密码成功的回调
 */
public interface ChangePsdCallBack {
    void changePsdSucceed();
}
