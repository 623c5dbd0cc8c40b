/*
 * Configures a WebView for cache-first loading, with JavaScript, DOM storage, database and zoom
 * turned on and a "twAnd" JavaScript bridge added. The owner then attaches a load callback, and
 * the page client for it comes from H5WebviewManager. URL loads also go through H5WebviewManager,
 * and onDestroy drops the held context and callback.
 */
package com.eltator.mobile.webview.androidwebview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;

public class H5CacheWebview extends WebView implements IWebview {
    private Context mContext;
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5CacheWebview(Context context) {
        super(context);
        Log.i("eltator", "H5CacheWebview webview");
        mContext = context;
        // initwebview must run after mContext is assigned because it casts mContext to Activity
        // for the JavaScript bridge. A context that is not an Activity makes construction throw
        // ClassCastException.
        initwebview();
    }

    public H5CacheWebview(Context context, AttributeSet attr) {
        super(context, attr);
        Log.i("eltator", "H5CacheWebview webview");
        mContext = context;
        initwebview();
    }

    private H5CacheWebview initwebview() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);

        // With LOAD_CACHE_ELSE_NETWORK set below, any cached copy is used even if it has expired,
        // and the network is used only for resources not in the cache.
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // 开启缓存模式
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setJavaScriptEnabled(true);

        // The WebJs object is exposed to page scripts as the global name twAnd, so pages reach it
        // as window.twAnd once JavaScript is enabled above.
        addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");
        setWebChromeClient(new WebChromeClient());
        return this;
    }

    @Override
    public H5CacheWebview setBasicUrl(String url) {
        return this;
    }

    @Override
    public void setCallback(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;
        // Each call builds a fresh client from this view and the given callback and replaces the
        // previous client, so only the latest callback is wired in.
        this.setWebViewClient(H5WebviewManager.getWebViewClient(this, mH5WebviewLoadCallback));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void loadwebUrl(String url) {
        H5WebviewManager.loadUrl(this, url);
    }

    public void loadBlank() {
        Log.i("eltator", "gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }


    public void onDestroy() {
        // Only the references are cleared. A later setCallback is needed before a new callback can
        // be attached.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }
}
