/*
 * Turns DownloadManager content changes into handler messages, so the handler can query the
 * download progress. The isFinish flag gates onChange: startDownloadProgress clears it and posts
 * one immediate update, and onDownloadFinish sets it and drops any queued update.
 */
package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 描    述：监听DownloadManager数据库的变化，通知handler去查询并发送下载进度
 */

public class DownloadChangeObserver extends ContentObserver {

    //handler收到该消息时查询下载进度并通过EventBus发送
    public static final int MSG_DOWNLOAD_PROGRESS = 1;

    private Handler mHandler;
    private boolean isFinish = false;

    public DownloadChangeObserver(Handler handler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        mHandler = handler;
    }

    /**
     * 下载数据库变化时回调（已下载字节数变化）
     */
    @Override
    public void onChange(boolean selfChange) {
        if (!isFinish) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
        }
    }

    /**
     * 任务已经在下载中，立即刷新一次进度，之后由onChange继续更新
     */
    public void startDownloadProgress() {
        isFinish = false;
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
    }

    /**
     * 下载结束，不再更新进度
     */
    public void onDownloadFinish() {
        isFinish = true;
        mHandler.removeMessages(MSG_DOWNLOAD_PROGRESS);
    }
}
