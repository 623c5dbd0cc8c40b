/*
 * Builds the address that opens the web game and decides which pages stay inside the game's
 * webview. getUrl joins the game entry path from BaseService with a query of app, user, session,
 * version and device fields, and it stores that entry path in BaseService.INGAME. keepInWebview
 * later compares a page's host against that stored path and against BaseService.pay. keepInWebview
 * therefore depends on getUrl having run first: until then, INGAME holds whatever value it had
 * before.
 */
package com.eltator.mobile.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网游跳转格式化url工具类
 */
public class UrlUtil {

    /**
     * 取得跳转网游的url
     */
    public static String getUrl(TwUser twUser) {

        // The values are joined as-is. Of all the fields, only the model string below goes through
        // URLEncoder, so every other value enters the query exactly as its getter returns it.
        String urlLast = "appid=" + TwBaseInfo.gAppId + "&uname=" + twUser.getUsername() + "&uid=" + twUser.getUserID()
                + "&sessionid=" + twUser.getToken()
                + "&version=" + CommonFunctionUtils.getVersionName(TwBaseInfo.gContext)
                + "&kdVersion=1.5.7&os=android&imei=" + Util.getDeviceParams(TwBaseInfo.gContext)
                + "&devicebrand=" + SystemUtil.getDeviceBrand() + "&system_version=" + SystemUtil.getSystemVersion()
                + "&mnos=" + SystemUtil.getNetwordType(TwBaseInfo.gContext)
                + "&agent_id=" + CommonFunctionUtils.getAgentId(TwBaseInfo.gContext)
                + "&site_id=" + CommonFunctionUtils.getSiteId(TwBaseInfo.gContext);

        // INGAME is rewritten from BaseService.www on every call, and keepInWebview reads it
        // afterwards to recognise the game's own host.
        BaseService.INGAME = BaseService.www + "/api/h5/inGame.php?";
        String gameUrl = BaseService.INGAME + urlLast;
        String model = "";
        // If encoding fails, model stays an empty string and the URL ends in "&model=" with no
        // value.
        try {
            model = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.i("eltator", "gameUrl编码异常");
        }
        gameUrl = gameUrl + "&model=" + model;
        // 只记录地址，不记录带会话令牌的参数
        Log.i("eltator", "the gameUrl is " + BaseService.INGAME);
        return gameUrl;

    }

    /**
     * 游戏自己的页面（游戏地址或SDK支付页的域名）留在带twAnd的webview里，返回true；其他网页交给系统浏览器打开
     */
    public static boolean keepInWebview(Context context, String url) {
        // getHost returns null for a string without an authority, such as a relative path. That
        // case skips the host match and goes to the browser branch.
        String host = Uri.parse(url).getHost();
        if (host != null && (host.equalsIgnoreCase(Uri.parse(BaseService.INGAME).getHost())
                || host.equalsIgnoreCase(Uri.parse(BaseService.pay).getHost()))) {
            return true;
        }
        // If no activity can handle the Intent, the exception is only printed and the method still
        // returns false, so the page is neither kept nor opened.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
