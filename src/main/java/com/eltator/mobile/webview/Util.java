package com.eltator.mobile.webview;

import android.util.Log;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {

    public static String getUrl(TwUser user) {
        // Both version and kdVersion carry the app's version name, and imei takes the value of
        // getDeviceParams.
        String gameUrl = "appid=" + TwBaseInfo.gAppId + // 游戏appid
                "&uname=" + user.getUsername()
                + "&uid=" + user.getUserID()
                + "&sessionid=" + user.getToken()
                + "&version=" + CommonFunctionUtils.getVersionName(TwBaseInfo.gContext)
                + "&kdVersion=" + CommonFunctionUtils.getVersionName(TwBaseInfo.gContext)
                + "&os=android"
                + "&imei=" + com.eltator.gamesdk.statistics.util.Util.getDeviceParams(TwBaseInfo.gContext)
                + "&devicebrand=" + SystemUtil.getDeviceBrand()
                + "&system_version=" + SystemUtil.getSystemVersion()
                + "&mnos=" + SystemUtil.getNetwordType(TwBaseInfo.gContext)
                + "&agent_id=" + CommonFunctionUtils.getAgentId(TwBaseInfo.gContext)
                + "&site_id=" + CommonFunctionUtils.getSiteId(TwBaseInfo.gContext);
        // This is recomputed on every call, overwriting the shared BaseService.INGAME before it
        // becomes the URL prefix.
        BaseService.INGAME = BaseService.www + "/api/h5/inGame.php?";
        gameUrl = BaseService.INGAME + gameUrl;

        // If encoding fails, the model parameter is sent empty, as "&model=".
        String model = "";
        try {
            model = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.i("eltator", "gameUrl编码异常");
        }
        gameUrl += "&model=" + model;

        // the full URL carries the session id, so only the base is logged
        Log.i("eltator", "the gameUrl is " + BaseService.INGAME);
        return gameUrl;
    }
}
