/*
 * Reports a player's game info to the base URL with a signed POST and returns the server's reply
 * as an integer.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.utilss.MD5;

import java.net.URLEncoder;

public class LoginService extends BaseService {

    /**
     * 上传游戏信息
     */
    public int uploadGameInfo(String uname, String appid, String playerid) throws Exception {
        long now = System.currentTimeMillis();
        // sign is the MD5 of KEY formatted with appid followed by now, and time sends that same
        // now value; uname and playerid are URL-encoded, but appid is not.
        String parameter = "sign=" + MD5.getMD5String(String.format(KEY, appid) + now)
                + "&time=" + now
                + "&do=gameinfo&os=android"
                + "&appid=" + appid
                + "&uname=" + URLEncoder.encode(uname, "utf-8")
                + "&playerid=" + URLEncoder.encode(playerid, "utf-8");
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        // A non-numeric body makes parseInt throw NumberFormatException, which passes out to the
        // caller.
        return Integer.parseInt(result.result);
    }
}
