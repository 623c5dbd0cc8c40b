/*
 * A lazily created singleton that asks the server whether an update is required and routes the
 * answer to a dialog or a silent download. checkVersion stores the activity, then posts the app
 * version code and a fixed kdVersion to the "update" action. For a forced update (is_qg equal to 1
 * with a config present), type "2" or "3" shows VersionUpdateDialog and type "1" starts
 * TwDownLoadService directly. For type "1" it also looks in a public TwDownload directory for an
 * already saved apk of the same name. If one is found, it switches the config to type "2" and
 * shows the dialog. Every later step uses the stored activity, so checkVersion must run first.
 */
package com.eltator.mobile.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.mobile.bean.VersionUpdateBean;
import com.eltator.mobile.service.TwDownLoadService;

import java.io.File;

public class VersionUpdateManager {

    private static VersionUpdateManager defaultInstance;
    /**
     * Holds the activity from the latest checkVersion call; it is used to start the service and to
     * add the dialog, and each call replaces it.
     */
    private Activity context;
    private File targetApkFile;

    /**
     * The instance is created on the first call under a class lock, with a second check inside so
     * that concurrent first calls build only one.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(Activity context) {
        this.context = context;

        TwHttpUtils.getInstance().postBASE_URL().addDo("update")
                .addParams("version",
                        String.valueOf(CommonFunctionUtils.getVersionCode(context)))
                .addParams("kdVersion", "1.3.13").build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                    }

                    @Override
                    protected void onNext(VersionUpdateBean versionUpdateBean) {
                        // Only an is_qg of 1 with a non-null config acts. Any other response, or
                        // an update type other than "1", "2" or "3", does nothing.
                        if ((versionUpdateBean.getIs_qg() == 1) &&
                                (versionUpdateBean.getQg_config() != null)) {
                            if (versionUpdateBean.getQg_config().getUpdateType().equals("2") ||
                                    versionUpdateBean.getQg_config().getUpdateType().equals("3")) {
                                showUpdateView(versionUpdateBean.getQg_config());
                            } else if (versionUpdateBean.getQg_config().getUpdateType().equals("1")) {
                                startDownLoad(versionUpdateBean.getQg_config());
                            }
                        }
                    }
                });

    }

    /**
     * The download is always started first. The local apk check below can then also show the
     * dialog, while the service keeps running.
     */
    private void startDownLoad(VersionUpdateBean.QgConfigBean qgConfigBean) {
        Intent intent = new Intent(context, TwDownLoadService.class);
        intent.putExtra("downloadTaskId", qgConfigBean.getDownloadPath());
        intent.putExtra("downloadTaskType", qgConfigBean.getUpdateType());
        context.startService(intent);

        /**
         * 判断本地是否保存了要下载的apk文件
         */
        if (!TextUtils.isEmpty(qgConfigBean.getDownloadPath())) {
            String apkName = null;
            try {
                // The apk name is the last path segment: ".../files/game_v2.apk" gives
                // "game_v2.apk". A path with no "/" gives the whole string, since lastIndexOf
                // returns -1 and the start becomes 0. A path ending in "/" gives an empty name,
                // and the method returns.
                apkName = qgConfigBean.getDownloadPath()
                        .substring(qgConfigBean.getDownloadPath().lastIndexOf("/") + 1,
                                qgConfigBean.getDownloadPath().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(apkName)) {
                return;
            }

            targetApkFile = Environment.getExternalStoragePublicDirectory("/TwDownload/");

            if (targetApkFile == null) {
                return;
            }

            // The directory is created when missing, so listFiles below works on an existing
            // directory.
            if (!targetApkFile.exists()) {
                targetApkFile.mkdirs();
            }

            File[] files = targetApkFile.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();

                    if (apkName.equals(fileName)) {
                        // Rewriting the type to "2" mutates the passed config. The dialog then
                        // shows cancel and close, and confirm sends type "2" to the service.
                        qgConfigBean.setUpdateType("2");
                        showUpdateView(qgConfigBean);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The bundle keys must match VersionUpdateDialog's constants, because its initView reads them
     * back.
     */
    private void showUpdateView(VersionUpdateBean.QgConfigBean qgConfigBean) {
        VersionUpdateDialog twUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdateDialog.UPDATETIP, qgConfigBean.getUpdateTip());
        bundle.putString(VersionUpdateDialog.DOWNLOADPATH, qgConfigBean.getDownloadPath());
        bundle.putString(VersionUpdateDialog.VERSIONNAME, qgConfigBean.getSdkVersionName());
        bundle.putString(VersionUpdateDialog.UPDATETYPE, qgConfigBean.getUpdateType());
        twUpdateDialog.setArguments(bundle);
        // Committing with state loss allowed lets the dialog be added after the activity has saved
        // its state, though it may then be lost on restore.
        context.getFragmentManager().beginTransaction().add(twUpdateDialog, "versionUpdateDialog").commitAllowingStateLoss();
    }
}
