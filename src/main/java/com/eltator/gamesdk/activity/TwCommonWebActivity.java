/*
 * Hosts a general-purpose in-app web page. onCreate sets the layout, initView adds a full-size
 * WebView into the blank container, and initWebView configures it and loads the "url" extra,
 * sometimes prefixed with a login redirect built from TwBaseInfo.gTwLoginReturn. After each page
 * finishes, NewWebViewClient hooks the page's back buttons to a JavaScript bridge that closes the
 * activity, and reports the "action" extra once. The back key walks the web history first, with
 * isWebViewGoBack letting that navigation through untouched. File picks from the page go through a
 * system chooser and return via onActivityResult into whichever callback was stored, while
 * downloads go to an external browser.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

/**
 * 通用webview
 */

public class TwCommonWebActivity extends Activity {

    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private Uri imageUri;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; onActivityResult answers it
     * once and then clears it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Uri-array callback stored by onShowFileChooser; onActivityResult answers and clears it the
     * same way.
     */
    private ValueCallback<Uri[]> uploadFiles;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public ValueCallback<Uri> mUploadMessage;
    private WebView webView;
    private ProgressBar eltator_webview_pb;
    private String title;
    /**
     * Set by onKeyDown just before goBack so that the next shouldOverrideUrlLoading returns false
     * and lets the WebView handle the history step itself; that method resets it.
     */
    private boolean isWebViewGoBack;
    private LinearLayout eltator_ll_blank_view;

    /**
     * Guards the report in onPageFinished so it is sent at most once per activity instance, even
     * though onPageFinished runs for every page loaded.
     */
    private boolean mIsReport = false;
    private String mAction;

    // 登录态拼接头：会话id、用户id、时间戳与签名，目标地址拼在末尾
    private String urlHead = TwBaseInfo.gTwLoginReturn == null ? "" :
            "https://www.sdkhost.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gTwLoginReturn.getSessionid()
                    + "&userid=" + TwBaseInfo.gTwLoginReturn.getUid() + "&time=" + System.currentTimeMillis() / 1000
                    + "&sign=" + MD5.getMD5String(TwBaseInfo.gTwLoginReturn.getSessionid() + System.currentTimeMillis()
                    / 1000 + TwBaseInfo.gTwLoginReturn.getUid() + "YOUR_SIGN_KEY") + "&url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait orientation is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_common_webview"));
        initView();
    }

    private void initView() {
        eltator_webview_pb = (ProgressBar) findViewById(TwUtils.addRInfo("id", "eltator_activity_common_webview"));
        eltator_ll_blank_view = (LinearLayout) findViewById(TwUtils.addRInfo("id", "eltator_ll_blank_view"));
        // The WebView is created in code and placed in the blank container; onDestroy drops this
        // reference.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        eltator_ll_blank_view.addView(webView);
        initWebView();
    }


    @SuppressWarnings("deprecation")
    private void initWebView() {
        // A null or empty action disables the one-time report in onPageFinished.
        mAction = getIntent().getStringExtra("action");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The layout algorithm is set three times in this method; this last call, NARROW_COLUMNS,
        // is the one in effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        //注入JS接口
        webView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        webView.setWebViewClient(new NewWebViewClient());
        // This plain client is replaced further down by the anonymous WebChromeClient that tracks
        // progress and handles file choosers.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        //LOLLIPOP以上不允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String url = getIntent().getStringExtra("url");
        // When is_join_head is present, its boolean alone decides prefixing; when absent, the
        // choice depends on the URL text and the login state.
        boolean headflag = getIntent().hasExtra("is_join_head");
        // With a null or empty url nothing is loaded, but the remaining settings below are still
        // applied.
        if (!TextUtils.isEmpty(url)) {
            if (headflag) {//强制拼接
                if (getIntent().getBooleanExtra("is_join_head", false)) {//拼接
                    url = urlHead + url;
                    webView.loadUrl(url);
                } else {//不拼接
                    webView.loadUrl(url);
                }
            } else {
                // URLs containing "53kf" are always loaded without the login prefix.
                if (url.contains("53kf")) {
                    webView.loadUrl(url);
                } else {
                    if (TwBaseInfo.gTwLoginReturn != null && TwBaseInfo.gTwLoginReturn.getUid() != null) {
                        if (url.contains("phpsessid=") && url.contains("time=")) {
                            Log.e("eltator", "in params url : " + url);
                        } else {
                            url = urlHead + url;
                        }
                        webView.loadUrl(url);
                    } else {
                        webView.loadUrl(url);
                    }
                }
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //回调当前网页加载进度
                if (eltator_webview_pb != null) {
                    // At 100 the bar is hidden, and nothing here makes it visible again on later
                    // loads.
                    if (newProgress == 100) {
                        eltator_webview_pb.setVisibility(View.GONE);
                    }
                    if (eltator_webview_pb != null)
                        eltator_webview_pb.setProgress(newProgress);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Log.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());

                return super.onJsConfirm(view, url, message, result);
            }

            // These overloads carry no @Override; they match the callback names older WebView
            // versions call for file inputs, and each stores the single-Uri callback before
            // opening the chooser.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                Log.i("test", "openFileChooser 1");
                TwCommonWebActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                Log.i("test", "openFileChooser 2");
                TwCommonWebActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                TwCommonWebActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this callback will be answered, so
                // onActivityResult must call it, with null on cancel.
                TwCommonWebActivity.this.uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });

        //下载交给浏览器处理
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the URL is opened by an external app
                // through downloadByBrowser.
                downloadByBrowser(url);
            }
        });

        //不允许file协议页面访问其他来源
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        //不允许访问文件
        webView.getSettings().setAllowFileAccess(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView = null;
    }

    //添加JavaScript
    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context c) {
        }

        @JavascriptInterface
        public void closeActivity() {
            Log.i("eltator", "JavascriptInterfaces -- openImage（）");
            finish();
        }
    }

    /**
     * Each script runs as a separate javascript: load and replaces the onclick of only the first
     * element with that class, so a page lacking one class fails only that script and the other
     * two still bind.
     */
    private void bindBackButtonsToClose() {
        try {
            webView.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"bnt-back\")[0];" +
                    "btnback.onclick=function()" +
                    "{" +
                    "window.imagelistner.closeActivity(); " +
                    "};" +
                    "})();");
            webView.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"goBack\")[0];" +
                    "btnback.onclick=function()" +
                    "{" +
                    "window.imagelistner.closeActivity(); " +
                    "};" +
                    "})();");
            webView.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"back\")[0];" +
                    "btnback.onclick=function()" +
                    "{" +
                    "window.imagelistner.closeActivity(); " +
                    "};" +
                    "})();");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", e.getMessage().toString() + "---bnt-back is null");
        }
    }


    class NewWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("www", "onPageFinished" + url);
            // Bindings are redone on every finished page because each navigation produces a fresh
            // DOM.
            bindBackButtonsToClose();
            if (!mIsReport && !TextUtils.isEmpty(mAction)) {
                mIsReport = true;
                LogReportUtils.getDefault().onIntervalReport(mAction);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("eltator", "NewWebViewClient url : " + url);
            // A navigation triggered by the back key is handed back to the WebView (false) so
            // history stays intact.
            if (isWebViewGoBack) {
                isWebViewGoBack = false;
                return false;
            } else {
                // Any other URL is loaded into this same WebView and true is returned, keeping
                // links inside the activity.
                view.loadUrl(url);
                return true;
            }


        }


    }

    //手动接管物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back steps through it instead of closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && webView != null) {
            isWebViewGoBack = true;
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On success the picked file's Uri comes from intent.getData(); the array callback
        // receives it as a one-element array, so a null data Uri yields [null].
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFile != null) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null
                            : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null
                            : intent.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }

    /**自带浏览器进行下载
     * url 下载地址
     */
    private void downloadByBrowser(String url) {
        // ACTION_VIEW with CATEGORY_BROWSABLE asks the system to open the download URL in a
        // browser-capable app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }


}
