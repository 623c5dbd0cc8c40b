/*
 * Holds the SDK's server base addresses as static fields and switches them among a list of
 * fallback domains. initBackupDomain posts to a domain-list endpoint and merges any returned
 * entries into a list cached in shared preferences, which starts from the built-in JSON below. On
 * a host-resolution failure, or error code 0, it advances a stored index and retries against the
 * next entry. initBackupDomainUrl copies the entry at that index into the base fields, and initApi
 * then rebuilds every derived endpoint from them, so the two must run in that order.
 * transformsException turns a non-200 HTTP result into an exception for subclasses.
 */
package com.eltator.gamesdk.net.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.gamesdk.callback.BackupDomainCallBack;
import com.eltator.gamesdk.net.exception.NetworkException;
import com.eltator.gamesdk.net.exception.TimeoutException;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BackupDomainBean;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

public class BaseService extends HttpUtility {

    /**
     * Base host fields are reassigned by initBackupDomainUrl. The derived URLs below are built
     * once at class initialisation from the defaults, and change only when initApi runs again.
     */
    public static volatile String API_SDK_ELTATOR = "https://apisdk.primary.example";
    public static volatile String PAYAPI = "https://payapi.primary.example";
    public static volatile String api = "https://apisdk.primary.example";
    public static volatile String www = "https://www.primary.example";
    public static volatile String pay = "https://pay.primary.example";
    public static volatile String toutiao = "https://gdtapi.primary.example";
    public static volatile String DATAS_URL = www + "/api/mobile/sdk_passport.php";
    public static volatile String BASE_URL = www + "/api/h5/sdk.php";
    public static volatile String INGAME = www + "/api/h5/inGame.php?";
    public static volatile String BASE_PAY_URL = pay + "/api/h5/sdk.php";
    public static volatile String ORDER_URL = pay + "/api/h5/sdk_getOrderId.php";
    public static volatile String BASE_DATAUP_URL = api + "/user/getUserInfo/";  //数据上报
    public static volatile String BASE_PLATFORMSTATE = api + "/state.php";     //平台状态
    public static volatile String PAY_WFT_WAY = api + "/p_change.php";
    public static volatile String LOG_URL = api + "/log/sdklog.php";
    public static volatile String SDKERRORLOG_URL = api + "/log/sdkErrorLog.php";
    public static volatile String SY_TOUTIAO_GET_ORDER = toutiao + "/api/sy_toutiao_get_order.php";
    public static volatile String SUBMIT_DATA = API_SDK_ELTATOR + "/user/getUserInfo/index.php";    //提交用户数据
    public static volatile String TOUTIAO_UP_DATE = toutiao + "/api/sdk_up_data.php";
    public static volatile String ORDER_RESULT_CHECK = PAYAPI + "/api/pay_query.php";
    /**
     * These bases and the URLs built from them are also reassigned, by initBackupDomainUrl and
     * initApi.
     */
    public static String MSDK = "https://msdk.primary.example";
    private static String USER_LOG = "https://log.primary.example";
    public static String HEART = USER_LOG + "/sdk/heart";
    public static String EVENT_TRACE = USER_LOG + "/sdk/event_trace";
    public static String SIMULATOR = USER_LOG + "/sdk/simulator";
    public static String ANDROID_LOG = MSDK + "/androidLog.php";
    /**
     * Format template with one %s slot between its two fixed parts.
     */
    public static volatile String KEY = "KEY_PART_ONE#%s#KEY_PART_TWO";

    /**
     * A status of 200 returns normally. A status of 408 becomes TimeoutException. Any other status
     * becomes NetworkException, whose message carries the status and the response body.
     */
    protected void transformsException(HttpCallResult obj) throws Exception {
        if (obj.state != 200) {

            if (obj.state == 408) {
                throw new TimeoutException();
            }
            throw new NetworkException("服务器异常::" + obj.state + "|"
                    + "result:" + obj.result);

        }
    }

    public static String encryptUDID() throws Exception {
        return "";
    }

    // Built-in fallback domain list, used when nothing has been cached yet
    static String backupDomainData = " {\n" +
            "    \"ret\": 1,\n" +
            "    \"msg\": \"成功\",\n" +
            "    \"lists\": [\n" +
            "        {\n" +
            "            \"apisdk\": \"https://apisdk.backup.example\",\n" +
            "            \"pay\": \"https://pay.backup.example\",\n" +
            "            \"gdtapi\": \"https://gdtapi.backup.example\",\n" +
            "            \"www\": \"https://www.backup.example\",\n" +
            "            \"msdk\": \"https://msdk.backup.example\",\n" +
            "            \"api_sdk\": \"https://apisdk.backup.example\",\n" +
            "            \"payapi\": \"https://pay.backup.example\",\n" +
            "            \"userlg\": \"https://log.backup-log.example\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    /**
     * Set by initBackupDomainUrl: true when the stored index fell inside the cached list, and
     * false when it wrapped to 0 or parsing failed. onError reads it to decide between retrying
     * and reporting failure.
     */
    private static boolean isBackupDomain;

    /**
     * Built from the current www, so after a domain switch it points at the new host.
     */
    public static String getBackupDomain() {
        return www + "/api/backup_domain.php";
    }

    public static void initBackupDomain(final Activity activity, BackupDomainCallBack backupDomainCallBack) {
        iniVerifyUrl(activity, backupDomainCallBack);
    }

    private static void iniVerifyUrl(final Activity activity, final BackupDomainCallBack backupDomainCallBack) {
        String mUrl = getBackupDomain();
        if (!TextUtils.isEmpty((String) SPUtils.get(activity, "BACKUPDOMAINURL", ""))) {
            mUrl = (String) SPUtils.get(activity, "BACKUPDOMAINURL", "") + "/api/backup_domain.php";
        }
        // The response is parsed into BackupDomainBean. onNext and onError below decide what is
        // cached and which domain is applied.
        TwHttpUtils.getInstance().post()
                .url(mUrl)
                .addDo("login")
                .addParams("json", "1")
                .build().execute(new CallBackAdapter<BackupDomainBean>(BackupDomainBean.class) {
            @Override
            protected void onNext(final BackupDomainBean backupDomainBean) {
                // Cached list, or the built-in JSON when nothing has been stored yet.
                String domain = (String) SPUtils.get(activity, "BACKUPDOMAIN", "");
                if (TextUtils.isEmpty(domain)) {
                    domain = backupDomainData;
                }
                if (backupDomainBean.getLists() != null && backupDomainBean.getLists().size() > 0) {
                    // Appends server entries not already cached, comparing with contains (equals).
                    // Existing positions are kept, so a stored index still names the same entry.
                    // Example: cached [A,B] plus server [B,C] gives [A,B,C].
                    BackupDomainBean storedDomainBean = JsonUtils.fromJson(domain, BackupDomainBean.class);
                    for (int i = 0; i < backupDomainBean.getLists().size(); i++) {
                        if (!storedDomainBean.getLists().contains(backupDomainBean.getLists().get(i))) {
                            storedDomainBean.getLists().add(backupDomainBean.getLists().get(i));
                        }
                    }
                    SPUtils.put(activity, "BACKUPDOMAIN", JsonUtils.toJson(storedDomainBean));
                }

                // Reapplies the entry at the stored index only if a domain was applied before. On
                // a first successful run the compiled-in defaults stay in use.
                if (!TextUtils.isEmpty((String) SPUtils.get(activity, "BACKUPDOMAINURL", ""))) {
                    initBackupDomainUrl(activity);
                }
                if (backupDomainCallBack != null) {
                    backupDomainCallBack.initBackupDomainSucc(backupDomainBean);
                }
            }

            @Override
            protected void onError(int errorCode, String errorDesc) {
                // && binds tighter than ||, so this branch runs either for a DNS failure whose
                // message holds both phrases, or for errorCode 0 whatever the message. Every other
                // error goes straight to the error callback.
                if (!TextUtils.isEmpty(errorDesc) && errorDesc.contains("Unable to resolve host") && errorDesc.contains("No address associated with hostname") || errorCode == 0) {
                    Log.i("gamesdk", errorDesc + "--------" + errorCode);
                    // No domain has ever been applied: seed the cache if it is empty and start at
                    // index 0. Otherwise move the index to the next entry.
                    if (TextUtils.isEmpty((String) SPUtils.get(activity, "BACKUPDOMAINURL", ""))) {
                        if (TextUtils.isEmpty((String) SPUtils.get(activity, "BACKUPDOMAIN", ""))) {
                            SPUtils.put(activity, "BACKUPDOMAIN", backupDomainData);
                        }
                        SPUtils.put(activity, "BACKUPDOMAININDEX", 0);

                    } else {
                        int index = (int) SPUtils.get(activity, "BACKUPDOMAININDEX", 0);
                        index++;
                        SPUtils.put(activity, "BACKUPDOMAININDEX", index);
                    }
                    // With the one-entry built-in list: the first failure sets index 0, applies
                    // the backup entry and retries. A second failure sets index 1, which is at
                    // least the size, so it wraps to 0, isBackupDomain turns false, and the error
                    // callback fires instead of another retry.
                    initBackupDomainUrl(activity);
                    if (isBackupDomain) {
                        iniVerifyUrl(activity, backupDomainCallBack);
                    } else {
                        if (backupDomainCallBack != null) {
                            backupDomainCallBack.initBackupDomainError(errorCode, errorDesc);

                        }
                    }
                } else {
                    if (backupDomainCallBack != null) {
                        backupDomainCallBack.initBackupDomainError(errorCode, errorDesc);

                    }
                }
            }
        });
    }

    /**
     * Reads the cached list and the stored index. An index at or past the list size wraps to 0 and
     * marks the pass as finished. An empty or missing list leaves every field unchanged. Any
     * exception, such as unparsable JSON, is logged and clears isBackupDomain.
     */
    public static void initBackupDomainUrl(Activity activity) {
        try {
            BackupDomainBean backupDomain = JsonUtils.fromJson((String) SPUtils.get(activity, "BACKUPDOMAIN", ""), BackupDomainBean.class);
            int index = (int) SPUtils.get(activity, "BACKUPDOMAININDEX", 0);
            if (backupDomain != null && backupDomain.getLists() != null && backupDomain.getLists().size() > 0) {
                if (index >= backupDomain.getLists().size()) {
                    isBackupDomain = false;
                    index = 0;
                    SPUtils.put(activity, "BACKUPDOMAININDEX", index);

                } else {
                    isBackupDomain = true;
                }
                // Every base field comes from the same entry, so the hosts always switch together.
                api = backupDomain.getLists().get(index).getApisdk();
                pay = backupDomain.getLists().get(index).getPay();
                toutiao = backupDomain.getLists().get(index).getGdtapi();
                www = backupDomain.getLists().get(index).getWww();
                API_SDK_ELTATOR = backupDomain.getLists().get(index).getApi_sdk();
                MSDK = backupDomain.getLists().get(index).getMsdk();
                PAYAPI = backupDomain.getLists().get(index).getPayapi();
                USER_LOG = backupDomain.getLists().get(index).getUserlg();
                // Persisted so that the next iniVerifyUrl asks this host for the domain list.
                SPUtils.put(activity, "BACKUPDOMAINURL", www);
                // Must follow the assignments above, because each derived URL concatenates the new
                // base values.
                initApi();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isBackupDomain = false;
            com.eltator.gamesdk.log.Log.e("gamesdk", "initBackupDomain::::" + e.getMessage());
        }
    }

    /**
     * Rebuilds each derived endpoint with the same suffixes as the field initialisers. Any
     * endpoint left out here would keep pointing at the old host.
     */
    private static void initApi() {
        DATAS_URL = www + "/api/mobile/sdk_passport.php";
        BASE_URL = www + "/api/h5/sdk.php";
        INGAME = www + "/api/h5/inGame.php?";
        BASE_PAY_URL = pay + "/api/h5/sdk.php";
        ORDER_URL = pay + "/api/h5/sdk_getOrderId.php";
        BASE_DATAUP_URL = api + "/user/getUserInfo/";
        BASE_PLATFORMSTATE = api + "/state.php";
        PAY_WFT_WAY = api + "/p_change.php";
        LOG_URL = api + "/log/sdklog.php";
        SDKERRORLOG_URL = api + "/log/sdkErrorLog.php";
        SY_TOUTIAO_GET_ORDER = toutiao + "/api/sy_toutiao_get_order.php";
        SUBMIT_DATA = API_SDK_ELTATOR + "/user/getUserInfo/index.php";
        TOUTIAO_UP_DATE = toutiao + "/api/sdk_up_data.php";
        ORDER_RESULT_CHECK = PAYAPI + "/api/pay_query.php";
        ANDROID_LOG = MSDK + "/androidLog.php";
        HEART = USER_LOG + "/sdk/heart";
        EVENT_TRACE = USER_LOG + "/sdk/event_trace";
        SIMULATOR = USER_LOG + "/sdk/simulator";
    }
}
