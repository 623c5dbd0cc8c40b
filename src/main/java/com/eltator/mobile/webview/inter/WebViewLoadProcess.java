/*
 * Single callback with no arguments; IWebview takes one through setCallback.
 */
package com.eltator.mobile.webview.inter;

/**
 * 游戏页面加载完成的回调
 */
public interface WebViewLoadProcess {

    void onLoadFinish();
}
