/*
 * Non-cancelable progress dialog for the update download. Once its view is built, it listens on
 * the default EventBus for DownLoadBean events and draws the percent and megabyte counts. On
 * completion it swaps the progress views for a confirm button that asks DownloadManagerUtils to
 * install. setTextHint must be called before the view is built, because the hint is applied only
 * in initView; the bus registration made there is undone in onDestroy.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.versionupdates.bean.DownLoadBean;
import com.eltator.gamesdk.widget.TwLoadingProgress;
import de.greenrobot.event.EventBus;

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView eltator_tv_hint;
    private TextView eltator_tv_percent;
    private TextView eltator_zise;
    private LinearLayout eltator_ll_progress;
    private TwLoadingProgress eltator_progress;
    private TextView eltator_tv_confirm;
    private String textHint;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download";
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        eltator_ll_progress = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_progress"));
        eltator_progress = (TwLoadingProgress) view.findViewById(TwUtils.addRInfo("id", "eltator_progress"));
        eltator_tv_confirm = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_hint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_hint"));
        eltator_tv_percent = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_percent"));
        eltator_zise = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_zise"));
        eltator_tv_hint.setText(textHint);
        eltator_tv_confirm.setOnClickListener(this);
        setCancelable(false);
    }


    /**
     * Called on the main thread for each posted DownLoadBean. installApk posts one with progress
     * 100 and STATUS_SUCCESSFUL, which ends the progress display.
     */
    public void onEventMainThread(DownLoadBean downPojo) {
        if (eltator_progress != null) {
            eltator_progress.setProgress(downPojo.getUpdateProgress());
            eltator_tv_percent.setText(downPojo.getUpdateProgress() + "%");
            // Keeps two decimals of megabytes: 5,767,168 bytes gives 576,716,800 / 1024 / 1024 =
            // 550, which becomes 5.5 on the next line.
            float currentSize = downPojo.getDownloadBytes() * 100 / 1024 / 1024;
            currentSize = currentSize / 100;
            int totalSize = (int) (downPojo.getTotalBytes() / 1024 / 1024);
            // The total is truncated to whole megabytes, so a 10.5 MB file shows 10M, and the
            // current size is capped there instead of reading 10.5M/10M.
            if (currentSize > totalSize) {
                currentSize = totalSize;
            }
            String download = currentSize + "M/" + totalSize + "M";
            eltator_zise.setText(download);
            if (downPojo.getStatus() == DownloadManager.STATUS_SUCCESSFUL || downPojo.getUpdateProgress() == 100) {
                eltator_progress.setVisibility(View.GONE);
                eltator_ll_progress.setVisibility(View.GONE);
                eltator_tv_confirm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    @Override
    public void onClick(View view) {
        if (view == eltator_tv_confirm) {
            // Each click starts the installer again.
            DownloadManagerUtils.getInstance().installApk();
        }
    }
}
