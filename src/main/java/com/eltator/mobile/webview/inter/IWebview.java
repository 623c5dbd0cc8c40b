/*
 * setBasicUrl returns an IWebview so calls can chain; every other method returns void.
 */
package com.eltator.mobile.webview.inter;

/**
 * 游戏页面webview的统一接口（系统内核/X5内核，带缓存/不带缓存）
 */
public interface IWebview {

    IWebview setBasicUrl(String url);

    void setCallback(WebViewLoadProcess callback);

    void loadwebUrl(String url);

    void loadBlank();

    void setVisibility(int visibility);

    void setBackgroundResource(int resid);

    void onDestroy();
}
