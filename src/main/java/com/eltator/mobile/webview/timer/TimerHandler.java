/*
 * Posts a one-shot delayed task on the main Looper and calls the callback only if the Activity is
 * not finishing by then.
 */
package com.eltator.mobile.webview.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eltator.mobile.webview.inter.ITmer;

/**
 * 计时器：延时结束后在主线程回调一次
 */
public class TimerHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void start(final Activity activity, long delayMs, final ITmer tmer) {
        // Each call posts its own task, so calling start twice gives two callbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    tmer.onTimesUp();
                }
            }
        }, delayMs);
    }
}
