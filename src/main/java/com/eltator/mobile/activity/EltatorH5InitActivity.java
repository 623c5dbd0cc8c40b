/*
 * Starts an H5 game. On create it applies the orientation from manifest metadata, inflates the
 * layout, prepares the web cache when a cache mode is configured, and initialises the SDK with
 * mSDKCallBack. A successful init leads to login. A successful login either builds the web view
 * or, if one already exists, reloads the game URL for the new user. In X5 mode a five-second timer
 * races the QbSdk callback, and isX5Inited lets only the first result through. startH5GameActivity
 * reaches the current instance through sInstance and posts showGame to the UI thread, which
 * creates one IWebview chosen by mode and loads the user's URL.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.handler.OrientationHandler;
import com.eltator.mobile.handler.WebviewSelectHandler;
import com.eltator.mobile.util.UrlUtil;
import com.eltator.mobile.webview.WebViewCacheUtils;
import com.eltator.mobile.webview.X5webview.H5X5CacheWebview;
import com.eltator.mobile.webview.X5webview.H5X5Webview;
import com.eltator.mobile.webview.X5webview.X5Handler;
import com.eltator.mobile.webview.androidwebview.H5CacheWebview;
import com.eltator.mobile.webview.androidwebview.H5Webview;
import com.eltator.mobile.webview.inter.ITmer;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.mobile.webview.timer.TimerHandler;
import com.tencent.smtt.sdk.QbSdk;

/**
 * H5游戏启动页：初始化SDK -> 登录 -> 打开游戏页面
 */
public class EltatorH5InitActivity extends Activity implements WebViewLoadProcess {

    /**
     * Static so the static startH5GameActivity can find the live activity. onDestroy clears it
     * only while it still points at this instance, so an older activity destroyed late does not
     * wipe a newer one.
     */
    private static EltatorH5InitActivity sInstance;

    private FrameLayout mGameLayout;
    private View mLoadingView;
    /**
     * Null until showGame runs. This null check decides both whether showGame builds a view and
     * whether a login reloads or initialises.
     */
    private IWebview mWebview;
    /**
     * Holds the last successful login's user. loadGameUrl builds the game URL from it, so it must
     * be set before any load.
     */
    private TwUser mUser;
    /**
     * Set by the first X5 result and never reset, so the timeout and the QbSdk callback together
     * start the game only once.
     */
    private boolean isX5Inited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        // A missing metadata value becomes an empty string rather than null before it reaches
        // OrientationHandler.
        Object orientation = TWHttpUtils.getObjectFromMateData(this, "H5GAME_ORIENTATION");
        new OrientationHandler().setOrientation(this, orientation == null ? "" : orientation.toString());

        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_h5_init"));
        mGameLayout = (FrameLayout) findViewById(TwUtils.addRInfo(this, "id", "eltator_fl_h5_game"));
        mLoadingView = findViewById(TwUtils.addRInfo(this, "id", "eltator_pb_h5_loading"));

        // 缓存模式在WebView之前初始化缓存
        if (WebviewSelectHandler.isCacheWebview(this) || WebviewSelectHandler.isX5andCacheWebview(this)) {
            WebViewCacheUtils.init(getApplicationContext());
        }

        // The init result arrives through mSDKCallBack, and the rest of the startup chain (login,
        // then the web view) is driven from there.
        TwAPI.getInstance().initSDK(this, savedInstanceState, mSDKCallBack);
    }

    private TwSDKCallBack mSDKCallBack = new TwSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            Log.i("eltator", "onInitResult code = " + code);
            // Only code 1 counts as success. Any other code shows a toast and the chain stops with
            // no retry.
            if (code == 1) {
                TwAPI.getInstance().login(EltatorH5InitActivity.this);
            } else {
                Toast.makeText(EltatorH5InitActivity.this, "初始化失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoginResult(TwUser user, boolean success) {
            Log.i("eltator", "onLoginResult success = " + success);
            if (!success) {
                return;
            }
            mUser = user;
            if (mWebview != null) {
                // 重新登录后加载新账号的游戏页面
                loadGameUrl();
            } else {
                initWebview();
            }
        }

        @Override
        public void onLogoutResult(int code) {
            Log.i("eltator", "onLogoutResult code = " + code);
            // On logout the page is blanked and the loading view shown again, then login is
            // requested at once. The next successful login reloads the URL because mWebview
            // already exists.
            if (mWebview != null) {
                mWebview.loadBlank();
                mLoadingView.setVisibility(View.VISIBLE);
            }
            TwAPI.getInstance().login(EltatorH5InitActivity.this);
        }

        @Override
        public void onPayResult(int code) {
            Log.i("eltator", "onPayResult code = " + code);
        }

        @Override
        public void onExitResult(boolean success) {
            Log.i("eltator", "onExitResult success = " + success);
            // Back only asks the SDK to exit; the activity finishes here, and only when the exit
            // succeeds.
            if (success) {
                finish();
            }
        }
    };

    /**
     * 登录后按配置初始化X5，再打开游戏页面
     */
    private void initWebview() {
        boolean isX5andCache = WebviewSelectHandler.isX5andCacheWebview(this);
        boolean isCache = WebviewSelectHandler.isCacheWebview(this);
        // X5加缓存、缓存模式由X5Handler打开游戏页面
        X5Handler.initQbSdk(getApplication(), this);
        if (isX5andCache || isCache) {
            return;
        }
        // Without X5 selected the game opens straight away, and showGame falls through to the
        // system H5Webview.
        if (WebviewSelectHandler.isX5Webview(this)) {
            initX5();
        } else {
            startH5GameActivity();
        }
    }

    /**
     * X5模式：初始化X5内核，失败或超时改用原生webview
     */
    private void initX5() {
        TwLoadingDialog.showDialogForLoading(this, getString(TwUtils.addRInfo(this, "string", "init_X5SDK")), false);
        // If QbSdk has not answered within 5000 ms, the timer reports the X5 result as false.
        new TimerHandler().start(this, 5000L, new ITmer() {
            @Override
            public void onTimesUp() {
                onX5InitResult(false);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(final boolean success) {
                // The QbSdk callback may come off the main thread, so the result is posted to the
                // UI thread, where isX5Inited is read and written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onX5InitResult(success);
                    }
                });
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("eltator", "X5 QbSdk onCoreInitFinished");
            }
        });
    }

    private void onX5InitResult(boolean success) {
        // Whichever of the timer and the QbSdk callback arrives second returns here.
        if (isX5Inited) {
            return;
        }
        isX5Inited = true;
        Log.i("eltator", "x5內核初始化结果 " + success);
        // The outcome is recorded before the game starts, and the loading dialog is closed in
        // either case.
        WebviewSelectHandler.setX5InitSuccess(success);
        TwLoadingDialog.cancelDialogForLoading();
        startH5GameActivity();
    }

    /**
     * 打开游戏页面
     */
    public static void startH5GameActivity() {
        final EltatorH5InitActivity activity = sInstance;
        // Does nothing before onCreate has run, after onDestroy has cleared sInstance, or while
        // the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showGame();
            }
        });
    }

    private void showGame() {
        // Returns if a web view already exists, so repeated start calls keep the first one.
        if (mWebview != null) {
            return;
        }
        // Mode checks go in priority order: X5 with cache, cache, X5, then the system WebView as
        // the default.
        if (WebviewSelectHandler.isX5andCacheWebview(this)) {
            mWebview = new H5X5CacheWebview(this);
        } else if (WebviewSelectHandler.isCacheWebview(this)) {
            mWebview = new H5CacheWebview(this);
        } else if (WebviewSelectHandler.isX5Webview(this)) {
            mWebview = new H5X5Webview(this);
        } else {
            mWebview = new H5Webview(this);
        }
        // The activity receives onLoadFinish through this callback, and that hides the loading
        // view.
        mWebview.setCallback(this);
        // The cast requires every chosen IWebview to also be a View; it fills the whole game
        // layout.
        mGameLayout.addView((View) mWebview, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadGameUrl();
    }

    private void loadGameUrl() {
        // The URL is rebuilt from mUser on each call, so after a re-login the new account's page
        // loads in the same web view.
        String url = UrlUtil.getUrl(mUser);
        mWebview.setBasicUrl(url).loadwebUrl(url);
    }

    @Override
    public void onLoadFinish() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        TwAPI.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first, then the static reference is cleared, then the SDK is
        // told, all before super.onDestroy.
        if (mWebview != null) {
            mWebview.onDestroy();
        }
        if (sInstance == this) {
            sInstance = null;
        }
        TwAPI.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
