/*
 * Singleton that adds a text back button to an activity's decor view; tapping it hides the button
 * and moves the task to the background. The button belongs to one activity at a time. createFloat
 * reuses it for the same activity and rebuilds it for another one. destroyLinkFloat detaches it
 * and clears both fields.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 通过deeplink拉起游戏时显示的“返回”悬浮按钮，点击回到拉起游戏的应用
 */
public class TwDeeplinkFloat {

    private static TwDeeplinkFloat instance;
    private Activity mActivity;
    private TextView mLinkFloat;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    /**
     * 在activity上显示返回按钮
     */
    public void createFloat(Activity activity) {
        // For the same activity the existing button is shown again instead of a second view being
        // added.
        if (mLinkFloat != null && mActivity == activity) {
            mLinkFloat.setVisibility(View.VISIBLE);
            return;
        }
        // Detaches the button from the previous activity before a new one is built, so the old
        // decor view does not keep it.
        destroyLinkFloat();
        mActivity = activity;
        // 8dp converted to pixels: at a density of 3.0 this is 24 px, and the right padding
        // becomes 48 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        mLinkFloat = new TextView(activity);
        mLinkFloat.setText("< 返回");
        mLinkFloat.setTextColor(Color.WHITE);
        mLinkFloat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Alpha 0x99 over black gives a translucent dark background.
        mLinkFloat.setBackgroundColor(0x99000000);
        mLinkFloat.setPadding(padding, padding, padding * 2, padding);
        mLinkFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到拉起游戏的应用
                Activity activity = mActivity;
                hideLinkFloat();
                // With true, the task moves back even when this activity is not its root.
                activity.moveTaskToBack(true);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mLinkFloat, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Only hides the button; it stays attached, so createFloat on the same activity can show it
     * again.
     */
    public void hideLinkFloat() {
        if (mLinkFloat != null) {
            mLinkFloat.setVisibility(View.GONE);
        }
    }

    public void destroyLinkFloat() {
        if (mLinkFloat != null && mLinkFloat.getParent() != null) {
            ((ViewGroup) mLinkFloat.getParent()).removeView(mLinkFloat);
        }
        // Both fields are cleared even when the view had no parent.
        mLinkFloat = null;
        mActivity = null;
    }
}
