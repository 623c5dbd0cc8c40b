/*
 * Common base for the SDK's dialogs: a subclass names a layout resource, and the base inflates it
 * by name through TwUtils.addRInfo and passes the view to initView. Lifecycle order matters:
 * onAttach stores the activity, onCreateView refuses to build when login data is missing unless
 * the subclass opts out, onStart sizes the window, and onDetach clears the activity. Subclasses
 * can also send a one-time report when their view first becomes visible.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

import org.json.JSONObject;

/**
 * SDK弹框的基类：按名字加载布局，初始化界面，设置弹框默认宽度
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    protected Activity mContext;

    /**
     * 布局名称，通过 TwUtils.addRInfo("layout", name) 查找
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    /**
     * 是否需要登录状态，默认需要；登录前展示的弹框返回false
     */
    public boolean checkIfNeedInitState() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //需要登录状态但登录信息已不存在（如进程被回收后重建），直接关闭
        if (checkIfNeedInitState() && TwBaseInfo.gTwLoginReturn == null) {
            // Returning null here skips initView, so initView runs only while
            // TwBaseInfo.gTwLoginReturn exists or the subclass has opted out.
            dismissAllowingStateLoss();
            return null;
        }
        if (getDialog() != null) {
            // requestWindowFeature has to run before the dialog's content is set, which
            // DialogFragment does after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * 设置弹框的默认宽高，子类在super.onStart()之后可重新设置
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width is 80% of the screen's shorter side, so it fits in both orientations. For
            // example, on a 1080x1920 screen the short side is 1080 and the width becomes 864 px;
            // the height wraps the content.
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            window.setLayout((int) (shortSide * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * 界面展示完成后上报
     */
    protected void addViewInflateFinishReport(View view, String action) {
        addViewInflateFinishReport(view, action, null);
    }

    protected void addViewInflateFinishReport(final View view, final String action, final JSONObject json) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.isShown()) {
                    // The listener removes itself on the first layout pass where the view is
                    // shown, so each call sends at most one report.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (json == null) {
                        LogReportUtils.getDefault().onIntervalReport(action);
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(action, json);
                    }
                }
            }
        });
    }
}
