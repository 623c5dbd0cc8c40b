/*
 * Holds the state of the logo-less floating ball menu: the activity, handler, ball view and parent
 * view it was built with, the edge the ball is docked on, and whether the app is in the
 * background. Setters update that state, and destory drops the four references it was constructed
 * with.
 */
package com.eltator.gamesdk.floatView.view.nologo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.Constants;

/**
 * 不带Logo悬浮球的菜单状态：停靠的边（左/右）和是否在后台（弹出内容改为提示）
 */
public class TwFloatMenuOnClick {

    private Activity mContext;
    private Handler mHandler;
    private View mFloatView;
    private ViewGroup mParentView;

    /**
     * Stays on the left edge until setPosition is called.
     */
    private int mPosition = Constants.HANDLER_POSITION_LEFT;
    private boolean mPopToHint = false;

    public TwFloatMenuOnClick(Activity context, Handler handler, View floatView, ViewGroup parentView) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parentView;
    }

    /**
     * 在后台运行时为true
     */
    public void setPopToHint(boolean popToHint) {
        mPopToHint = popToHint;
    }

    /**
     * 悬浮球停靠的边：10022 右边，10026 左边
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * 悬浮球销毁时释放引用
     */
    public void destory() {
        // After this, the object holds no views or activity, so they can be garbage-collected even
        // while this object is still referenced.
        mContext = null;
        mHandler = null;
        mFloatView = null;
        mParentView = null;
    }
}
