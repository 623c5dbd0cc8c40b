/*
 * Builds an X5 web view whose resource requests are answered through the cachewebviewlib
 * interceptor, with settings that prefer cached content and a JavaScript bridge named twAnd. Both
 * constructors run the same setup, so the view is ready before any load call. Callers load pages
 * with loadwebUrl or loadBlank. They register a WebViewLoadProcess with setCallback to hear about
 * finished pages, and call onDestroy to drop the context and callback references.
 */
package com.eltator.mobile.webview.X5webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eltator.mobile.util.UrlUtil;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5CacheWebview extends WebView implements IWebview {

    private Context mContext;
    /**
     * Notified from onPageFinished. It is null until setCallback runs and again after onDestroy,
     * and while it is null finished loads are not reported.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context c) {
        super(c);
        Log.i("eltator", "H5X5CacheWebview webview");
        this.mContext = c;
        initwebview();
    }

    public H5X5CacheWebview(Context c, AttributeSet attrs) {
        super(c, attrs);
        Log.i("eltator", "H5X5CacheWebview webview");
        this.mContext = c;
        initwebview();
    }


    private void initwebview() {
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        //缓存相关
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        //优先使用缓存
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //连接相互调用的js
        getSettings().setJavaScriptEnabled(true);
        // The cast requires the constructing context to be an Activity; any other Context makes
        // construction throw ClassCastException.
        addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");
        setWebViewClient(new WebViewClient() {

            //网页拦截shouldInterceptRequest，可以判断url，可以返回对本地缓存文件的读取。
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {

                // In the string-URL form of the hook, the interceptor's answer for this URL is
                // converted by the adapter into the X5 response type before it is returned to X5.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                // The X5 request is converted to the platform request type the interceptor
                // accepts, and the platform response it gives back is converted again before
                // returning to X5.
                android.webkit.WebResourceRequest webResourceRequest = WebResourceRequestAdapter.adapter(request);
                android.webkit.WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(webResourceRequest);
                return WebResourceResponseAdapter.adapter(response);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view load the URL itself. When keepInWebview rejects
                // the URL, true is returned and the load stops here, with nothing else done with
                // that URL.
                return !UrlUtil.keepInWebview(view.getContext(), url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                   /*
                加载成功的回调
                 */
                Log.i("eltator", "load finish");
                Log.i("eltator", "webView.getUrl() is " + webView.getUrl());
                // The URL check keeps blank pages from counting: after loadBlank the view's URL is
                // about:blank, so onLoadFinish is skipped. A callback must also have been set.
                if (mH5WebviewLoadCallback != null && !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank")) {
                    mH5WebviewLoadCallback.onLoadFinish();
                }
                super.onPageFinished(webView, url);
            }
        });

        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public H5X5CacheWebview setBasicUrl(String url) {
        return this;
    }

    /*
    注销
     */
    public void onDestroy() {
        // After this, onPageFinished finds no callback and reports nothing.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    //设置可见性
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    //设置callbak
    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }


    public void loadwebUrl(String url) {
        // Both branches load the page in the view. Below Lollipop the interceptor's loadUrl is
        // also handed the URL together with the view's current user agent string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
        }

    }

    @Override
    public void loadBlank() {
        Log.i("eltator", "gameUrl is loadBlank");
        super.loadUrl("about:blank");
    }

    //设置背景
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }
}
