/*
 * Downloads an update APK through the system DownloadManager and installs it once done, falling
 * back to the browser when the download provider is disabled. startDown must run first: it fills
 * appContext, apkName, downloadApkPath and downloadType, which installApk, checkStatus and
 * getDownloadPercentPojo read from this one shared instance. The enqueued task id and a per-file
 * success flag live in SPUtils preferences, so a later call can keep watching an active task or
 * install a finished file without downloading again. Completion arrives as an
 * ACTION_DOWNLOAD_COMPLETE broadcast handled by checkStatus, which reports back through
 * DownloadListener.
 */
package com.eltator.gamesdk.versionupdates;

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
import android.util.Log;
import android.widget.Toast;

import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.versionupdates.bean.DownLoadBean;
import de.greenrobot.event.EventBus;

import java.io.File;

public class DownloadManagerUtils {

    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";


    /**
     * Directory path joined to apkName with no separator. installApk only tests it for emptiness
     * and rebuilds the actual File from the directory and apkName.
     */
    private String downloadApkPath;
    private Context appContext;
    private DownloadManager downloader;
    private File targetApkFile;
    // 当前版本更新的主键id
    private long downloadTaskId;
    /**
     * Passed both to getExternalStoragePublicDirectory and to setDestinationInExternalPublicDir,
     * so the download target and every lookup use this one public folder.
     */
    public final static String StoragePublicDirectory = "/TwDownload/";
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;



    //下载状态的广播
    private boolean downloadReceiverStatus = false;

    private DownloadListener downloadListener;
    private String apkName;
    /**
     * The value "1" makes installApk return at once without installing.
     */
    private String downloadType;

    public static DownloadManagerUtils getInstance() {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }

    /**
     * 启动下载
     *
     * @param context     activity上下文
     * @param downloadUrl 下载地址
     * @param listener    下载完成的监听
     */
    public void startDown(Context context, String downloadUrl, String downType, DownloadListener listener) {
        // Every call overwrites the context, listener and type, so only the latest caller is
        // notified and the latest type decides whether installApk installs.
        appContext = context;
        this.downloadListener = listener;
        this.downloadType = downType;

        // listener must be non-null: it is called directly on each early exit here, while
        // checkStatus null-checks it.
        if (TextUtils.isEmpty(downloadUrl)) {
            listener.onDownloadFinish();
            return;
        }
        try {
            // Takes the part after the last slash, e.g. a URL ending in /files/game_v2.apk gives
            // game_v2.apk. A URL ending in a slash gives an empty name, and the next check ends
            // the call.
            apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(apkName)) {
            listener.onDownloadFinish();
            return;
        }
        targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        // 文件夹获取失败
        if (targetApkFile == null) {
            listener.onDownloadFinish();
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }
        // Task id from the previous call, 0 when none was stored. The success-flag key combines it
        // with the file name, e.g. game_v2.apk42.
        downloadTaskId = (long) SPUtils.get(appContext, DOWNLOADTASKTAG, 0L);
        downloadApkPath = targetApkFile.getPath() + apkName;
        boolean downloadSuccess = (boolean) SPUtils.get(appContext, apkName + downloadTaskId, false);
        // 如果apk已存在并下载成功
        File[] listFiles = targetApkFile.listFiles();
        // Only a file named exactly apkName counts, and the flag must also be true. During
        // download the file lacks its last four characters, so an unfinished file never matches.
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                //如果存在安装包&&下载成功标记为true，则跳过下载直接安装。
                if (apkName.equals(name) && downloadSuccess) {
                    installApk();
                    listener.onDownloadFinish();
                    return;
                }
            }
        }
        try {
            // 注册下载状态监听
            registerDownloadStatus();

            // When the system download provider is disabled in any of these three ways, the URL is
            // handed to a browser instead of DownloadManager.
            int enableFlag = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (enableFlag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    enableFlag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    enableFlag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                downloadByBrowser(downloadUrl);
                unregisterReceiver();   // 浏览器下载不会发来完成广播
            } else {
                // 初始化下载组件
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                // Query对象查询当前下载任务的状态
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadTaskId);
                Log.i("eltator", "downloadTask:" + downloadTaskId);
                Cursor cursor = downloader.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // 下载任务状态, 1:PENDING, 2:RUNNING, 4:PAUSED, 8:SUCCESSFUL, 16:FAILED
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    // A pending, running or paused task for the stored id is left alone: the
                    // listener hears onDownloadProgress, the user gets a toast, and no second task
                    // is enqueued.
                    if (DownloadManager.STATUS_RUNNING == status
                            || DownloadManager.STATUS_PENDING == status
                            || DownloadManager.STATUS_PAUSED == status) {
                        cursor.close();
                        listener.onDownloadProgress();

                        Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                cursor.close();

                // 定义下载采用Request对象
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

                // 设置下载时和下载后文件的可见性
                request.setVisibleInDownloadsUi(true);
                request.setMimeType("application/vnd.android.package-archive");
                // HONEYCOMB以前默认是可见的, 3.0以后要显式的声明为可见
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                // 设置输出的位置
                if (apkName.contains(".apk")) {//下载时去掉末尾4个字符，完成后再改回原名
                    // For game_v2.apk the task writes game_v2. checkStatus strips the same four
                    // characters when renaming, so the names line up even if .apk is not at the
                    // end.
                    request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName.substring(0, apkName.length() - 4));
                } else {
                    request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName);
                }

                // The new id replaces the stored one, so checkStatus, getDownloadPercentPojo and
                // the next startDown all follow this task.
                downloadTaskId = downloader.enqueue(request);
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);
            }
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 用户自己的浏览器下载
     */
    private void downloadByBrowser(String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(downloadUrl);
        intent.setData(content_url);
        // Needed because appContext may be a non-Activity context, from which startActivity
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }


    /**
     * 注册广播接收器
     */
    private void registerDownloadStatus() {
        if (appContext == null) {
            return;
        }
        // Set so unregisterReceiver knows there is something to remove; unregistering a receiver
        // that is not registered throws.
        downloadReceiverStatus = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Receives completion broadcasts for every DownloadManager task; checkStatus narrows them to
     * downloadTaskId.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检测下载的状态
            checkStatus();
        }
    };

    /**
     * 下载的监测
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadTaskId);
        // Relies on downloader having been created in startDown's DownloadManager branch, the path
        // on which the receiver stays registered.
        Cursor c = downloader.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Pending, paused and running states are only logged, leaving the receiver
                // registered for a later broadcast.
                case DownloadManager.STATUS_PAUSED:
                    Log.i("eltator", "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("eltator", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // 下载中
                    Log.i("eltator", "STATUS_RUNNING");
                    break;
                // Order matters here. The success flag lets a later startDown skip the download,
                // and the rename must come before installApk, which looks for the file under
                // apkName.
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载完成
                    SPUtils.put(appContext, apkName + downloadTaskId, true);
                    Log.i("eltator", "STATUS_SUCCESSFUL");
                    if (apkName.contains(".apk")) {//改回原文件名
                        String name = apkName.substring(0, apkName.length() - 4);
                        File oldapk = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), name);
                        if (oldapk.exists()) {
                            File newapk = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
                            oldapk.renameTo(newapk);
                        }
                    }
                    installApk();
                    unregisterReceiver();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
                // For the listener, failure ends the same way as success, with onDownloadFinish;
                // nothing is installed.
                case DownloadManager.STATUS_FAILED:
                    // 下载失败
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    unregisterReceiver();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }


    /**
     * The flag makes repeat calls do nothing.
     */
    public void unregisterReceiver() {
        if (appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }

    /**
     * 供外部模块调用, 安装下载完毕的生成文件
     */
    public void installApk() {
        try {
            if (!TextUtils.isEmpty(downloadType) && downloadType.equals("1")) {
                return;
            }
            // Empty until startDown sets it after its name and folder checks.
            if (TextUtils.isEmpty(downloadApkPath)) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            if (!file.exists()) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7 a file URI cannot be passed to another app, so the APK is shared
            // through a FileProvider content URI, with read permission granted to the installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //参数1 上下文, 参数2 在AndroidManifest中的authorities, 参数3 此文件生成apk文件
                String packageName = appContext.getPackageName();
                TwLogUtils.i("app package is: " + packageName);
                // The authority must match a provider declared in the manifest as the package name
                // plus .eltator.fileProvider; otherwise getUriForFile throws and the catch below
                // logs it.
                Uri apkUri = FileProvider.getUriForFile(appContext, packageName + ".eltator.fileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // After the installer starts, a 100% STATUS_SUCCESSFUL event is posted so that an open
            // DownLoadDialog switches to its confirm button.
            appContext.startActivity(intent);
            //设置更新完成
            EventBus.getDefault().post(new DownLoadBean("", 100, DownloadManager.STATUS_SUCCESSFUL));
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * onDownloadFinish fires on startDown's early exits (no URL, no name, no folder, file already
     * downloaded) and on success or failure in checkStatus. onDownloadProgress fires only when a
     * previous task is still active.
     */
    public interface DownloadListener {
        /**
         * 下载完成的回调
         */
        void onDownloadFinish();

        /**
         * 下载进度的回调
         */
        void onDownloadProgress();
    }

    /**
     * Snapshot of the current task for progress display. It returns null when no row matches and
     * needs appContext from startDown; the status is always reported as running.
     */
    public DownLoadBean getDownloadPercentPojo() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        DownLoadBean downPojo = null;
        Cursor cursor = null;
        try {
            // 初始化下载组件
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            cursor = downloader.query(query);
            if (cursor == null) {
                Log.i("eltator", "getDownloadPercentPojo Cursor = null ");

            } else {
                Log.i("eltator", "getDownloadPercentPojo Cursor ");
            }
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long currentSize = cursor.getLong(columnIndex);
                // Whole percent, e.g. 3,145,728 of 10,485,760 bytes gives 314,572,800 / 10,485,760
                // = 30.
                int progress = (int) (currentSize * 100 / totalSize);
                downPojo = new DownLoadBean("", progress, DownloadManager.STATUS_RUNNING, currentSize, totalSize);

            }
        } catch (IllegalArgumentException e) {
            // Thrown by getColumnIndexOrThrow when a column is missing; the method then returns
            // null.
            e.printStackTrace();
            Log.e("eltator", "getDownloadPercentPojo:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downPojo;
    }

}
