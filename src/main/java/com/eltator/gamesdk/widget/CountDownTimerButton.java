/*
 * Button that, on startTimer, disables itself and counts down 60 seconds in its text, then
 * restores its earlier text and re-enables. mTimer holds the running countdown. stopTimer cancels
 * it and restores the button, both before each new start and when the view is detached.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：发送成功后倒计时60秒，期间不可点击
 */
public class CountDownTimerButton extends Button {
    private static final long TOTAL_TIME = 60 * 1000;
    private CountDownTimer mTimer;
    private CharSequence mDefaultText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     */
    public void startTimer() {
        // This must run before getText, so a restart saves the restored label rather than a
        // countdown string.
        stopTimer();
        mDefaultText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows 59.
                setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText(mDefaultText);
                setEnabled(true);
                mTimer = null;
            }
        };
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mDefaultText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
