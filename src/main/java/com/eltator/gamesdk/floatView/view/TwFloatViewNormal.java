/*
 * Provides a floating-view variant whose tap opens a user center dialog only while the float view
 * is not in its small state, and which makes the float view invisible on pause and visible again
 * on resume. The click listener is built in initOnClick and attached in setOnClick, so initOnClick
 * must run first or a null listener is attached.
 */
package com.eltator.gamesdk.floatView.view;

import android.view.View;

import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.floatView.adapter.TwFloatViewAdapter;
import com.eltator.logreport.LogReportUtils;

public class TwFloatViewNormal extends TwFloatViewAdapter {

    private TwFloatViewNormal mInstance;
    private View.OnClickListener mFloatViewOnClick;
    /**
     * Lazily creates the instance on first call and returns the same one on each later call on
     * this object.
     */
    public TwFloatViewNormal getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatViewNormal();
        }
        return mInstance;
    }

    @Override
    public void initOnClick() {
        mFloatViewOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("150");
                // While mIsFloatViewSmall is set, a tap only sends the interval report and opens
                // nothing.
                if (!mIsFloatViewSmall) {
                    TwUserCenterDialog tuc = new TwUserCenterDialog();
                    tuc.show(mContext.getFragmentManager(), "twUserCenterDialog");
                }
            }
        };
    }

    @Override
    public void setOnClick() {
        mFloatView.setOnClickListener(mFloatViewOnClick);
    }

    @Override
    public void onresume() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onpause() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }
}
