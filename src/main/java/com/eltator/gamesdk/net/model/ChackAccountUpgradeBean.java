/*
 * Account upgrade check response whose only payload field is the int state.
 */
package com.eltator.gamesdk.net.model;

/**
 * 账号升级检测 (do=accountUp)
 */
public class ChackAccountUpgradeBean extends BaseData {

    private int state;

    public int getState() {
        return state;
    }
}
