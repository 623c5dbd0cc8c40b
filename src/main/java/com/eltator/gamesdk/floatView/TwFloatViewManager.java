/*
 * Singleton that owns at most one float ball. startFloatView first destroys the current ball, then
 * creates a variant chosen from the channel id and a manifest boolean. onPause and onResume
 * forward to the ball, and they, like onDestroyFloatView, do nothing while no ball exists.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.floatView.adapter.TwFloatViewAdapter;
import com.eltator.gamesdk.floatView.view.TwFloatViewNormal;
import com.eltator.gamesdk.floatView.view.nologo.TwFloatViewNologo;
import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 悬浮球管理：登录成功后显示，注销/切换账号时销毁
 */
public class TwFloatViewManager {

    private static TwFloatViewManager instance;
    private TwFloatViewAdapter mFloatView;

    public static TwFloatViewManager getInstance() {
        if (instance == null) {
            instance = new TwFloatViewManager();
        }
        return instance;
    }

    /**
     * 显示悬浮球
     */
    public void startFloatView(Activity activity) {
        // Destroying first prevents two balls when this is called again, for example after a new
        // login.
        onDestroyFloatView();
        // A missing key reads as false, which selects the no-logo variant.
        boolean showlogo = TWHttpUtils.getBooleanFromMateData(activity, "H5GAME_ISTANWANLOGO");
        //指定渠道号下，或者不显示Logo时，都应该显示不带Logo的版本
        if ("56".equals(TwBaseInfo.gChannelId) || "122".equals(TwBaseInfo.gChannelId) || !showlogo) {
            // Chosen for channel "56" or "122", or whenever showlogo is false; only the remaining
            // case gets the normal variant.
            mFloatView = new TwFloatViewNologo();
        } else {
            mFloatView = new TwFloatViewNormal();
        }
        mFloatView.createFloatView(activity);
    }

    public void onPause() {
        if (mFloatView != null) {
            mFloatView.onpause();
            mFloatView.handler_runonbackground();
        }
    }

    public void onResume() {
        if (mFloatView != null) {
            mFloatView.onresume();
            mFloatView.handler_runonforeground();
        }
    }

    /**
     * 销毁悬浮球
     */
    public void onDestroyFloatView() {
        if (mFloatView != null) {
            mFloatView.ondestroyOnClickView();
            mFloatView.destroyFloatView();
            // Cleared so that later pause and resume calls become no-ops.
            mFloatView = null;
        }
    }
}
