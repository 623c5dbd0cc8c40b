/*
 * Starts the X5 kernel and then opens the H5 game activity, either when X5 reports its view setup
 * or when a five-second timer runs out. The static flag isX5Inited decides which of the two
 * callbacks acts; whichever runs second finds it set and does nothing. Either path records through
 * WebviewSelectHandler whether X5 is usable, closes the loading dialog and calls
 * startH5GameActivity.
 */
package com.eltator.mobile.webview.X5webview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.activity.EltatorH5InitActivity;
import com.eltator.mobile.handler.WebviewSelectHandler;
import com.eltator.mobile.webview.inter.ITmer;
import com.eltator.mobile.webview.timer.TimerHandler;
import com.tencent.smtt.sdk.QbSdk;

public class X5Handler {


    /**
     * Shared by the timer and the QbSdk callback; reset to false at the start of each X5
     * initialisation.
     */
    private static boolean isX5Inited = false;


    //初始化
    public static void initQbSdk(Application app, final Activity activity) {
        if (WebviewSelectHandler.isX5andCacheWebview(activity)) {
            Log.i("eltator", "initQbSdk begin");
            isX5Inited = false;
            TwLoadingDialog.showDialogForLoading(activity, activity.getString(TwUtils.addRInfo(activity, "string", "init_X5SDK")), false);
            // The timer is started before initX5Environment, so the 5000 ms limit covers the whole
            // initialisation. If it expires first, X5 is marked unusable.
            final TimerHandler timerHandler = new TimerHandler();
            // 超时未完成初始化则改用原生webview
            timerHandler.start(activity, 5000L, new ITmer() {
                @Override
                public void onTimesUp() {
                    if (!isX5Inited) {
                        isX5Inited = true;
                        Log.i("eltator", "X5初始化失败,调用原生webview");
                        WebviewSelectHandler.setX5InitSuccess(false);
                        TwLoadingDialog.cancelDialogForLoading();
                        EltatorH5InitActivity.startH5GameActivity();
                    }
                }
            });

            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean success) {
                    Log.i("eltator", " onViewInitFinished is " + success + "  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                    if (!isX5Inited) {
                        isX5Inited = true;
                        if (success) {
                            Log.i("eltator", "x5內核初始化成功,打开游戏页面");
                            WebviewSelectHandler.setX5InitSuccess(true);
                        } else {
                            Log.i("eltator", "x5內核初始化不成功, x5内部自动切换到原生webview");
                            WebviewSelectHandler.setX5InitSuccess(false);
                        }
                        TwLoadingDialog.cancelDialogForLoading();
                        EltatorH5InitActivity.startH5GameActivity();
                    }


                }

                @Override
                public void onCoreInitFinished() {
                    Log.i("eltator", "X5 QbSdk onCoreInitFinished");

                }
            };
            QbSdk.initX5Environment(app.getApplicationContext(), cb);


        } else if (WebviewSelectHandler.isCacheWebview(activity)) {
            // Without the X5 choice, a cache-only selection opens the game at once; if neither
            // check passes, nothing is started.
            EltatorH5InitActivity.startH5GameActivity();
        }
    }
}
