/*
 * Exercises the HTTP layer and the parsing around it. The post helper builds a TwHttpUtils request
 * with a do action, form parameters or headers and waits for the Result callback to record either
 * data or an error. Other tests check that stored domains point BaseService at the test server and
 * that the server list is merged into storage, that TWSDK turns login JSON into a TwUser, and that
 * MobileInfoUtil reports a CPU name. The @Before method configures the app and host for each test,
 * since these tests do not call initSdk.
 */
package com.eltator.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltator.game.sdk.TWConfig;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.callback.BackupDomainCallBack;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BackupDomainBean;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HttpLayerTest extends SdkTestBase {

    /** What a request's callback received. */
    static class Result extends Callback<FastRegResult> {
        FastRegResult data;
        Integer errorCode;
        String errorMsg;

        Result() {
            super(FastRegResult.class);
        }

        @Override
        protected void onNext(FastRegResult data) {
            this.data = data;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    @Before
    public void pointAtServer() {
        TWConfig.setAppInfo(activity);
        TWConfig.setHostAddress(activity);
    }

    /**
     * params are alternating names and values, e.g. ("uname","nobody","pwd","x") makes two
     * addParams calls; an odd count throws ArrayIndexOutOfBoundsException on params[i + 1].
     */
    private Result post(String url, String action, String... params) {
        Result result = new Result();
        com.eltator.gamesdk.net.http.PostFormBuilder builder = TwHttpUtils.getInstance().post().url(url).addDo(action);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        builder.build().execute(result);
        // The request completes asynchronously, so the helper blocks until a callback fires.
        await(() -> result.data != null || result.errorCode != null);
        return result;
    }

    @Test
    public void answersReachOnNextOnErrorOrParseFailure() {
        Result ok = post(BaseService.BASE_URL, "fastreg");
        // fastreg answers with a generated name starting with "tw".
        assertTrue(ok.data.getUname().startsWith("tw"));
        // addDo sends the action as the "do" form field.
        assertEquals("fastreg", server.last("/api/h5/sdk.php", "fastreg").get("do"));

        Result refused = post(BaseService.BASE_URL, "login", "uname", "nobody", "pwd", "x", "type", "1");
        assertNull(refused.data);
        // A refused login reaches onError with the server's code 0 and message, and no data.
        assertEquals(Integer.valueOf(0), refused.errorCode);
        assertEquals("账号不存在", refused.errorMsg);

        Result notJson = post(server.url() + "/api/h5/inGame.php", "x");
        // inGame.php answers with a page that is not JSON, so parsing fails and onError gets
        // -10086.
        assertEquals(Integer.valueOf(-10086), notJson.errorCode);
    }

    @Test
    public void headersOfTheRequestReachTheServer() {
        Result result = new Result();
        TwHttpUtils.getInstance().post().url(BaseService.BASE_URL).addDo("fastreg").addHeader("X-Channel", "56")
                .build().execute(result);
        await(() -> result.data != null);
        // A header added on the builder is sent with the request.
        assertEquals("56", server.last("/api/h5/sdk.php", "fastreg").headers.getFirst("X-Channel"));
    }

    @Test
    public void storedDomainPointsEveryServiceAtTheServerAndServerListIsMerged() {
        assertEquals(server.url() + "/api/h5/sdk.php", BaseService.BASE_URL);
        assertEquals(server.url() + "/api/h5/sdk_getOrderId.php", BaseService.ORDER_URL);

        // Round-trips the stored JSON through the bean so the string has JsonUtils' own format,
        // which the replace below depends on.
        String stored = JsonUtils.toJson(JsonUtils.fromJson((String) SPUtils.get(activity, "BACKUPDOMAIN", ""), BackupDomainBean.class));
        // Rewrites the stored userlg so that it no longer names the test server.
        SPUtils.put(activity, "BACKUPDOMAIN", stored.replace("\"userlg\":\"" + server.url(), "\"userlg\":\"http://127.0.0.1:1"));
        List<BackupDomainBean> answers = new ArrayList<>();
        BaseService.initBackupDomain(activity, new BackupDomainCallBack() {
            @Override
            public void initBackupDomainError(int code, String msg) {
            }

            @Override
            public void initBackupDomainSucc(BackupDomainBean data) {
                answers.add(data);
            }
        });
        // The error callback is empty, so this waits only for a success.
        await(() -> !answers.isEmpty());
        BackupDomainBean merged = JsonUtils.fromJson((String) SPUtils.get(activity, "BACKUPDOMAIN", ""), BackupDomainBean.class);
        assertEquals(2, merged.getLists().size());
        // After the merge, the stored list holds two entries and the second one names the test
        // server again.
        assertEquals(server.url(), merged.getLists().get(1).getUserlg());
    }

    @Test
    public void loginJsonBecomesTheUserAndBadJsonFailsTheLogin() {
        TWSDK.getInstance().setSDKListener(new com.eltator.game.sdk.TWSDKListener() {
            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onAuthResult(TwUser user) {
                // Forwards each auth result to the game, counting it a success only for a non-null
                // user whose isSuc is true.
                game.onLoginResult(user, user != null && user.isSuc());
            }
        });
        // Valid JSON becomes a TwUser with its username, userID and token.
        TWSDK.getInstance().onEltatorLoginResult("{\"username\":\"player1\",\"sessionid\":\"s1\",\"token\":\"s1\",\"userID\":\"42\"}");
        TwUser user = game.logins.get(0);
        assertEquals("player1", user.getUsername());
        assertEquals("42", user.getUserID());
        assertEquals("s1", user.getToken());

        TWSDK.getInstance().onEltatorLoginResult("not json");
        // Bad JSON gives the game a null user and leaves TWSDK with no user.
        assertNull(game.logins.get(1));
        assertFalse(TWSDK.getInstance().getUser() != null);
    }

    @Test
    public void cpuNameIsNotTheProcessorIndex() throws Exception {
        // this host's /proc/cpuinfo starts with the index line "processor : 0", as on most devices
        String first = Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0);
        // Splits "processor : 0" at the colon and the spaces after it, with limit 2, giving "0";
        // getCpuName must not return that value.
        assertNotEquals(first.split(":\\s+", 2)[1], MobileInfoUtil.getCpuName());
    }
}
