/*
 * Singleton that decides whether to show the bind-phone dialog. initBindPhoneSwitch records a
 * switch value for the current login uid. showdialog skips the dialog in four cases: no user is
 * logged in, the login return marks the phone as bound, 4 was recorded for the same uid, or a
 * dialog with the tag is already attached.
 */
package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.app.FragmentManager;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.BindPhoneSwitchDialogFragment;
import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 绑定手机的开关：已登录且未绑定手机时弹出绑定手机的提示框
 */
public class BindPhoneSwitchManager {

    public static final int BIND_PHONE_SWITCH_BOUND = 4;//已绑定手机，不再提示
    private static final String TAG = "bindPhoneSwitchDialogFragment";

    private static BindPhoneSwitchManager instance;
    private String mUid;//记录开关的账号
    private int mBindPhoneSwitch;

    public static BindPhoneSwitchManager getDefault() {
        if (instance == null) {
            instance = new BindPhoneSwitchManager();
        }
        return instance;
    }

    /**
     * 未绑定手机时弹出绑定手机的提示框
     *
     * @param bindPhoneSwitch 2：强制绑定（不显示关闭按钮）
     */
    public void showdialog(Activity activity, int bindPhoneSwitch) {
        // Both the SDK user and the login return must exist; if either is null, no dialog is
        // shown.
        if (TWSDK.getInstance().getUser() == null || TwBaseInfo.gTwLoginReturn == null) {
            return;
        }
        // The value "1" in the login return counts as an already bound phone.
        if ("1".equals(TwBaseInfo.gTwLoginReturn.getBindPhone())) {
            return;
        }
        // The recorded 4 applies only to the uid it was stored with, so another account logging in
        // still gets the prompt.
        if (mBindPhoneSwitch == BIND_PHONE_SWITCH_BOUND && TwBaseInfo.gTwLoginReturn.getUid().equals(mUid)) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // The tag lookup stops repeated calls from stacking a second copy.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        BindPhoneSwitchDialogFragment dialog = new BindPhoneSwitchDialogFragment();
        dialog.setBindPhoneSwitch(bindPhoneSwitch);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, though the dialog may then be lost on restore.
        fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    /**
     * 记录当前账号的开关状态，绑定手机成功后传4，之后不再提示
     */
    public void initBindPhoneSwitch(Activity activity, int bindPhoneSwitch) {
        if (TwBaseInfo.gTwLoginReturn == null) {
            return;
        }
        // Overwrites any value recorded for a previous account.
        mUid = TwBaseInfo.gTwLoginReturn.getUid();
        mBindPhoneSwitch = bindPhoneSwitch;
    }
}
