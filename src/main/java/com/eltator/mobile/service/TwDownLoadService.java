/*
 * A started service that passes a download path and update type from its start intent to
 * DownloadManagerUtils, and stops itself when the download reports it has finished.
 */
package com.eltator.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.eltator.gamesdk.utils.DownloadManagerUtils;

public class TwDownLoadService extends Service {

    private String downloadUrl;
    private String downloadType;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download, though the base return value below still applies.
        if (intent != null) {
            // The "downloadTaskId" extra holds the download path and "downloadTaskType" holds the
            // update type, matching the keys that VersionUpdateDialog and VersionUpdateManager
            // write.
            downloadUrl = intent.getStringExtra("downloadTaskId");
            downloadType = intent.getStringExtra("downloadTaskType");

            DownloadManagerUtils.getInstance(TwDownLoadService.this)
                    .startDown(downloadUrl, downloadType,
                            new DownloadManagerUtils.DownloadListener() {
                                @Override
                                public void onDownloadFinish() {
                                    // Stopping here ends the service once the download completes.
                                    TwDownLoadService.this.stopSelf();
                                }
                            });
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
