/*
 * Runs a DownloadManager transfer in the background and turns its progress into EventBus events.
 * onStartCommand reads the URL and type extras, registers a content observer on the system
 * downloads table that is built around downLoadHandler, and hands the transfer to
 * DownloadManagerUtils. The finish callback unregisters the observer and stops the service.
 * onDestroy releases both the observer and the DownloadManagerUtils receiver.
 */
package com.eltator.gamesdk.versionupdates.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.versionupdates.DownloadChangeObserver;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.versionupdates.bean.DownLoadBean;
import de.greenrobot.event.EventBus;

/**
 * 描    述：启动下载的后台Service
 */

public class TwDownLoadService extends Service {

    private String downloadUrl;
    private String downloadType;

    private DownloadChangeObserver downloadObserver;

    //创建一个handler传入dowloadObserver里,在onChange回调中监听数据库，更新下载进度
    @SuppressLint("HandlerLeak")
    public Handler downLoadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DownloadChangeObserver.MSG_DOWNLOAD_PROGRESS) {  //判断发送消息的标记
                DownLoadBean bean = DownloadManagerUtils.getInstance().getDownloadPercentPojo();//获取下载进度
                if (bean != null) {
                    EventBus.getDefault().post(bean);
                }
            }
        }
    };


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing, so no observer is registered and no download starts.
        if (intent != null) {
            // Unregistering before registering again keeps at most one observer registered even
            // when the service is started repeatedly.
            initDownloadChangeObserver();
            downloadUrl = intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG);
            downloadType = intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE);

            // Uses the SDK's Application when it is set, and falls back to the service itself when
            // it is null.
            ContextWrapper mContext = TWSDK.getInstance().getApplication();
            if (mContext == null) {
                mContext = TwDownLoadService.this;
            }

            DownloadManagerUtils.getInstance().startDown(mContext, downloadUrl, downloadType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onDownloadFinish() {
                    //下载完成
                    if (downloadObserver != null) {
                        downloadObserver.onDownloadFinish();
                    }
                    // Unregistering here clears the field, so the later onDestroy call finds no
                    // observer to remove.
                    unregisterContentObserver();
                    stopSelf();
                }

                @Override
                public void onDownloadProgress() {
                    if (downloadObserver != null) {
                        downloadObserver.startDownloadProgress();
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 注销contentObserver
     */
    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            // Clearing the field makes repeated calls do nothing.
            downloadObserver = null;
        }
    }

    /**
     * 初始化监听ContentChange事件的对象downloadObserver
     */
    private void initDownloadChangeObserver() {
        //初始化监听ContentChange事件的对象downloadObserver（先注销上次启动时注册的）
        unregisterContentObserver();
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        if (downloadObserver != null) {
            //得到原生的DownloadManager数据库
            getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        // Also releases the receiver that DownloadManagerUtils holds, whether or not the download
        // has finished.
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }
}
