/*
 * Loading dialog shown while logging in, with a button to switch to another account. A Timer ticks
 * every second and posts a message to mHandler, which counts duration down in milliseconds. Once
 * duration drops below zero it stops the timer, closes the dialog and reports timeOutLogin.
 * Pressing the button stops the timer, reports swiAccount and closes the dialog instead.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description :切换账号的Loading
 */
public class TwSwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Countdown in milliseconds, decremented by 1000 on each tick.
     */
    private long duration = 2000;
    private Button eltator_btn_swi_account;
    private TextView eltator_tv_loading_text;
    private Timer mTimer;
    private TimerTask mTask;
    private String name = "";
    private TwSwiAccountCallBack twSwiAccountCallBack;

    private boolean isShowing = true;//是否正在展示中


    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
    }

    @Override
    public void initView(View view) {
        // Looks up the stored value for the key eltator_account and uses it to greet the user.
        name = TwUtils.getStringKeyForValue(mContext, "eltator_account");

        eltator_btn_swi_account = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_swi_account"));
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);

        eltator_tv_loading_text = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
        eltator_tv_loading_text.setText("亲爱的" + name + "，登陆中");
        // The countdown begins as soon as the view is set up.
        startTimer();
    }

    @Override
    public void onClick(View v) {
        // Stopping first prevents further ticks from being scheduled, so the timeout path does not
        // follow a manual switch.
        stopTimer();
        if (twSwiAccountCallBack != null) {
            twSwiAccountCallBack.swiAccount();
        }
        // dismissAllowingStateLoss closes even if the host has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_swiaccountloading";
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; the message hands the work to
                // mHandler, bound to the thread that created this dialog.
                mHandler.sendEmptyMessage(1);
            }
        };
        // First tick runs immediately, then one every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starting from 2000 the ticks give 1000, 0 and then -1000, so the timeout fires on
            // the third tick, about 2 seconds after start.
            duration -= 1000;
            Log.i("startTimer", "startTimer" + duration);

            if (duration < 0) {
                stopTimer();
                if (mContext != null && isShowing) {
                    dismiss();
                }
                // The timeout callback runs even when the dismiss above was skipped.
                if (twSwiAccountCallBack != null) twSwiAccountCallBack.timeOutLogin();
            }
        }
    };

    /**
     * 停止计时
     */
    private void stopTimer() {
        // Each reference is nulled after cancelling, so calling stopTimer again does nothing.
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("eltator", "stopTimer:" + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape uses half the width and portrait 80%, both at full height; for example,
        // 1920x1080 gives a 960x1080 window.
        if (dm.widthPixels > dm.heightPixels) {//横屏

            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), dm.heightPixels);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), dm.heightPixels);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
