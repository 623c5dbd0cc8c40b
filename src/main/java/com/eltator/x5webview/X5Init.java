/*
 * Starts the X5 web engine through QbSdk for an activity and reports the outcome to an
 * X5InitListener. init shows a loading dialog, arms a 20-second timer and asks QbSdk to
 * initialize. Whichever of the timer or onViewInitFinished runs first sets isInited, calls
 * onInitFail or onInitSuccess and dismisses the dialog. A separate TbsListener reports
 * onX5CoreInstalled after a downloaded core installs.
 */
package com.eltator.x5webview;

import android.app.Activity;
import android.util.Log;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

/**
 * 初始化x5内核
 */

public class X5Init {
    private Activity mActivity;
    /**
     * Shared by the timer task and the QbSdk callback. Once it is true, later init calls return at
     * once and the other completion path does nothing.
     */
    private volatile boolean isInited;  //只能初始化一次

    public X5Init(X5InitBuilder builder) {
        this.mActivity = builder.mActivity;
    }

    public X5Init(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Needs a non-null activity, because its application context is handed to QbSdk at the end.
     * The dialog is shown only while the activity is still alive.
     */
    public synchronized void init(final X5InitListener callback) {
        if (isInited) {
            return;
        }

        if (mActivity != null
                && !mActivity.isDestroyed()
                && !mActivity.isFinishing()) {
            TwLoadingDialog.showDialogForLoading(mActivity, mActivity.getString(TwUtils.addRInfo(mActivity, "string", "init_X5SDK")), false);
        }

        //20s后，如果x5还没成功，就用原生webview
        new TimerUtil().startTimer(new Runnable() {
            @Override
            public void run() {
                // Setting the flag here turns a late onViewInitFinished into a no-op, so the
                // caller is not told of success after being told to fall back.
                if (!isInited) {
                    isInited = true;
                    if (callback != null) {
                        Log.i("eltator", "X5初始化失败,调用原生webview");
                        callback.onInitFail();
                    }
                    TwLoadingDialog.cancelDialogForLoading();
                }
            }
        }, 20 * 1000);

        /**
         * 非wifi情况下，主动下载x5内核
         */
        QbSdk.setDownloadWithoutWifi(true);

        //设置x5内核下载回调
        setX5coreDownloadlistener(callback);

        Log.i("eltator", "isInited is " + isInited);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true); //提高webview加载内核速度
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        //创建加载x5内核
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isSuccess) {
                //x5内核初始化完成的回调，true表x5内核加载成功，否则表示x5内核加载失败,会自动切换到系统内核
                Log.i("eltator", " onViewInitFinished is " + isSuccess + "  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                if (!isInited) {
                    isInited = true;

                    // A false result still sets isInited, so the timer cannot report failure a
                    // second time.
                    if (isSuccess) {
                        if (callback != null) {
                            Log.i("eltator", "x5內核初始化成功");
                            callback.onInitSuccess();
                        }
                    } else {
                        if (callback != null) {
                            Log.i("eltator", "x5內核初始化不成功, x5内部自动切换到原生webview");
                            callback.onInitFail();
                        }
                    }
                    // The dialog is dismissed on either outcome, as in the timer path.
                    TwLoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("eltator", "X5 QbSdk onCoreInitFinished");
            }
        };

        /**
         * x5內核初始化接口
         * @param initCallback：x5内核初始化完成的回调接口，此接口回调并表示己经加载起来了，有可能特殊情况下x5内核加载失败，切换到系统内核。
         */
        QbSdk.initX5Environment(mActivity.getApplicationContext(), preInitCallback);
    }


    /**
     * 设置X5内核下载监听回调
     */
    private void setX5coreDownloadlistener(final X5InitListener callback) {
        QbSdk.setTbsListener(new TbsListener() {
            // These fields belong to this anonymous listener, so each init call that gets this far
            // installs a fresh copy with its own state.
            private boolean isInstallFinish = false;
            private int downLoadProgress = 0;
            // Lets only the first onInstallFinish decide whether onX5CoreInstalled fires.
            boolean hasCallbacked = false;

            @Override
            public void onDownloadFinish(int i) {
                Log.i("eltator", "X5 core download onDownloadFinish i = " + i);
                // Marks the download complete whatever code i carries, and onInstallFinish checks
                // for that.
                downLoadProgress = 100;
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i("eltator", "X5 core download onInstallFinish");
                isInstallFinish = i == TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS;
                if (!hasCallbacked) {
                    hasCallbacked = true;
                    // Fires only if the install succeeded and onDownloadFinish already set
                    // progress to 100. An install reported without a prior download finish still
                    // sets hasCallbacked and is never reported.
                    if (isInstallFinish && downLoadProgress == 100 && callback != null) {
                        callback.onX5CoreInstalled();
                    }
                }
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i("eltator", "X5 core download onDownloadProgress is " + i);
                if (!hasCallbacked && isInstallFinish) {
                    if (downLoadProgress == 0) {
                    } else if (downLoadProgress != 100) {
                    }
                }
            }
        });
    }


}
