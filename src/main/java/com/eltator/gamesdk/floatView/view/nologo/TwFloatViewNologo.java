/*
 * Provides a floating-view variant without a logo: tapping the float view opens
 * UserCenterNologoDialog. A TwFloatMenuOnClick helper, built from the shared context, handler,
 * float view and parent view, receives the foreground/background and left/right position changes.
 * initOnClick creates that helper, so the handler_ methods need it to have run first; only
 * ondestroyOnClickView checks for null.
 */
package com.eltator.gamesdk.floatView.view.nologo;

import android.app.FragmentManager;
import android.view.View;

import com.eltator.gamesdk.floatView.adapter.TwFloatViewAdapter;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.logreport.LogReportUtils;

public class TwFloatViewNologo extends TwFloatViewAdapter {

    private TwFloatViewNologo mInstance;
    private TwFloatMenuOnClick mFloatViewOnClick;

    public TwFloatViewNologo getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatViewNologo();
        }
        return mInstance;
    }

    /**
     * 处理在前台运行
     */
    @Override
    public void handler_runonforeground() {
        // Foreground turns hint popping off; the background handler below turns it back on.
        mFloatViewOnClick.setPopToHint(false);
    }

    /**
     * 处理在后台运行
     */
    @Override
    public void handler_runonbackground() {
        mFloatViewOnClick.setPopToHint(true);
    }

    @Override
    public void handler_position_right() {
        mFloatViewOnClick.setPosition(Constants.HANDLER_POSITION_RIGHT);
    }

    @Override
    public void handler_position_left() {
        mFloatViewOnClick.setPosition(Constants.HANDLER_POSITION_LEFT);
    }

    @Override
    public void initOnClick() {
        mFloatViewOnClick = new TwFloatMenuOnClick(mContext, mHandler, mFloatView, mParentView);
    }

    @Override
    public void setOnClick() {
        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("150");
                final UserCenterNologoDialog dialog = new UserCenterNologoDialog();
                FragmentManager fm = mContext.getFragmentManager();
                // Shows the dialog only when no fragment already carries the logindialog tag, so
                // repeated taps do not stack copies.
                if (fm.findFragmentByTag("logindialog") == null) {
                    dialog.show(fm, "logindialog");
                }
            }
        });
    }

    @Override
    public void ondestroyOnClickView() {
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.destory();
            // After the helper is destroyed, its position is put back to left.
            mFloatViewOnClick.setPosition(Constants.HANDLER_POSITION_LEFT);
        }
    }
}
