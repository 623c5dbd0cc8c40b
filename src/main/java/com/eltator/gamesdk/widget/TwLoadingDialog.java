/*
 * Keeps one shared loading dialog in the static mLoadingDialog, owned by the Activity that built
 * it. showDialogForLoading reuses it for that same Activity, updating the message and
 * cancelability. When another Activity asks, it replaces the dialog. cancelDialogForLoading
 * dismisses it and drops the reference, so the next show builds a new one. The view is built in
 * code: a spinner over a message on a dark rounded panel.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框（全局共用一个）
 */
public class TwLoadingDialog extends Dialog {

    private static TwLoadingDialog mLoadingDialog;
    private TextView mTvLoading;

    private TwLoadingDialog(Activity activity) {
        super(activity);
        // getOwnerActivity is later compared with the caller to decide whether the dialog is
        // reused.
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 48 at density 3.0; the sides get double this.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar);

        mTvLoading = new TextView(activity);
        mTvLoading.setTextColor(Color.WHITE);
        mTvLoading.setTextSize(14);
        mTvLoading.setPadding(0, padding / 2, 0, 0);
        layout.addView(mTvLoading);

        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载框，已显示时更新提示文字
     */
    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog owned by another Activity is dismissed and dropped, so a new one binds to the
        // caller.
        if (mLoadingDialog != null && mLoadingDialog.getOwnerActivity() != activity) {
            cancelDialogForLoading();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new TwLoadingDialog(activity);
        }
        mLoadingDialog.mTvLoading.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        mLoadingDialog.setCancelable(cancelable);
        // If the dialog is already showing, only the text and cancelable flag set above change.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            // Exceptions from dismiss are printed and ignored, so the reference is still cleared
            // below.
            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLoadingDialog = null;
        }
    }
}
