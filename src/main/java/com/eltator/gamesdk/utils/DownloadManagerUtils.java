/*
 * Downloads an APK into a public external folder through the system DownloadManager and opens the
 * package installer when it finishes. startDown reuses a file that is already present, or opens
 * the URL in a browser when the system download provider is disabled. It refuses to enqueue while
 * the stored earlier task is still pending, running or paused. Otherwise it enqueues a request,
 * saves its id through SPUtils and registers a completion receiver. That receiver calls
 * checkStatus, which installs and notifies the listener on success or shows a toast on failure.
 * The task id, file name, path, type and listener set by startDown are read by checkStatus and
 * installApk, so startDown must run first.
 */
package com.eltator.gamesdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltator.gamesdk.base.CommonFunctionUtils;

import java.io.File;

public class DownloadManagerUtils {

    public static final String StoragePublicDirectory = "/TwDownload/";
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";
    /**
     * Created lazily by getInstance with double-checked locking. volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;
    private String apkName;

    private Context appContext;
    private long downloadTaskId;
    private DownloadManager downloader;

    private File targetApkFile;
    private String downloadApkPath;
    private String downloadType;

    private DownloadListener downloadListener;

    /**
     * 下载完成监听接口
     */
    public interface DownloadListener {
        void onDownloadFinish();
    }

    /**
     * onReceive ignores the download id carried in the intent; checkStatus queries the id held in
     * downloadTaskId instead.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    public DownloadManagerUtils(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The context from the first call is the one kept; later calls ignore their argument.
     */
    public static DownloadManagerUtils getInstance(Context appContext) {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils(appContext);
                }
            }
        }
        return sAppUpgradeManager;
    }

    /**
     * 开启下载任务
     *
     * @param url
     * @param downloadType
     */
    public void startDown(String url, String downloadType, DownloadListener downloadListener) {

        // These two fields are replaced before the URL checks, so even a call that returns early
        // overwrites the previous listener and type.
        this.downloadListener = downloadListener;
        this.downloadType = downloadType;

        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The name is everything after the last slash: a URL ending in /a/game.apk gives
            // game.apk. A URL ending in a slash gives an empty name and stops below. A URL with no
            // slash keeps the whole string, because lastIndexOf returns -1 and -1 + 1 is 0.
            apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            return;
        }

        targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        if (targetApkFile == null) {
            return;
        }

        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        // installApk only checks this string for emptiness; it builds the real file location from
        // the folder and apkName.
        downloadApkPath = targetApkFile.getPath() + apkName;

        // A file with the same name already in the folder is treated as a finished download. It is
        // installed and the listener is notified without downloading again.
        File[] file = targetApkFile.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                String name = file[i].getName();
                if (apkName.equals(name)) {
                        /*
                        特别注意下载完成区分游戏内下载和手机浏览器下载，各自执行各自的安卓原生的安装逻辑。
                         */
                    installApk();

                    downloadListener.onDownloadFinish();
                    return;
                }
            }
        }

        try {

            // When the system download provider is disabled in any of these three ways, the URL is
            // opened in a browser instead. No receiver is registered on that path, so the listener
            // is never called.
            int state = appContext.getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } else {
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }

                DownloadManager.Query query = new DownloadManager.Query();
                // The id of the last enqueued task is persisted, so a download started in an
                // earlier run is still found. 0L is the default when no id was saved.
                downloadTaskId = (Long) SPUtils.get(appContext, DOWNLOADTASKTAG, 0L);
                query.setFilterById(downloadTaskId);
                Cursor cur = downloader.query(query);
                // A paused, pending or running task shows a toast and queues nothing new. A
                // finished or failed task, or an id with no row, falls through to a fresh request.
                if (cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cur.getInt(columnIndex);
                    if (DownloadManager.STATUS_PAUSED == status || DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status) {
                        cur.close();
                        Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                cur.close();

                Uri mUri = Uri.parse(url);
                DownloadManager.Request task = new DownloadManager.Request(mUri);
                task.setVisibleInDownloadsUi(true);
                task.setMimeType("application/vnd.android.package-archive");
                /** 设置用于下载时的一些属性* */
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    task.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                task.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName);
                downloadTaskId = downloader.enqueue(task);

                // Saved so that a later startDown, even in a new process, finds this task in the
                // query above.
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);

                /** 注册下载广播 */
                appContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            }

        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 检查下载状态
     */
    private void checkStatus() {
        // Needs downloader, which only the enqueue path of startDown sets. Only SUCCESSFUL and
        // FAILED end the wait; any other status leaves the receiver registered for the next
        // broadcast.
        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(downloadTaskId);

        Cursor cursor = downloader.query(query);

        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                /*
                特别注意下载完成区分游戏内下载和手机浏览器下载，各自执行各自的安卓原生的安装逻辑。
                 */

                    installApk();
                    // After unregistering, a new startDown must register the receiver again to
                    // hear the next completion.
                    appContext.unregisterReceiver(mReceiver);
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    appContext.unregisterReceiver(mReceiver);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 安装APP
     */
    private void installApk() {

        try {
            /*
    	    特别注意下载完成区分游戏内下载和手机浏览器下载，各自执行各自的安卓原生的安装逻辑。
    		 */
            if (TextUtils.isEmpty(downloadType) || !downloadType.equals("1")) {
                if (TextUtils.isEmpty(downloadApkPath)) {
                    Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                    return;
                }


                // The file is rebuilt from the public folder and apkName. If it is missing, a
                // toast is shown and nothing is launched.
                File apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);

                if (!apkFile.exists()) {
                    Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);


                // From API 24 a file URI can't be passed to another app, so a content URI comes
                // from a FileProvider. Its authority is the getApkPkg value plus
                // .eltator.fileProvider and must match a declared provider, and the installer gets
                // read permission. Older versions pass the file URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    TwLogUtils.i("app package is: " + CommonFunctionUtils.getApkPkg(appContext));
                    Uri contentUri = FileProvider.getUriForFile(
                            appContext,
                            CommonFunctionUtils.getApkPkg(this.appContext) + ".eltator.fileProvider",
                            apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                appContext.startActivity(intent);
            }
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }


    }
}
