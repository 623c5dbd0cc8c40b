/*
 * Wraps the SDK's server requests behind one lazily created shared instance: update checks, pop-up
 * news, notice-read state, gift codes, game lists, private keys, quick registration, device info
 * upload, real-name and id card submission, the BBS URL and log upload. Several requests sign
 * themselves with the MD5 of the KEY format filled with the app id plus the current time. They
 * build a form-style query string, send it through callHttpRequestAndResponse and, once
 * transformsException accepts the result, map the JSON body onto a model class. Blocking methods
 * return the model or throw. The Handler-based methods run on a new thread and post either the
 * model or the error code back as a Message.
 */
package com.eltator.gamesdk.net.service;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AlreadyReadJBean;
import com.eltator.gamesdk.net.model.BBSUrl;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.DownLoadFragmentJBean;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.GiftCodeJBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.PrivateKeyResult;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.eltator.gamesdk.net.model.TwNewAppVersionInfo;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

import okhttp3.Response;

public class SystemService extends BaseService {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static SystemService mInstance;
    /**
     * Appended to the IMEI when signing uploadBaseInfo; unlike the KEY-based signs, that sign has
     * no time component.
     */
    private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";

    public static SystemService getInstance() {
        if (mInstance == null) {
            mInstance = new SystemService();
        }
        return mInstance;
    }

    /**
     * Blocking; call off the main thread. A non-empty key in the reply is handed to
     * TwApplicationContext as a side effect, so callers that need that private key depend on this
     * running first.
     */
    public TwNewAppVersionInfo checkAppUpdate(String appId, String appVersion, String agentId)
            throws Exception {
        long time_now = System.currentTimeMillis();
        // The app id is formatted into KEY and the millisecond time is appended, so the server can
        // recompute the hash from the appid and time fields sent alongside. For example, time 1234
        // gives sign input formatted-key + "1234".
        String sign = String.format(KEY, appId) + time_now;

        String parameter = "sign=" + MD5.getMD5String(sign)
                + "&time=" + time_now
                + "&do=update"
                + "&appid=" + appId
                + "&version=" + appVersion
                + "&agent_id=" + agentId;
        HttpCallResult ret = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        // Runs before parsing, so a failed call raises an exception instead of reaching the JSON
        // mapper.
        transformsException(ret);

        TwNewAppVersionInfo bean = (TwNewAppVersionInfo) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils
                        .discoverType(TwNewAppVersionInfo.class), ret.result);
        // Empty or null keys are skipped, leaving any previously constructed private key in place.
        if (!TextUtils.isEmpty(bean.getKey())) {
            TwApplicationContext.shareContext().constructPrivateKey(bean.getKey());
        }
        return bean;
    }

    /**
     * Synchronized on the shared instance, so concurrent callers wait for each other across the
     * whole network round trip. Uses GET against DATAS_URL with do=news.
     */
    public synchronized ShowPopImgData getShowPopImgData(String appId, String deviceId) throws Exception {
        long time_now = System.currentTimeMillis();
        String sign = String.format(KEY, appId) + time_now;
        String parameter = "sign=" + MD5.getMD5String(sign) + "&time=" + time_now
                + "&do=news&os=android&appid=" + appId + "&device_id=" + deviceId;
        Log.i("gamesdk","parameter : "+parameter);
        HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", parameter, HttpUtility.HttpMethod.GET);
        transformsException(result);

        return (ShowPopImgData) JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(ShowPopImgData.class), result.result);
    }

    /**
     * Returns at once; the request runs on a new thread. On success msgReadHandler gets a Message
     * with what set to the given success code and obj set to the AlreadyReadJBean. On any failure
     * what is set to error and obj stays unset. Either way the handler's own thread receives it.
     */
    public void getMsgIsAlreadyRead(final String game_id, final String device_id, final Handler msgReadHandler,
                                    final int what, final int error, final String phpsessid, final String notice_id,
                                    final String username, final String userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time_now = System.currentTimeMillis();
                // Signed with game_id, which fills the appid field, so the server sees a
                // consistent pair.
                String sign = String.format(KEY, game_id) + time_now;
                String parameter = "sign=" + MD5.getMD5String(sign) + "&time=" + time_now
                        + "&do=notice_read&os=android&from=u8&appid=" + game_id + "&device_id=" + device_id
                        + "&notice_id=" + notice_id + "&phpsessid=" + phpsessid
                        + "&username=" + username + "&userid=" + userid;
                HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", parameter, HttpUtility.HttpMethod.GET);
                Message msg = msgReadHandler.obtainMessage();
                try {
                    transformsException(result);
                    AlreadyReadJBean bean = (AlreadyReadJBean) JsonUtility
                            .createStrongObjectFromJSON(ReflectionUtils
                                    .discoverType(AlreadyReadJBean.class), result.result);
                    Log.i("gamesdk", "AlreadyReadJBean : " + bean);
                    msg.what = what;
                    msg.obj = bean;
                } catch (Exception e) {
                    msg.what = error;
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the caller gets exactly one message whether
                // parsing succeeded or not.
                msgReadHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Unlike the other Handler methods, this one builds the signed query on the calling thread.
     * The app id is read from TwBaseInfo.gAppId at call time, and only the HTTP call and parsing
     * run on the new thread.
     */
    public void getDownLoadData(final String deviceId, final Handler suggestHandler,
                                final int what, final int error) {
        long time_now = System.currentTimeMillis();
        final String appId = TwBaseInfo.gAppId;
        String sign = String.format(KEY, appId) + time_now;
        final String parameter = "sign=" + MD5.getMD5String(sign) + "&time=" + time_now
                + "&do=gamelist&os=android&from=u8&appid=" + appId + "&device_id=" + deviceId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", parameter, HttpUtility.HttpMethod.GET);
                Message msg = suggestHandler.obtainMessage();
                try {
                    transformsException(result);
                    DownLoadFragmentJBean downLoadFragmentJBean = (DownLoadFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils
                            .discoverType(DownLoadFragmentJBean.class), result.result);
                    msg.what = what;
                    msg.obj = downLoadFragmentJBean;
                } catch (Exception e) {
                    msg.what = error;
                    e.printStackTrace();
                } finally {
                    // In a finally block, so one message is posted even when the parse step fails;
                    // on failure obj is left empty.
                    suggestHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The synchronized modifier covers only building and starting the thread. The request runs
     * outside the lock, so overlapping calls can still run in parallel. Replies go to popHandler
     * with what or error, as in getDownLoadData.
     */
    public synchronized void getGiftCodeData(final String game_id, final String device_id, final String hd, final String phpsessid,
                                             final Handler popHandler, final int what, final int error, final String username, final String userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time_now = System.currentTimeMillis();
                String sign = String.format(KEY, game_id) + time_now;
                String parameter = "sign=" + MD5.getMD5String(sign) + "&time=" + time_now
                        + "&do=get_gamecode&os=android&from=u8&appid=" + game_id + "&device_id=" + device_id
                        + "&hd=" + hd + "&phpsessid=" + phpsessid
                        + "&username=" + username + "&userid=" + userid;
                HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", parameter, HttpUtility.HttpMethod.GET);
                Message msg = popHandler.obtainMessage();
                try {
                    transformsException(result);
                    GiftCodeJBean giftCodeJBean = (GiftCodeJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils
                            .discoverType(GiftCodeJBean.class), result.result);
                    msg.what = what;
                    msg.obj = giftCodeJBean;
                } catch (Exception e) {
                    msg.what = error;
                    e.printStackTrace();
                } finally {
                    popHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Blocking POST with do=getprivkey. Returns only the pri_k2 field of the parsed
     * PrivateKeyResult.
     */
    public String getPrivateKey(String appid) throws Exception {
        long now = System.currentTimeMillis();
        String requestString = "sign=" + MD5.getMD5String(String.format(KEY, appid) + now) + "&time="
                + now + "&do=getprivkey&os=android&appid=" + appid;

        HttpCallResult ret = callHttpRequestAndResponse(BASE_URL, "utf8", requestString, HttpUtility.HttpMethod.POST);
        transformsException(ret);
        PrivateKeyResult obj = (PrivateKeyResult) JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(PrivateKeyResult.class), ret.result);
        return obj.getPri_k2();
    }

    /**
     * Every field is read from mapQueries by exact key, and the appid entry drives both the sign
     * and the appid field. A missing key is concatenated as the text null. The request always asks
     * for reg_type=1.
     */
    public FastRegResult getRandomAccount(HashMap<String, String> mapQueries) throws Exception {

        long now = System.currentTimeMillis();
        String requestString = "sign=" + MD5.getMD5String(String.format(KEY, mapQueries.get("appid")) + now)
                + "&time=" + now + "&do=fastreg&os=android&agent_id=" + mapQueries.get("agent_id")
                + "&placeid=" + mapQueries.get("placeid") + "&cplaceid=" + mapQueries.get("cplaceid")
                + "&adid=" + mapQueries.get("adid") + "&appid=" + mapQueries.get("appid")
                + "&server_id=" + mapQueries.get("server_id") + "&reg_type=1";
        Log.i("gamesdk", "getRandomAccount.parameter : " + requestString);

        HttpCallResult ret = callHttpRequestAndResponse(BASE_URL, "utf8", requestString, HttpUtility.HttpMethod.POST);
        transformsException(ret);
        Log.i("gamesdk", "result.result : " + ret.result);
        return (FastRegResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils
                .discoverType(FastRegResult.class), ret.result);
    }

    /**
     * Returns the server's whole response body parsed as an int. A non-numeric body makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public int uploadBaseInfo(HashMap<String, String> mapQueries, String phpsessid) throws Exception {
        String sign = MD5.getMD5String(mapQueries.get("imei") + UPLOAD_KEY);
        // The map key imei is sent under the field name IMEI. The uuid field comes from
        // encryptUDID, computed during the call.
        String parameter = "do=device" +
                "&sign=" + sign +
                "&IMEI=" + mapQueries.get("imei") +
                "&agent_id=" + mapQueries.get("agent_id") +
                "&networkType=" + mapQueries.get("networkType") +
                "&cpuHz=" + mapQueries.get("cpuHz") +
                "&cpuCores=" + mapQueries.get("cpuCores") +
                "&totalMemory=" + mapQueries.get("totalMemory") +
                "&ipAdress=" + mapQueries.get("ipAdress") +
                "&androidVersion=" + mapQueries.get("androidVersion") +
                "&placeid=" + mapQueries.get("placeid") +
                "&cplaceid=" + mapQueries.get("cplaceid") +
                "&adid=" + mapQueries.get("adid")
                + "&uuid=" + encryptUDID()
                + "&phpsessid=" + phpsessid;
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return Integer.parseInt(result.result);
    }


    public BBSUrl getBBSUrl(String appid) throws Exception {
        // All parameters travel in the URL query, so the body is null and no sign is added.
        HttpCallResult ret = callHttpRequestAndResponse(BASE_URL + "?do=bbsUrl&appid=" + appid, "utf8", null, HttpUtility.HttpMethod.GET);
        transformsException(ret);
        return (BBSUrl) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(BBSUrl.class), ret.result);
    }

    /**
     * Unlike the other signed calls, this one uses the time in seconds (for example 1234567 ms
     * becomes 1234), so the time and sign fields must agree on that unit. The session id is the
     * current TWSDK user's token. Returns the raw response body, or null when transformsException
     * rejects the result.
     */
    public String fcm(String appid, String truename, String idcard) {
        long time_now = System.currentTimeMillis() / 1000;
        String sign = String.format(KEY, appid) + time_now;
        String parameter = "sign=" + MD5.getMD5String(sign) + "&time=" + time_now
                + "&idcard=" + idcard + "&truename=" + truename + "&do=setFcm&appid=" + appid
                + "&phpsessid=" + TWSDK.getInstance().getUser().getToken();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        try {
            transformsException(result);
            Log.i("gamesdk", "fcm result: " + result.result);
            return result.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fire-and-forget GET to a fixed sync URL. The response is ignored and any result is lost;
     * only uid, sid and gid vary, and the other query fields are constants.
     */
    public void zhtUpdate(final String uid, final String sid, final String gid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String parameter = "ref=deeplink&referer=&uid=" + uid
                        + "&gid=" + gid + "&aid=&sid=" + sid
                        + "&rand=1&type=1&step=6&cplaceid=0";
                Log.i("gamesdk", "zht parameter : " + parameter);
                callHttpRequestAndResponse("http://sync.example/index.html?" + parameter, "utf8", "", HttpUtility.HttpMethod.GET);
            }
        }).start();
    }

    /**
     * Posts an empty body to BASE_URL and does not run transformsException, so a failed call only
     * shows as a null result, which is returned as null rather than thrown.
     */
    public LoginReturn getSendMsgResult() throws Exception {
        String requestString = "";
        String result = callHttpRequestAndResponse(BASE_URL, "utf8", requestString,
                HttpUtility.HttpMethod.POST).result;
        if (result == null) {
            return null;
        }
        return (LoginReturn) JsonUtility.createStrongObjectFromJSON(ReflectionUtils
                .discoverType(LoginReturn.class), result);
    }

    /**
     * The parameters, including the current time and device fields, are built on the calling
     * thread. Only the POST runs on a new thread, and its result is discarded.
     */
    public void upInfoToServerThread(final String className, String log) {
        final String parameters = getLogParamters(className, log, "info");
        new Thread(new Runnable() {
            @Override
            public void run() {
                callHttpRequestAndResponse(LOG_URL, "utf8", parameters, HttpUtility.HttpMethod.POST);
            }
        }).start();
    }

    public void upErrorToServerThread(final String className, String log) {
        final String parameters = getLogParamters(className, log, "error");
        new Thread(new Runnable() {
            @Override
            public void run() {
                callHttpRequestAndResponse(LOG_URL, "utf8", parameters, HttpUtility.HttpMethod.POST);
            }
        }).start();
    }

    /**
     * Same request as upInfoToServerThread but blocking on the calling thread, so it must not run
     * on the main thread.
     */
    public void upInfoToServer(final String className, String log) {
        final String parameters = getLogParamters(className, log, "info");
        callHttpRequestAndResponse(LOG_URL, "utf8", parameters, HttpUtility.HttpMethod.POST);
    }

    public void upErrorToServer(final String className, String log) {
        final String parameters = getLogParamters(className, log, "error");
        callHttpRequestAndResponse(LOG_URL, "utf8", parameters, HttpUtility.HttpMethod.POST);
    }

    /**
     * Shared by the four log methods. The log text is flattened and encoded while the remaining
     * fields come straight from TwBaseInfo, CommonFunctionUtils and Build. The time is in seconds.
     * TwBaseInfo.gContext must already be set, because the package name and version lookups read
     * it.
     */
    private String getLogParamters(final String className, String log, String logLevel) {
        // Every comma becomes a hyphen before encoding, so "a,b,,c" is sent as "a-b--c". The first
        // replace already removes all commas, so the loop then stops.
        while (log.contains(",")) {
            log = log.replace(",", "-");
        }
        return "time=" + (System.currentTimeMillis() / 1000)
                + "&log=" + Uri.encode(log)
                + "&loglevel=" + logLevel
                + "&packagename=" + TwBaseInfo.gContext.getPackageName()
                + "&appid=" + TwBaseInfo.gAppId
                + "&versionname=" + CommonFunctionUtils.getVersion(TwBaseInfo.gContext)
                + "&versioncode=" + CommonFunctionUtils.getVersionCode(TwBaseInfo.gContext)
                + "&class=" + className
                + "&placeid=" + CommonFunctionUtils.getSiteId(TwBaseInfo.gContext)
                + "&agentid=" + CommonFunctionUtils.getAgentId(TwBaseInfo.gContext)
                + "&mtype=" + TwBaseInfo.gChannelId
                + "&androidversion=" + Build.VERSION.RELEASE
                + "&phonebrand=" + Build.BRAND
                + "&phonemodel=" + Build.MODEL;
    }

    /**
     * Type "3" is the value passed for errors from this entry point. Returns the HTTP status code,
     * or -1 as described in syncErrorUpInfoData.
     */
    public int syncUpErrorToServer(String className, String msg) {
        return syncErrorUpInfoData(className, msg, "3");
    }

    /**
     * Blocking OkHttp POST of msg, type and the millisecond error_time. Returns -1 when no
     * response arrives or anything throws; otherwise returns the status code after closing the
     * response to release its connection.
     */
    private int syncErrorUpInfoData(final String className, final String msg, final String type) {
        int code = -1;
        try {
            Response response = TwHttpUtils.getInstance()
                    .post().url(SDKERRORLOG_URL)
                    .addParams("msg", msg)
                    .addParams("type", type)
                    .addParams("error_time", String.valueOf(System.currentTimeMillis()))
                    .build().syncWithOkhttp();
            if (response == null) {
                return code;
            } else {
                code = response.code();
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Same form fields as syncErrorUpInfoData but sent asynchronously. Both callbacks are empty,
     * so the outcome is ignored. Exceptions raised while building or queueing the request are only
     * printed.
     */
    public void asyncErrorUpInfoData(final String className, final String msg, final String type) {
        try {
            TwHttpUtils.getInstance().post().url(SDKERRORLOG_URL)
                    .addParams("msg", msg)
                    .addParams("type", type)
                    .addParams("error_time", String.valueOf(System.currentTimeMillis()))
                    .build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onError(int resultCode, String msg) {
                }

                @Override
                protected void onNext(BaseData response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
