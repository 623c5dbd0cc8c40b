/*
 * Shows an account-upgrade prompt with a close icon and an upgrade button. The button posts
 * do=accountUp with type 2, the current session token and the uid, under a progress dialog. On
 * success it clears TwBaseInfo.isHaveAccountUpgrade, shows a toast, posts an AccountUpgradeEvent
 * on the EventBus and closes. On error it only shows the server message as a toast and stays open.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;

/**
 * 账户升级（已绑定手机时）
 */
public class TwAccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView eltator_iv_close_dia;
    private Button eltator_btn_account_upgrade;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_btn_account_upgrade = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_account_upgrade"));
        eltator_btn_account_upgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the views stored in initView.
        if (v == eltator_iv_close_dia) {
            dismiss();
        } else if (v == eltator_btn_account_upgrade) {
            accountUpgrade();
        }
    }

    private void accountUpgrade() {
        // The uid comes from TwBaseInfo.gTwLoginReturn, which the base class requires to exist
        // when this view is built; with no current user, phpsessid is sent empty.
        TwHttpUtils.getInstance().postBASE_URL().addDo("accountUp")
                .addParams("type", "2")
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gTwLoginReturn.getUid())
                .isShowprogressDia(true, mContext, "正在升级...")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // Cleared before the event is posted, so listeners reacting to
                        // AccountUpgradeEvent already see 0.
                        TwBaseInfo.isHaveAccountUpgrade = 0;
                        ToastUtils.toastShow(getActivity(), "账户升级成功");
                        EventBus.getDefault().post(new AccountUpgradeEvent());
                        // Allows the dismiss even if the activity's state was saved while the
                        // request was running.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // getActivity() can be null once the dialog is detached; toastShow then
                        // does nothing.
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
    }
}
