/*
 * Process-wide static state shared across the SDK: the version string, the OAID that MDIDHelper
 * writes on success, channel and app identifiers, the Context that LoginInfoUtils uses for
 * preferences, orientation, and the latest login result.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginReturn;

public class TwBaseInfo {
    public static final String gVersion = "1.5.7";
    public static String gOAId = "";
    public static String gChannelId;//渠道号
    public static Context gContext;
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String des = "";
    public static int screenOrientation= 1;  //横竖屏
    public static volatile LoginReturn gTwLoginReturn;
    public static int isHaveAccountUpgrade = 0;  //默认未升级


}
