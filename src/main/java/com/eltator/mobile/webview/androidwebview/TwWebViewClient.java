/*
 * A WebViewClient that reports page-finished events to a WebViewLoadProcess and lets
 * UrlUtil.keepInWebview decide which links the WebView loads. It also passes every resource
 * request to the cachewebviewlib interceptor singleton, so that cached responses can be served.
 */
package com.eltator.mobile.webview.androidwebview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.mobile.util.UrlUtil;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class TwWebViewClient extends WebViewClient {
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public TwWebViewClient(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("eltator", "load finish");
        if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
            Log.i("eltator", "url isn't blank");
            // No null check is made here, so the constructor needs a non-null callback for any
            // non-blank page that finishes.
            mH5WebviewLoadCallback.onLoadFinish();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself. Returning true, which happens
        // when keepInWebview rejects the link, makes the WebView skip it.
        return !UrlUtil.keepInWebview(view.getContext(), url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // This request-based overload is called from API 21 onward, and the URL-string overload
        // below serves older versions. A null response from either lets the WebView fetch the
        // resource normally.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

}
