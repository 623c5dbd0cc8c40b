/*
 * Hosts H5 jump and payment pages in a WebView that tags its user agent with the app version,
 * exposes the "twAnd" JavaScript bridge, and routes every link through its own client. Links with
 * the alipays: or weixin: schemes go to an external app or a separate activity when the required
 * package is installed. Other links reload in place only when UrlUtil.keepInWebview agrees.
 * Page-finished events reach the callback set by setCallback unless the page is blank, and
 * onDestroy clears the context and callback.
 */
package com.eltator.mobile.webview.androidwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.util.UrlUtil;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;

import java.util.ArrayList;

/**
 * 跳转h5  支付h5
 */
public class H5Webview extends WebView implements IWebview {

    private Context mContext;
    /**
     * Collects every URL passed to shouldOverrideUrlLoading in arrival order, duplicates included,
     * except URLs containing /Payment/WeiXinH5.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    private WebViewLoadProcess mH5WebviewLoadCallback;
    private int cnt;
    private TwLoadingDialog twLoadingDialog;
    private String mBasicUrl;
    /**
     * Set to 1 when the last loaded resource equalled mBasicUrl, so that onLoadResource can treat
     * the next resource differently.
     */
    private int mWebCnt;

    public H5Webview(Context context) {
        super(context);
        Log.i("eltator", "normal webview");
        mContext = context;
        initwebview();
    }

    public H5Webview(Context context, AttributeSet attr) {
        super(context, attr);
        Log.i("eltator", "normal webview");
        mContext = context;
        initwebview();

    }

    private H5Webview initwebview() {
        // setMediaPlaybackRequiresUserGesture exists only from API 17. The guard allows media to
        // play without a tap where the method exists and skips the call on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setDomStorageEnabled(true);
        setUa();
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("eltator", "load finish");
                // Blank pages are skipped so loadBlank does not report a finished load. The null
                // check covers the time before setCallback runs and the time after onDestroy.
                if (mH5WebviewLoadCallback != null && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    mH5WebviewLoadCallback.onLoadFinish();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling drops any page or resource whose certificate fails, instead of
                // loading it.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (cnt == 0) {
                    cnt++;
                }
                // Example: the resource equal to mBasicUrl sets mWebCnt to 1 and still reaches
                // super. The next resource, whatever its URL, resets mWebCnt to 0 and returns
                // before super. Matching then starts over with the resource after that.
                if (mWebCnt > 0) {
                    mWebCnt = 0;
                    return;
                }
                if (url.equals(mBasicUrl)) {
                    mWebCnt++;
                }
                super.onLoadResource(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.contains("/Payment/WeiXinH5")) {
                    loadHistoryUrls.add(url);
                }
                // For alipays: links, an installed package opens the link through an ACTION_VIEW
                // intent, and a missing package only shows a toast.
                if (parseAlipayScheme(url)) {
                    if (!Util.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                        Toast.makeText(mContext, "您尚未安装支付宝", Toast.LENGTH_LONG).show();

                    } else {
                        final Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                } else {
                    // For weixin: links, the link is passed to TwWebReActivity as pay_url with bg
                    // set to wei, but only when the checked package is installed. Otherwise a
                    // toast is shown.
                    if (!url.startsWith("weixin:")) {
                        if (UrlUtil.keepInWebview(mContext, url)) {
                            // Other links load in this view only when keepInWebview approves. If
                            // it does not, nothing loads.
                            view.loadUrl(url);
                        }
                    } else {
                        if (!Util.isAppInstalled(mContext, "com.tencent.mm")) {
                            Toast.makeText(mContext, "您尚未安装微信", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(mContext, TwWebReActivity.class);
                            intent.putExtra("pay_url", url);//传入微信外链
                            intent.putExtra("bg", "wei");
                            mContext.startActivity(intent);
                        }
                    }
                }
                // Returning true in every branch stops the WebView from loading the URL on its
                // own, so the explicit view.loadUrl above is the only way these links change the
                // page.
                return true;
            }
        });


        setWebChromeClient(new WebChromeClient());
        return this;
    }

    public H5Webview setBasicUrl(String url) {
        mBasicUrl = url;
        return this;
    }

    private void setUa() {
        String ua = getSettings().getUserAgentString();
        String define_ua = "";
        try {
            // Example: versionName 2.1 and versionCode 30 append " TW_Webview(wzcq)/2.1.30" to the
            // default user agent.
            define_ua = " TW_Webview(wzcq)/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "." + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, define_ua stays empty and the default user agent is
            // kept unchanged.
            e.printStackTrace();
        }
        getSettings().setUserAgentString(ua + define_ua);
    }

    private boolean parseAlipayScheme(String url) {
        boolean flag = false;
        if (url.startsWith("alipays:")) {
            flag = true;
        } else {
            Log.i("pay", "alipay return fasle ");
            flag = false;
        }

        return flag;
    }

    @Override
    public void setCallback(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void loadwebUrl(String url) {
        Log.i("eltator", "gameUrl is " + BaseService.INGAME + url);
        // The URL is loaded directly here, and BaseService.INGAME appears only in the log line.
        loadUrl(url);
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
        mContext = null;
        mH5WebviewLoadCallback = null;
    }
}
