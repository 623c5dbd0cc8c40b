/*
 * Supplies the WebViewClient and the URL-loading step for the system WebView in cache mode.
 */
package com.eltator.mobile.webview.androidwebview;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.mobile.webview.inter.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 系统内核缓存webview的客户端与加载
 */
public class H5WebviewManager {

    /**
     * Each call returns a new TwWebViewClient that reports load progress to the given callback.
     */
    public static WebViewClient getWebViewClient(WebView webView, WebViewLoadProcess callback) {
        return new TwWebViewClient(callback);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 低版本没有shouldInterceptRequest(WebView, WebResourceRequest)，记录请求头
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
        }
    }
}
