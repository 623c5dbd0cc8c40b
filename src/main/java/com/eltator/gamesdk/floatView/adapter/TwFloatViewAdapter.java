/*
 * Adds a draggable floating ball to an Activity window, docks it on the nearer side after a drag
 * and shrinks it half off-screen after three idle seconds. createFloatView builds the container,
 * the ball, the touch listener and a main-looper Handler, so it must run before any touch reaches
 * the ball. onFloatViewTouch moves the ball, docks it or clicks it. The Handler's single delayed
 * message calls setFloatViewSmall(true); each touch-down cancels it and each release re-arms it.
 * Subclasses supply the click handling and the docking hooks.
 */
package com.eltator.gamesdk.floatView.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 悬浮球基类：在Activity的窗口上添加可拖动的悬浮球，松手后靠边停靠，闲置一段时间后缩小半隐藏到边缘。
 * 点击事件由子类实现（initOnClick / setOnClick）。
 */
public abstract class TwFloatViewAdapter {

    private static final int MSG_FLOAT_VIEW_SMALL = 1;
    private static final long FLOAT_VIEW_SMALL_DELAY = 3000;//闲置3秒后缩小

    protected Activity mContext;
    protected Handler mHandler;
    protected ViewGroup mParentView;//悬浮球所在的容器
    protected View mFloatView;//悬浮球
    protected boolean mIsFloatViewSmall = false;//悬浮球是否已缩小到边缘

    /**
     * Side chosen at the last drag release; setFloatViewSmall reads it to pick the edge, so until
     * the first drag the ball docks left.
     */
    private boolean mIsRight = false;//是否停靠在右边
    private boolean mIsDrag = false;
    /**
     * Raw pointer position and view position captured at ACTION_DOWN; each move is applied as an
     * offset from them, so the ball keeps the same grip point under the finger.
     */
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private int mTouchSlop;

    /**
     * 在activity上创建悬浮球
     */
    public void createFloatView(Activity activity) {
        mContext = activity;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FLOAT_VIEW_SMALL) {
                    setFloatViewSmall(true);
                }
            }
        };
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mParentView = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mParentView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFloatView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_float_view"), mParentView, false);
        mParentView.addView(mFloatView);
        mFloatView.setY(activity.getResources().getDisplayMetrics().heightPixels / 3f);
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onFloatViewTouch(v, event);
            }
        });
        initOnClick();
        setOnClick();
        handler_position_left();
        delayFloatViewSmall();
    }

    /**
     * 移除悬浮球
     */
    public void destroyFloatView() {
        if (mHandler != null) {
            // A null token removes every pending message, so no shrink fires after the views are
            // released.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mParentView != null && mParentView.getParent() != null) {
            ((ViewGroup) mParentView.getParent()).removeView(mParentView);
        }
        mParentView = null;
        mFloatView = null;
    }

    private boolean onFloatViewTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeMessages(MSG_FLOAT_VIEW_SMALL);
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = v.getX();
                mDownY = v.getY();
                mIsDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Below the slop on both axes the gesture can still be a tap, so the ball does not
                // move; e.g. with slop 16, a move of 10,5 px is ignored.
                if (!mIsDrag && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    break;
                }
                if (!mIsDrag) {
                    mIsDrag = true;
                    mIsFloatViewSmall = false;
                    v.setAlpha(1f);
                }
                v.setX(mDownX + dx);
                // Y is clamped to [0, parentHeight - ballHeight]: with a 1000 px parent and a 100
                // px ball, a target of 950 becomes 900. X is not clamped, because docking on
                // release repositions it.
                v.setY(Math.max(0, Math.min(mDownY + dy, mParentView.getHeight() - v.getHeight())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDrag) {
                    //松手后靠边停靠
                    mIsRight = v.getX() + v.getWidth() / 2f > mParentView.getWidth() / 2f;
                    // The ball's centre decides the side: with a 1080 px parent, a 100 px ball at
                    // x=500 has its centre at 550, which is past 540, so it docks right and
                    // setFloatViewSmall(false) moves it to x=980.
                    setFloatViewSmall(false);
                    if (mIsRight) {
                        handler_position_right();
                    } else {
                        handler_position_left();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //缩小状态下的点击由子类判断是否忽略，之后恢复正常大小
                    v.performClick();
                    if (mIsFloatViewSmall) {
                        setFloatViewSmall(false);
                    }
                }
                // Every release, whether a drag, a tap or a cancel, re-arms the three-second
                // shrink.
                delayFloatViewSmall();
                break;
        }
        // Every event is consumed so the ball receives the whole gesture; clicks arrive only
        // through performClick.
        return true;
    }

    private void delayFloatViewSmall() {
        mHandler.removeMessages(MSG_FLOAT_VIEW_SMALL);
        mHandler.sendEmptyMessageDelayed(MSG_FLOAT_VIEW_SMALL, FLOAT_VIEW_SMALL_DELAY);
    }

    /**
     * 悬浮球缩小（半隐藏在停靠的一边、半透明）或恢复正常
     */
    private void setFloatViewSmall(boolean small) {
        if (mFloatView == null) {
            return;
        }
        mIsFloatViewSmall = small;
        int width = mFloatView.getWidth();
        // Docked X is 0 on the left and parentWidth - width on the right; the small state shifts
        // it half a width past that edge. E.g. width 100 on a 1080 px parent: right and small
        // gives 980 + 50 = 1030, left and small gives -50.
        float x = mIsRight ? mParentView.getWidth() - width : 0;
        if (small) {
            x += mIsRight ? width / 2f : -width / 2f;
        }
        mFloatView.setX(x);
        mFloatView.setAlpha(small ? 0.5f : 1f);
    }

    /**
     * 创建点击事件
     */
    public abstract void initOnClick();

    /**
     * 给悬浮球设置点击事件
     */
    public abstract void setOnClick();

    public void onresume() {
    }

    public void onpause() {
    }

    /**
     * 处理在前台运行
     */
    public void handler_runonforeground() {
    }

    /**
     * 处理在后台运行
     */
    public void handler_runonbackground() {
    }

    /**
     * 悬浮球停靠在右边
     */
    public void handler_position_right() {
    }

    /**
     * 悬浮球停靠在左边
     */
    public void handler_position_left() {
    }

    /**
     * 销毁点击事件相关的view
     */
    public void ondestroyOnClickView() {
    }
}
