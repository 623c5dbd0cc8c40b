/*
 * Builds the common parameter map for HTTP requests and declares the chainable setters that a
 * concrete builder implements. initParams gathers the app identity, a time-based signature, device
 * and hardware readings, signing digests and the current user's session into a new map held in
 * params. The abstract setters let a subclass take the url, headers, extra parameters and dialog
 * options, and build() yields a RequestCall from them. The dialog flags and Activity live in
 * protected fields that the subclass reads.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class TwHttpRequestBuilder {
    protected Object tag;

    protected String url;
    protected Map<String, String> headers;
    /**
     * initParams replaces this map with a new one, so any entries put in before that call are
     * lost; extra parameters must be added after it.
     */
    protected Map<String, String> params;
    protected ParamsBean paramsBean;

    protected String mParameters;

    /**
     * Defaults are no progress dialog, error messages shown and diaMsg as the dialog text. No
     * Activity is set here; both dialog options take one through their abstract setters.
     */
    protected boolean isShowprogressDia = false;
    protected boolean isShowErrorMsg = true;
    protected String diaMsg = "加载中...";
    protected Activity mActivity;

    protected void initParams() {
        String appId = TwBaseInfo.gAppId;
        // sign and time come from the same clock reading, so the two parameters always match; for
        // a time of 12345 the signature is the MD5 of gAppKey followed by "12345".
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);

        // Uses the context held in TwBaseInfo and falls back to the SDK's Application. If both are
        // null, packageName stays empty and the null context is still passed to the helper calls
        // below.
        Context appContext = TwBaseInfo.gContext != null ? TwBaseInfo.gContext : TWSDK.getInstance().getApplication();
        String packageName = "";
        if (appContext != null) {
            packageName = appContext.getPackageName();
        }
        // IdentityHashMap compares keys by reference, not by equals. The literal keys here are
        // interned, so putting the same literal again replaces the entry, but a key built at
        // runtime with the same text adds a second entry.
        params = new IdentityHashMap<>();
        params.put("placeid", CommonFunctionUtils.getSiteId(appContext));
        params.put("agent_id", CommonFunctionUtils.getAgentId(appContext));
        params.put("sign", sign);
        params.put("time", time + "");
        params.put("appid", appId);
        params.put("os", "android");
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("systemversion", SystemUtil.getSystemVersion());
        params.put("mnos", SystemUtil.getNetwordType(appContext) + "");
        params.put("mtype", TwBaseInfo.gChannelId);
        params.put("uuid", Util.getDeviceParams(appContext));
        params.put("oaid", TwBaseInfo.gOAId);
        params.put("version", CommonFunctionUtils.getVersionName(appContext));
        params.put("sdkversion", TwBaseInfo.gVersion);
        params.put("sdkVersionCode", "157");
        params.put("appVersion", CommonFunctionUtils.getVersion(appContext));
        params.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(appContext)));
        params.put("des_data", TwBaseInfo.des);

        String sessionid = "";
        // user_id and user_name are sent only when there is a user with a non-empty session id;
        // otherwise both keys are absent from the map.
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getSessionid())) {
            sessionid = TWSDK.getInstance().getUser().getSessionid();
            params.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", TWSDK.getInstance().getUser().getUsername());
        }
        //没有sessionid时用token代替
        if (TextUtils.isEmpty(sessionid) && TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            sessionid = TWSDK.getInstance().getUser().getToken();
        }
        // The chosen value, which may be the empty string, is sent under both sessionid and
        // phpsessid, so the two keys always carry the same text.
        params.put("sessionid", sessionid);
        params.put("phpsessid", sessionid);
        params.put("packageName", packageName);
        params.put("signatureMD5",GetSingInfoUtils.signatureMD5(appContext));
        params.put("signatureSHA1",GetSingInfoUtils.signatureSHA1(appContext));
        params.put("signatureSHA256",GetSingInfoUtils.signatureSHA256(appContext));
        // Every call rebuilds the whole map, so the memory, CPU, disk and screen readings are
        // taken fresh each time.
        params.put("memory", MobileInfoUtil.getRamTotalMemory());
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(appContext));
        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        params.put("resolution", MobileInfoUtil.getScreenResolution(appContext)); //分辨率
    }


    /**
     * Each setter's return type lets calls be chained; what each one stores is left to the
     * subclass.
     */
    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    public abstract TwHttpRequestBuilder addParams(String key, String val);

    public abstract TwHttpRequestBuilder addMapParams(Map<String, String> params);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String diaMsg);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity);

    public abstract TwHttpRequestBuilder isShowErrorMsg(boolean isShowErrorMsg, Activity activity);

    public abstract TwHttpRequestBuilder addDo(final String key);

    public abstract TwHttpRequestBuilder overWriteTime(String time);

    public abstract TwHttpRequestBuilder overWriteSign(String sign);

    public abstract RequestCall build();

}
