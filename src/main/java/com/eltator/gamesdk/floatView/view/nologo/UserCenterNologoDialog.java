/*
 * Shows a no-logo user center dialog that displays the logged-in name and routes its buttons to
 * the account, gift bag and customer service dialogs, or closes itself. Showing it pauses the
 * float view through TwFloatViewManager, and dismissing it resumes the float view, so the two
 * calls stay paired. It registers with EventBus in initView and unregisters in onDestroyView;
 * while registered, account upgrade and password change events close it.
 */
package com.eltator.gamesdk.floatView.view.nologo;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.dialog.TwAccountDialog;
import com.eltator.gamesdk.dialog.TwContactCustomerServicesDialog;
import com.eltator.gamesdk.dialog.TwGiftBagDialog;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.floatView.TwFloatViewManager;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import com.eltator.mobile.eventbus.ChangePasswordEvent;
import de.greenrobot.event.EventBus;

public class UserCenterNologoDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_user_center_nologo";
    }

    private TextView tw_user_center_name;

    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage, mRbtnMSG, mRbtnGift, mRbtnCustomService;
    private ImageView iv_close;

    @Override
    public void initView(View mRootView) {
        EventBus.getDefault().register(this);
        tw_user_center_name = (TextView) mRootView.findViewById(TwUtils.addRInfo("id", "tw_user_center_name"));
        // The name prefers the login result's uname, falls back to the SDK user's username, and
        // stays empty when neither is present and non-empty.
        String name = "";
        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUname())) {
            name = TwBaseInfo.gTwLoginReturn.getUname();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
            name = TWSDK.getInstance().getUser().getUsername();
        }
        tw_user_center_name.setText(name);
        mRGroup = (RadioGroup) mRootView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rg_float_radiogroup_left"));
        mRbtnHomepage = (RadioButton) mRootView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rbtn_float_account_left"));
        mRbtnMSG = (RadioButton) mRootView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rbtn_float_msg_left"));
        mRbtnGift = (RadioButton) mRootView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rbtn_float_gift_left"));
        mRbtnCustomService = (RadioButton) mRootView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rbtn_float_customservice_left"));

        iv_close = (ImageView) mRootView.findViewById(TwUtils.addRInfo(mContext, "id", "iv_close"));
        iv_close.setOnClickListener(this);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnCustomService.setOnClickListener(this);
        addViewInflateFinishReport(mRootView, "160");
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the stored views, and each branch sends its own
        // interval report code before opening its dialog or closing.
        if (v == mRbtnHomepage) {
            LogReportUtils.getDefault().onIntervalReport("190");
            TwAccountDialog twAccountDialog = new TwAccountDialog();
            // When the account dialog reports a logout, this dialog dismisses as well.
            twAccountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    UserCenterNologoDialog.this.dismiss();
                }
            });
            twAccountDialog.show(mContext.getFragmentManager(), "twUserCenterDialog");
        } else if (mRbtnGift == v) {
            LogReportUtils.getDefault().onIntervalReport("400");
            TwGiftBagDialog twGiftBagDialog = new TwGiftBagDialog();
            twGiftBagDialog.show(mContext.getFragmentManager(), "twGiftBagDialog");
        } else if (mRbtnCustomService == v) {
            LogReportUtils.getDefault().onIntervalReport("530");
            TwContactCustomerServicesDialog mTwContactCustomerServicesDialog = new TwContactCustomerServicesDialog();
            mTwContactCustomerServicesDialog.show(mContext.getFragmentManager(), "twContactCustomerServicesDialog");
        } else if (iv_close == v) {
            dismiss();
        }


    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The manager is paused only after super.show has queued the dialog; onDismiss below makes
        // the matching resume call.
        TwFloatViewManager.getInstance().onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        TwFloatViewManager.getInstance().onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register in initView, so a destroyed view no longer
        // receives the events below.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 账号升级成功 关闭弹窗
     */
    public void onEvent(AccountUpgradeEvent accountUp) {
        // dismissAllowingStateLoss avoids the exception plain dismiss throws when an event arrives
        // after the host activity has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * 账号改密码 关闭弹窗
     */
    public void onEvent(ChangePasswordEvent changePasswordEvent) {
        dismissAllowingStateLoss();
    }
}
