/*
 * Prompts a logged-in user to complete real-name verification, and opens TwAuthenticationDialog if
 * they accept. Two static checks decide whether to show it, one after login and one before
 * payment, and both read the shared login record TwBaseInfo.gTwLoginReturn. The payment check also
 * sets a flag on the instance so that initView replaces the message with pay-specific text.
 * setTips_Pay must be called before show, because the flag is read only when the view is built.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Desc:实名认证提示
 */

public class TwAuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button eltator_btn_authenticate;
    private Button eltator_btn_authenticate_dismiss;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_txt_authentication_content;

    /**
     * False by default, which keeps the login-time wording from the layout.
     */
    private boolean isTips_Pay;

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
        isTips_Pay = tips_Pay;
    }

    @Override
    public void initView(View parent) {
        eltator_btn_authenticate = (Button) parent.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate"));
        eltator_btn_authenticate_dismiss = (Button) parent.findViewById(TwUtils.addRInfo("id","eltator_btn_authenticate_dismiss"));
        eltator_iv_close_dia = (ImageView) parent.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_txt_authentication_content = (TextView) parent.findViewById(TwUtils.addRInfo("id", "eltator_txt_authentication_content"));
        // When the flag is set, the message is replaced by the string resource found by name and
        // its size is set to 14 (scaled pixels, the TextView default unit).
        if (isTips_Pay) {
            eltator_txt_authentication_content.setTextSize(14);
            eltator_txt_authentication_content.setText(TwUtils.addRInfo("string","eltator_authentication_beforepay"));
        }
        eltator_btn_authenticate.setOnClickListener(this);
        eltator_btn_authenticate_dismiss.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);
        addViewInflateFinishReport(parent, "130");
    }

    /**
     * 实名认证提示（账号登录时）
     */
    public static void checkAuthenticationAfterLogin(Activity activity) {
        // 检查是否需要进行实名认证,条件：已登录，未认证，实名制开关打开，登录弹窗开关打开
        if (TwBaseInfo.gTwLoginReturn != null && TwBaseInfo.gTwLoginReturn.getFcm().equals("0")
                && TwBaseInfo.gTwLoginReturn.getIs_verify() == 1
                && TwBaseInfo.gTwLoginReturn.getIs_force().getLogin() == 1) {
            // Shown through the activity's fragment manager under a fixed tag. The method returns
            // nothing, so the caller is not told whether the prompt appeared.
            new TwAuthenticationNoticeDialog().show(activity.getFragmentManager(), "twAuthenticationNoticeDialog");
        }
    }

    /**
     * 实名认证提示(支付前)
     */
    public static boolean checkAuthenticationBeforePay(Activity activity) {
        // 检查是否需要进行实名认证,条件：已登录，未认证，实名制开关打开，充值弹窗开关打开
        if (TwBaseInfo.gTwLoginReturn != null && TwBaseInfo.gTwLoginReturn.getFcm().equals("0")
                && TwBaseInfo.gTwLoginReturn.getIs_verify() == 1
                && TwBaseInfo.gTwLoginReturn.getIs_force().getP() == 1) {
            TwAuthenticationNoticeDialog twAuthenticationNoticeDialog = new TwAuthenticationNoticeDialog();
            twAuthenticationNoticeDialog.setTips_Pay(true);
            twAuthenticationNoticeDialog.show(activity.getFragmentManager(), "twAuthenticationNoticeDialog");
            // Returns true only when the prompt has been shown. False means that, under these
            // switches, no verification is required before paying.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_authenticate) {
            // The verification dialog is shown through this dialog's fragment manager before this
            // prompt dismisses itself.
            new TwAuthenticationDialog().show(getFragmentManager(), "twAuthenticationDialog");// 显示实名认证
            dismissAllowingStateLoss();
        } else {
            // Every other click, whether the dismiss button or the close icon, just closes the
            // prompt without opening verification.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_authenticationnotice";
    }
}
