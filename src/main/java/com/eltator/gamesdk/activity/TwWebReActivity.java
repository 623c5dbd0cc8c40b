package com.eltator.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.TwGetEventNotify;
import de.greenrobot.event.EventBus;

/**
 * 充值专用WEBview
 */
public class TwWebReActivity extends Activity {

    private WebView mWeb_Recharge;
    private RelativeLayout mRelativeLayout;
    private String mPath;//从上一界面中传过来的路径地址
    private final String PAY_URL = "pay_url";
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "alipay";
    private final String BACKGROUND_UPMP = "upmp";
    private final String PAY_WX = "weixin:";
    private final String PAY_AL = "alipays://";
    private final String CLOSE = "close";
    private static final String TAG = "tw->TwWebReActivity";
    /**
     * Set in onStop, so once the activity has been fully hidden, for example behind a payment app,
     * the next onResume finishes it.
     */
    private boolean isEnter;
    /**
     * Counts onPause calls; onResume finishes once it reaches 2, covering cases where the activity
     * was paused twice without ever being stopped.
     */
    private int onPauseTimes = 0;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(TwUtils.addRInfo("layout", "eltator_web_recharge"));
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        mWeb_Recharge = (WebView) findViewById(TwUtils.addRInfo("id", "eltator_web_recharge"));
        mRelativeLayout = (RelativeLayout) findViewById(TwUtils.addRInfo("id", "eltator_web_recharge_layout"));//获取用于显示界面组件的布局RelativeLayout
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);//将WebView的背景颜色设置为透明(0)
        // "alipay" and "upmp" pick a matching background drawable; any other value keeps the
        // transparent background set above.
        if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            Log.i("bg", "enter ");
            mWeb_Recharge.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_alipay_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        } else if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)) {
            mWeb_Recharge.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_pay_upmp_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");

        // A "weixin:" path cannot be shown in a WebView, so it goes straight to the system and
        // this activity closes without loading anything.
        if (mPath.startsWith(PAY_WX)) {
            Intent wxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPath));
            startPayApp(wxIntent);
            finish();
        } else {
            mWeb_Recharge.loadUrl(mPath);
            mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        }
    }

    //添加JavaScript
    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context c) {
        }

        @JavascriptInterface
        public void openImage(String src) {
            finish();
        }
    }

    /**
     * Runs after every finished page and attaches a click handler to the first <a> element that
     * calls the bridge's openImage, which finishes the activity.
     */
    private void openImage() {
        mWeb_Recharge.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function()" + "{"
                + "window.imagelistner.openImage(this.src);  }" + "})()");
    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Catches "weixin:" URLs here too, so a load that starts with that scheme still hands
            // off to the app and closes.
            if (url.startsWith(PAY_WX)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startPayApp(intent);
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("eltator", "url : " + url);
            // After handing off a payment scheme, true is returned so the WebView does not try to
            // load a URL it cannot display; other URLs fall through to the default handling.
            if (parseAlipayScheme(url)) {
                Uri alipayUri = Uri.parse(url);
                // 跳转支付宝
                Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
                startPayApp(intent);
                finish();
            } else if (url.startsWith(PAY_WX)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startPayApp(intent);
                finish();
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            openImage();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            if (handler != null) {
                handler.cancel();
            }
        }
    }

    /**
     * 判断是否为支付宝scheme
     */
    private boolean parseAlipayScheme(String scheme) {
        if (scheme.startsWith(PAY_AL)) {
            return true; // 可以匹配
        } else {
            Log.i("pay", "return fasle ");
            return false; // 不能匹配
        }
    }

    /**
     * 打开支付应用，未安装时不崩溃
     */
    private void startPayApp(Intent intent) {
        // If no installed app handles the scheme, ActivityNotFoundException is caught and only
        // logged; callers still finish afterwards.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The background drawable is cleared before finishing, and listeners are told through
        // EventBus with the "close" notification.
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new TwGetEventNotify(CLOSE));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("eltator", "OnKeyDown:" + keyCode);
        // Back closes the payment page directly rather than stepping through web history, posting
        // the same "close" event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb_Recharge.setBackground(null);
            finish();
            EventBus.getDefault().post(new TwGetEventNotify(CLOSE));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // super.onResume is wrapped so that an exception there does not stop the return-from-app
        // checks below.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEnter) {
            Log.i("xinxin", "回到XxWebReActivity");
            finish();
        } else if (onPauseTimes >= 2) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("xinxin", "XxWebReActivity onpause");
        onPauseTimes++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("xinxin", "XxWebReActivity onstop");
        isEnter = true;
    }
}
