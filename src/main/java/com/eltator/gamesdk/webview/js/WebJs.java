/*
 * Bridges JavaScript in a WebView to the game SDK, with one Activity given at construction. Each
 * @JavascriptInterface method receives plain strings from page script on the bridge's background
 * thread. switchUser, pay, reportUserInfo and exitGame post their work to the UI thread with
 * runOnUiThread before calling TwAPI or finishing the Activity. removeCache and extensionAction
 * parse their JSON and act directly on the calling thread. pay and reportUserInfo turn flat
 * strings into the SDK's own arguments, and the private Str2Int helper converts numeric fields.
 */
package com.eltator.gamesdk.webview.js;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.hardy.logger.Logger;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebJs {

    private static final String TAG = "WebJs -> %s";
    /**
     * Used to post work to the UI thread, as the context for logout and for starting activities,
     * and as the Activity that exitGame finishes.
     */
    Activity mActivity;

    public WebJs(Activity activity) {
        mActivity = activity;
    }

    /**
     * 切换用户账号方法
     */
    @JavascriptInterface
    public void switchUser() {
        Log.i("eltator", "game logout");
        // Logout is posted to the UI thread because JavaScript interface calls arrive on a
        // background thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void pay(final String buynumber, final String extension, final String price, final String productid,
                    final String productname, final String productdesc, final String roleid, final String rolelevel,
                    final String rolename, final String serverid, final String servername, final String vip) {
        // Logs all twelve raw arguments, as received, before any parsing.
        Log.i("eltator",
                "class twAnd method pay , " + "buynumber = " + buynumber + " " + "extension = " + extension + " " +
                        "price = " + price + " " + "productid = " + productid + " " + "productname = " + productname
                        + " " + "productdesc = " + productdesc + " " + "roleid = " + roleid + " " + "rolelevel = " +
                        rolelevel + " " + "rolename = " + rolename + " " + "serverid = " + serverid + " " + "servername" + " = " + servername + " " + "vip = " + vip);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TWPayParams params = new TWPayParams();
                // Price and buy number are parsed first, and a parse failure returns before
                // TwAPI.pay is reached. For example, a price of "6.5" makes Integer.valueOf throw,
                // so no payment starts. An empty price becomes 0 through Str2Int, and the payment
                // still goes ahead.
                try {
                    params.setPrice(Str2Int(price));
                    params.setBuyNum(Str2Int(buynumber));
                } catch (NumberFormatException e) {
                    Log.e("eltator", "pay params--  price , BuyNum  -- error!!!");
                    return;
                }
                params.setServerId(serverid);
                params.setServerName(servername);

                //CP透传参数设置
                params.setExtension(extension);

                params.setProductId(productid);
                params.setProductName(productname);
                params.setProductDesc(productdesc);
                params.setRoleId(roleid);
                // Unlike price, a bad role level is not fatal: setRoleLevel is skipped, and the
                // payment continues with the remaining fields.
                try {
                    params.setRoleLevel(Str2Int(rolelevel));
                } catch (NumberFormatException e) {
                    Log.e("eltator", "pay params--  roleLevel  -- error!!!");
                }
                params.setRoleName(rolename);
                params.setVip(vip);
                // The Activity passed to pay comes from TwBaseInfo.gContext, not mActivity. The
                // cast requires that context to be an Activity at this point.
                TwAPI.getInstance().pay((Activity) TwBaseInfo.gContext, params);
            }
        });
    }

    /**
     * Null or "" logs and returns 0. Any other text goes to Integer.valueOf, which throws
     * NumberFormatException for input such as " ", "6.0" or "3000000000" (beyond int range).
     * Callers in pay catch that exception.
     */
    private int Str2Int(String number) {
        if (!TextUtils.isEmpty(number)) {
            return Integer.valueOf(number);
        } else {
            Logger.e(TAG, "Str2Int fail,param maybe null or len is 0,will return 0");
        }
        return 0;
    }

    /**
     *  serverID, serverName, roleID, roleName, roleLevel, dataType, userId
     *  moneyNum 角色当前的总钻石数
     *  event_type 游戏的角色信息 字符串 "role_login"
     *  additional_parameters 游戏的角色信息 字符串
     *  role_career 职业
     *  role_sex 性别
     *  role_create_time 角色创建时间
     *  fight 战力
     *  vip_level vip等级
     * @param userinfo
     */
    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        // userinfo must be non-null, since toString is called on it before the JSON is parsed.
        Log.i("eltator", "userinfo = " + userinfo.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON throws JSONException, which is printed, and nothing is
                    // submitted. optString returns "" for absent keys, so missing fields reach
                    // submitData as empty strings rather than failing.
                    JSONObject jsonObject = new JSONObject(userinfo);
                    String dataType = jsonObject.optString("dataType");
                    String eventType = jsonObject.optString("event_type");
                    String addParams = jsonObject.optString("additional_parameters");
                    String serverId = jsonObject.optString("serverID");
                    String serverName = jsonObject.optString("serverName");
                    String userId = jsonObject.optString("userId");
                    String roleId = jsonObject.optString("roleID");
                    String roleName = jsonObject.optString("roleName");
                    String roleLevel = jsonObject.optString("roleLevel");
                    String moneyNum = jsonObject.optString("moneyNum");
                    String roleCareer = jsonObject.optString("role_career");
                    String roleSex = jsonObject.optString("role_sex");
                    String createTime = jsonObject.optString("role_create_time");
                    String fightNum = jsonObject.optString("fight");
                    String vipLevel = jsonObject.optString("vip_level");
                    // moneyNum is read earlier but passed last, after vipLevel, to match
                    // submitData's parameter order.
                    TwAPI.getInstance().submitData(dataType, eventType, addParams, serverId, serverName,
                            userId, roleId, roleName, roleLevel, roleCareer, roleSex, createTime, fightNum, vipLevel,
                            moneyNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void exitGame() {
        Log.i("eltator", "exitGame");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish alone would only close the Activity; System.exit(0) then ends the whole
                // process.
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @JavascriptInterface
    public void removeCache(String cache) {
        // Runs on the JavaScript bridge thread, not the UI thread. A missing or non-numeric
        // strInfo throws JSONException and is only printed. Only type 2 clears the WebView cache,
        // and any other value does nothing.
        try {
            JSONObject object = new JSONObject(cache);
            int type = object.getInt("strInfo");
            switch (type) {
                case 2:
                    //清空缓存
                    WebViewCacheInterceptorInst.getInstance().clearCache();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @JavascriptInterface
    public void extensionAction(String json) {
        Log.d("WebJs", json);
        try {
            // Requires a string "action" and an object "data", or JSONException is printed and
            // nothing happens. "open_url" is the only action handled, and others are ignored
            // silently.
            JSONObject object = new JSONObject(json);
            String action = object.getString("action");
            JSONObject data = object.getJSONObject("data");
            switch (action) {
                case "open_url":
                    openUrl(data);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling bridge thread. A missing type reads as 0, and an empty url returns at
     * once. Type 0 is deliberately ignored, and type 1 opens TwCommonWebActivity with the url as
     * the "url" extra. For example, {"type":1,"url":"…"} opens the page, while {"type":3,…} only
     * logs a warning.
     */
    private void openUrl(JSONObject data) {
        int type = data.optInt("type");
        String url = data.optString("url");
        if (url == null || url.equals("")) {
            return;
        }
        switch (type) {
            case 0:
                //不处理
                break;
            case 1:
                mActivity.startActivity(new Intent(mActivity, TwCommonWebActivity.class)
                        .putExtra("url", url));
                break;
            default:
                Logger.w("WebJS->openUrl 找不到相应处理");
                break;
        }
    }
}
