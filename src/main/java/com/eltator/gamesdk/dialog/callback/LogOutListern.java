/*
 * Single no-argument callback for a successful logout.
 */
package com.eltator.gamesdk.dialog.callback;

/**
 * 注销成功的回调
 */
public interface LogOutListern {
    void logOut();
}
