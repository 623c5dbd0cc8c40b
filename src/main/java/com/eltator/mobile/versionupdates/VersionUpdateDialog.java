/*
 * A non-cancelable dialog that shows an update tip and lets the user start the update download or
 * dismiss the prompt. Its arguments bundle must be set before initView runs;
 * VersionUpdateManager.showUpdateView fills it under the key constants. Confirm starts
 * TwDownLoadService with the download path and update type, then dismisses the dialog. Update type
 * "3" hides both cancel and close, so confirm is the only way out.
 */
package com.eltator.mobile.versionupdates;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.service.TwDownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {

    /**
     * These are argument bundle keys. VERSIONNAME is written by the caller but never read in this
     * class.
     */
    public static final String UPDATETIP = "UpdateTip";
    public static final String VERSIONNAME = "versionName";
    public static final String DOWNLOADPATH = "downloadPath";
    public static final String UPDATETYPE = "UpdateType";
    //升级tip
    private TextView eltator_tv_version_upgrade;
    //确定
    private TextView eltator_tv_confirm;
    //取消
    private TextView eltator_tv_cancel;
    //关闭
    private ImageView eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        // The layout is named as a resource string, and the view ids below are resolved by name
        // through TwUtils.addRInfo.
        return "tw_view_versionundate";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches cannot dismiss the dialog, so only the buttons close
        // it.
        setCancelable(false);

        eltator_tv_version_upgrade = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));//标题
        eltator_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));

        eltator_tv_confirm = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));//确定
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser();
                // Dismissing with state loss allowed avoids an exception when the host has already
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        eltator_tv_cancel = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_cancel"));//取消
        eltator_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        eltator_iv_close_dia =
                (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Type "3" makes the prompt mandatory; with cancel and close gone, confirm is the only
        // exit.
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            eltator_iv_close_dia.setVisibility(View.GONE);
            eltator_tv_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * 打开链接
     **/
    public void openBrowser() {
        // Starts TwDownLoadService with the stored download path and update type; no browser
        // intent is sent.
        Intent intent = new Intent(mContext, TwDownLoadService.class);
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
