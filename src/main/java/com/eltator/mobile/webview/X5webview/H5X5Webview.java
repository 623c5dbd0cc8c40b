/*
 * Builds an X5 web view for the game pages that routes payment links out to the Alipay or WeChat
 * apps and appends an app-version tag to the user agent. Each constructor stores the context and
 * applies the settings and the twAnd JavaScript bridge in initwebview. It then calls setUa, which
 * reads the package info through that context. setBasicUrl records the root URL that
 * onLoadResource compares against, setCallback registers the listener told about finished pages,
 * and onDestroy drops the context and listener.
 */
package com.eltator.mobile.webview.X5webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.util.UrlUtil;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class H5X5Webview extends WebView implements IWebview {

    private Context mContext;
    private WebViewLoadProcess mH5WebviewLoadCallback;

    private TwLoadingDialog twLoadingDialog;

    /**
     * Root URL from setBasicUrl, compared with each URL in onLoadResource. It is null until set,
     * so no URL matches before then.
     */
    private String mBasicUrl;
    /**
     * One-shot flag for onLoadResource: set to 1 when the root URL is seen, cleared by the next
     * callback.
     */
    private int mWebCnt;
    private int cnt;
    /**
     * Every URL that reaches shouldOverrideUrlLoading is appended here unless it contains
     * /Payment/WeiXinH5.
     */
    private  ArrayList<String> loadHistoryUrls = new ArrayList<>();

    public H5X5Webview(Context c) {
        super(c);
        Log.i("eltator", "x5 webview");
        // mContext is assigned before initwebview and setUa because both read it: the first casts
        // it for the bridge, the second asks it for package info.
        this.mContext = c;
        initwebview();
        setUa();
    }

    public H5X5Webview(Context c, AttributeSet attrs) {
        super(c, attrs);
        Log.i("eltator", "x5 webview");
        this.mContext = c;
        initwebview();
        setUa();
    }

    private H5X5Webview initwebview() {

        // setMediaPlaybackRequiresUserGesture is only called on API 17 and up, where it lets page
        // media start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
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
        // The context must be an Activity for this cast; otherwise construction fails with
        // ClassCastException.
        addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {

                   /*
                加载成功的回调
                 */

                Log.i("eltator", "load finish");
                // Reports a load only when a callback is set and the view's URL is neither empty
                // nor about:blank, so loadBlank never triggers onLoadFinish.
                if (mH5WebviewLoadCallback != null && !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank")) {
                    mH5WebviewLoadCallback.onLoadFinish();
                }

                super.onPageFinished(webView, url);

            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                Log.i("eltator", "errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                super.onReceivedError(webview, errorCode, description, failingUrl);
            }

            public void onReceivedHttpError(WebView webview, WebResourceRequest request, WebResourceResponse response) {
                Log.i("eltator", "respnse.getReasonPhrase() = " + response.getReasonPhrase());

                super.onReceivedHttpError(webview, request, response);
            }


            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时按默认处理，取消加载
                super.onReceivedSslError(view, handler, error);
            }


            // 根链接的资源请求在两次回调中只交给父类处理一次
            @Override
            public void onLoadResource(WebView view, String url) {
                if (cnt == 0) {
                    cnt++;
                }


                // Example with mBasicUrl set to U: the callback for U finds mWebCnt at 0, raises
                // it to 1 and passes U to super. The next callback, whatever its URL, only resets
                // mWebCnt to 0 and is not passed on. The one after that is handled normally again.
                if (mWebCnt > 0) {
                    mWebCnt = 0;
                } else {
                    if (url.equals(mBasicUrl)) {
                        mWebCnt++;
                    }

                    super.onLoadResource(view, url);
                }
            }

           /*
            微信/支付宝
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!url.contains("/Payment/WeiXinH5")) {
                    loadHistoryUrls.add(url);
                }

                // Dispatch: alipays: links open in the Alipay app through an ACTION_VIEW intent,
                // and weixin: links go to TwWebReActivity with the URL as pay_url and bg set to
                // wei. Any other URL is loaded here only when keepInWebview accepts it. If the
                // needed payment app is not installed, a toast is shown instead.
                if (parseAlipayScheme(url)) {
                    if (!Util.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                        Toast.makeText(mContext, "您尚未安装支付宝", Toast.LENGTH_LONG).show();
                    } else {
                        Uri alipays = Uri.parse(url);
                        Intent ie = new Intent(Intent.ACTION_VIEW, alipays);
                        mContext.startActivity(ie);
                    }
                } else if (!url.startsWith("weixin:")) {
                    // A URL rejected by keepInWebview is neither loaded nor handed to another app.
                    if (UrlUtil.keepInWebview(mContext, url)) {
                        view.loadUrl(url);
                    }
                } else {
                /*转向微信的链接用这条*/
                    if (!Util.isAppInstalled(mContext, "com.tencent.mm")) {
                        Toast.makeText(mContext, "您尚未安装微信", Toast.LENGTH_LONG).show();
                    } else {
                        Intent it = new Intent(mContext, TwWebReActivity.class);
                        it.putExtra("pay_url", url);
                        it.putExtra("bg", "wei");
                        mContext.startActivity(it);
                    }
                }

                // Always true, so X5 never loads the URL by itself; the only in-view load is the
                // explicit view.loadUrl above.
                return true;
            }


        });

        setWebChromeClient(new WebChromeClient());


        return this;
    }


    /**
     * True only for URLs beginning with alipays:. A URL beginning with https: returns false and
     * writes a log line.
     */
    private boolean parseAlipayScheme(String data) {
        boolean result = false;

        if (data.startsWith("alipays:")) {
            result = true;
        } else {
            Log.i("pay", "alipay return fasle ");
        }
        return result;
    }

    //设置basicurl
    @Override
    public H5X5Webview setBasicUrl(String url) {
        // Stored for the root-URL check in onLoadResource; returns this so calls can chain.
        this.mBasicUrl = url;
        return this;
    }

    private void setUa() {
        String ua = getSettings().getUserAgentString();
        String define_ua = "";
        try {
            // Example: versionName 2.1 and versionCode 30 give the suffix TW_Webview(wzcq)/2.1.30
            // after a leading space. If the package lookup throws, the suffix stays empty and the
            // user agent is written back unchanged.
            define_ua = " TW_Webview(wzcq)/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
                    + "." + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getSettings().setUserAgentString(ua + define_ua);
    }

    /*
    注销
    */
    public void onDestroy() {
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
        // Only the log line carries the BaseService.INGAME prefix; the view loads url exactly as
        // given.
        Log.i("eltator", "gameUrl is " + BaseService.INGAME + url);
        super.loadUrl(url);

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
