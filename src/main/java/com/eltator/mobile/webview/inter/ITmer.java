/*
 * TimerHandler calls onTimesUp on the main thread once its delay ends.
 */
package com.eltator.mobile.webview.inter;

/**
 * 计时结束的回调
 */
public interface ITmer {

    void onTimesUp();
}
