/*
 * Tips dialog whose only control, a confirm button, closes it; VersionUpdateDialog adds it after
 * sending the user to a browser download.
 */
package com.eltator.gamesdk.versionupdates;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class TwDownloadTipsDialog extends BaseDialogFragment {
    private TextView eltator_tv_confirm;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_tips";
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public void initView(View view) {
        eltator_tv_confirm = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // raises after the activity has saved its state.
                dismissAllowingStateLoss();
            }
        });

    }
}
