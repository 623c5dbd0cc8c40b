/*
 * Update prompt driven entirely by its arguments bundle, under the UPDATETIP, UPDATETYPE,
 * DOWNLOADPATH and DOWNLOADTYPE keys. When the download type is "1", confirm opens the download
 * URL in a browser; otherwise it starts TwDownLoadService, adding a DownLoadDialog for update
 * types "2" and "3". Update type "3" hides the close button and keeps this dialog open after a
 * browser launch. The dialog is never cancelable by back press or outside touch.
 */
package com.eltator.gamesdk.versionupdates;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.versionupdates.service.TwDownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {
    public static final String UPDATETIP = "UpdateTip";
    public static final String VERSIONNAME = "versionName";
    public static final String UPDATETYPE = "UpdateType";
    public static final String DOWNLOADPATH = "downloadPath";
    public static String DOWNLOADTYPE = "downloadType";
    private TextView eltator_tv_version_upgrade;
    private TextView eltator_tv_confirm;
    private ImageView eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "tw_view_versionundate";
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        eltator_tv_version_upgrade = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        String updateTip = getArguments().getString(UPDATETIP);
        eltator_tv_version_upgrade.setText(updateTip);
        eltator_tv_confirm = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String downloadType = getArguments().getString(VersionUpdateDialog.DOWNLOADTYPE);
                    // A missing DOWNLOADTYPE throws here inside the try, so the click only prints
                    // the trace and nothing opens.
                    if (downloadType.equals("1")) {
                        openBrowser();
                        // Update type "3" stays on screen after the browser opens, so the prompt
                        // is still there when the user returns.
                        if (!getArguments().getString(UPDATETYPE).equals("3")) {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        startDownLoad();
                        dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // Arguments must carry UPDATETYPE, since equals is called on it directly here, outside any
        // try.
        String updateType = getArguments().getString(UPDATETYPE);
        if (updateType.equals("3")) {
            eltator_iv_close_dia.setVisibility(View.GONE);
        }
    }

    public void openBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(getArguments().getString(DOWNLOADPATH));
            intent.setData(content_url);
            // If no app handles the URL, startActivity throws and the catch skips the tips dialog.
            getActivity().startActivity(intent);
            TwDownloadTipsDialog twDownloadTipsDialog = new TwDownloadTipsDialog();
            if (!twDownloadTipsDialog.isAdded()
                    && !twDownloadTipsDialog.isVisible()
                    && !twDownloadTipsDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(twDownloadTipsDialog, "tipsDialog").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void startDownLoad() {
        String updateType = getArguments().getString(UPDATETYPE);
        // Only update types "2" and "3" get a visible progress dialog; any other type downloads
        // through the service with no dialog here.
        if (updateType != null && (updateType.equals("2") || updateType.equals("3"))) {
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!downLoadDialog.isAdded()
                    && !downLoadDialog.isVisible()
                    && !downLoadDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
            }

        }
        Intent intent = new Intent(mContext, TwDownLoadService.class);
        // The service gets the download URL under the DOWNLOADTASKTAG key, and the update type,
        // not the download type, under DOWNLOADTASKTYPE.
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, getArguments().getString(DOWNLOADPATH));
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }

}
