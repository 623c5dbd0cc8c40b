/*
 * Shows the account and password of a newly created guest account, taken from the fragment
 * arguments under ACCOUNTTAG and PSDTAG. After the first layout pass it saves a screenshot of the
 * current screen to the gallery. A Timer closes the dialog after 4 seconds unless it is already
 * closed. Closing by any route runs the authentication-notice check with the Activity passed to
 * setActivity, then clears that Activity and cancels the timer. setActivity should therefore be
 * called before showing, or the toast and the check get a null Activity.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : 游客注册成功后的提示界面
 */
public class TwRegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle keys that callers use when building the arguments read back in initView.
     */
    public static String ACCOUNTTAG = "account";
    public static String PSDTAG = "psd";

    private String account;
    private String psd;
    private TextView eltator_account_hint;
    private TextView eltator_psd_hint;
    private ImageView eltator_iv_close_dia;
    /**
     * Set in onDismiss so the delayed timer task does not try to close an already closed dialog.
     */
    private boolean isDismiss;//是否已关闭
    //声明一个计时器
    Timer timer = new Timer();
    /**
     * Supplied from outside via setActivity and cleared in onDismiss. The timer task treats null
     * as already closed.
     */
    private Activity mActivity;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public void initView(View view) {
        // Without arguments, account and psd stay null and the hint views get no values from here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            account = bundle.getString(ACCOUNTTAG);
            psd = bundle.getString(PSDTAG);
        }

        eltator_account_hint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_account_hint"));
        eltator_account_hint.setText(account);

        eltator_psd_hint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"));
        eltator_psd_hint.setText(psd);

        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        // 得到截图
        ViewTreeObserver vto = eltator_iv_close_dia.getViewTreeObserver();
        // Global layout fires once the views are measured and placed, so the screenshot includes
        // the shown credentials.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Captures from TwBaseInfo.gContext, which must be an Activity for this cast.
                    // On IOException only the stack trace is printed and no toast appears.
                    ScreenshotUtils.copytocustompicturelib((Activity) TwBaseInfo.gContext);
                    ToastUtils.toastShow(mActivity, "截图已存至相册");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Removing the listener makes the screenshot happen once; otherwise every later
                // layout pass would save another picture.
                eltator_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // 延迟关闭该界面
        delayClose();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * 延迟关闭该界面
     */
    private void delayClose() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Activity activity = mActivity;
                // Skips the close if onDismiss already ran (mActivity null or isDismiss set), the
                // Activity is finishing, or the fragment has no manager.
                if (activity != null && !activity.isFinishing() && (getFragmentManager() != null) && !isDismiss) {
                    dismissAllowingStateLoss();
                }
                // Cancels this one-shot task itself after it has run.
                cancel();
            }
        };
        // Single run 4000 ms after initView; the timer is cancelled in onDismiss if the user
        // closes first.
        timer.schedule(timerTask, 4000);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_quick";
    }

    /**
     * 关闭这个弹窗后检查认证中心的弹窗逻辑
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs before mActivity is cleared on the next line, so the check still receives the
        // Activity.
        TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(mActivity);
        mActivity = null;
        isDismiss = true;
        // Cancelling discards the pending close task. The field is then nulled, so the timer is
        // not reused.
        timer.cancel();
        timer = null;
    }
}
