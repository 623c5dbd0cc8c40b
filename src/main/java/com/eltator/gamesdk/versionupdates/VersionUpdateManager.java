/*
 * Checks the server for a newer build and, based on the reply, either shows an update dialog or
 * starts a background download. checkVersion stores the calling Activity in a field and posts the
 * request. Its callback sends the forced-update config to showUpdateView or startDownLoad, both of
 * which use that stored Activity, and it also reports the heartbeat interval. startDownLoad hands
 * the URL to TwDownLoadService. If a file with the same name is already in the public download
 * directory, it also opens the dialog.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.versionupdates.bean.VersionUpdateBean;
import com.eltator.gamesdk.versionupdates.service.TwDownLoadService;
import com.eltator.logreport.LogReportUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 描    述：版本更新单例类
 */

public class VersionUpdateManager {

    private static VersionUpdateManager defaultInstance;

    public static VersionUpdateManager getDefault() {
        // The null check is repeated inside the lock so that a thread which waited for the lock
        // reuses the instance another thread has just created instead of making a second one.
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Holds the last Activity passed to checkVersion. startDownLoad and showUpdateView both use
     * it, so they depend on checkVersion having run first.
     */
    private Activity context;

    /**
     * 版本更新，根据后台版本号判断是否需要更新
     *
     * @param context
     */
    public void checkVersion(final Activity context) {
        this.context = context;
        // Sends the app's version code and the SDK version string. Only a parsed reply reaches
        // onNext, and onError does nothing, so a failed check shows nothing to the user.
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("update")
                .addParams("version", String.valueOf(CommonFunctionUtils.getVersionCode(context)))
                .addParams("kdVersion", TwBaseInfo.gVersion)
                .build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onNext(VersionUpdateBean bean) {
                        // One try block covers both steps, so if updateType is null the equals
                        // call throws and the heartbeat report below is skipped as well.
                        try {
                            // Only is_qg equal to 1 with a config present triggers an update.
                            // updateType 2 or 3 opens the dialog, 1 downloads directly, and any
                            // other value does nothing.
                            if (bean.getIs_qg() == 1 && bean.getQg_config() != null) {
                                if (bean.getQg_config().getUpdateType().equals("2")
                                        || bean.getQg_config().getUpdateType().equals("3")) {//弹框
                                    showUpdateView(bean.getQg_config());
                                } else if (bean.getQg_config().getUpdateType().equals("1")) {//直接下载
                                    startDownLoad(bean.getQg_config());
                                }
                            }

                            if (bean.getConfig() != null) {
                                JSONObject object = new JSONObject();
                                // Multiplies the interval by 1000 as a long, so an interval of 30
                                // reports 30000. The 1000L literal keeps large intervals from
                                // overflowing int.
                                object.put("SDK_SESSION", bean.getConfig().getHeartbeatInterval() * 1000L);
                                LogReportUtils.getDefault().onReport("SDK_SESSION", object);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {

                    }
                });
    }

    /**
     * Holds the public download directory, not the APK file itself.
     */
    private File targetApkFile;

    /**
     * 开始下载并且监听下载过程
     *
     * @param qgconfigBean
     */
    private void startDownLoad(final VersionUpdateBean.QgConfigBean qgconfigBean) {
        // The service is started before the path is checked, so it receives the extras even when
        // the path is empty.
        Intent downloadIntent = new Intent(context, TwDownLoadService.class);
        downloadIntent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, qgconfigBean.getDownloadPath());
        downloadIntent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, qgconfigBean.getUpdateType());
        context.startService(downloadIntent);
        if (TextUtils.isEmpty(qgconfigBean.getDownloadPath())) {
            return;
        }

        //获取下载地址的文件名
        String downladFileName = null;
        try {
            downladFileName = qgconfigBean.getDownloadPath().substring(qgconfigBean.getDownloadPath().lastIndexOf("/") + 1, qgconfigBean.getDownloadPath().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(downladFileName)) {
            return;
        }

        targetApkFile = Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory);
        if (targetApkFile == null) {
            return;
        }

        if (!targetApkFile.exists()) {
            // The result of mkdirs is not checked. If the directory still cannot be read,
            // listFiles returns null and the method returns below.
            targetApkFile.mkdirs();
        }

        File[] files = targetApkFile.listFiles();
        if (files == null) {
            return;
        }
        // If a file with the same name is already present, the update is switched to type 2 so the
        // dialog is shown. Only the first match counts, and with no match the download is left to
        // the service.
        for (int i = 0; i < files.length; i++) {
            if (downladFileName.equals(files[i].getName())) {
                qgconfigBean.setUpdateType("2");
                showUpdateView(qgconfigBean);
                return;
            }
        }
    }

    /**
     * 弹出版本更新Dailog
     *
     * @param bean
     */
    private void showUpdateView(VersionUpdateBean.QgConfigBean bean) {
        VersionUpdateDialog updateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdateDialog.UPDATETIP, bean.getUpdateTip());
        bundle.putString(VersionUpdateDialog.DOWNLOADPATH, bean.getDownloadPath());
        bundle.putString(VersionUpdateDialog.VERSIONNAME, bean.getSdkVersionName());
        bundle.putString(VersionUpdateDialog.UPDATETYPE, bean.getUpdateType());
        bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, bean.getDownloadType());
        updateDialog.setArguments(bundle);
        // commitAllowingStateLoss lets the dialog be added even after the Activity has saved its
        // state, where a plain commit would throw.
        context.getFragmentManager().beginTransaction().add(updateDialog, "versionUpdateDialog").commitAllowingStateLoss();
    }

}
