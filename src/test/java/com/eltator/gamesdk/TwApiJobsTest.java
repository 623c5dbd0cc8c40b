/*
 * Each test initialises the SDK against the per-test backend, calls one TwAPI job and checks what
 * reached the server, the game callback or the activity's window. Server-side checks read the last
 * recorded request for a path through server.last, waiting with await where the request leaves on
 * another thread. Two tests change private fields by reflection: one wraps the loaded reporter in
 * a recording proxy and restores it in finally, and the other sets an app id on a fresh
 * LogReportSDK. backFloat searches the decor view tree for the visible back label that a deep link
 * adds.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.backend.BackendServer;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.http.EltatorOkhttpCallback;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.IReport;
import com.eltator.logreport.LogReportAdapter;
import com.eltator.logreport.LogReportUtils;
import com.eltator.logreport.sdk.LogReportSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The TwAPI jobs that need no screen of their own: exit, role data, queries, lifecycle, raw request, reporting. */
public class TwApiJobsTest extends SdkTestBase {

    /**
     * Path that role data is posted to, shared by the two role-data tests.
     */
    private static final String SUBMIT_DATA = "/user/getUserInfo/index.php";

    @Test
    public void exitReportsToTheGameOrAsksThePlayerFirst() {
        initSdk();
        // With no listener, exit reports true straight to the game's onExitResult without showing
        // a dialog.
        TwAPI.getInstance().exit(activity);
        assertEquals(Collections.singletonList(true), game.exits);

        List<Integer> confirmed = new ArrayList<>();
        // With a listener, exit shows the dialog tagged 退出确认. Confirming passes 100001 to the
        // listener and removes the dialog.
        TwAPI.getInstance().exit(activity, confirmed::add);
        DialogFragment exit = shown("退出确认");
        view(exit.getDialog(), "eltator_exit_sure").performClick();
        settle();
        assertEquals(Collections.singletonList(100001), confirmed);
        assertFalse(exit.isAdded());

        // "cancel" opens the portal page and leaves the game running
        TwAPI.getInstance().exit(activity, confirmed::add);
        view(shown("退出确认").getDialog(), "eltator_exit_cencal").performClick();
        settle();
        // confirmed still has one entry, so cancel does not call the listener; the started
        // activity is an ACTION_VIEW intent.
        assertEquals(1, confirmed.size());
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://m.gameportal.example/wap/", portal.getDataString());
    }

    @Test
    public void roleDataReachesTheServer() throws Exception {
        initSdk();
        loginAs("roleplayer", "secret2");
        // Each field gets a distinct value so every assert below can tell which request parameter
        // carries it.
        TWUserExtraData data = new TWUserExtraData();
        data.setDataType(3);
        data.setEventType("levelup");
        data.setAdditionalParameters("{\"guild\":\"dragons\"}");
        data.setServerID("s7");
        data.setServerName("server7");
        data.setUserID(42);
        data.setRoleID("r900");
        data.setRoleName("hero");
        data.setRoleLevel("35");
        data.setProfession("mage");
        data.setRoleGender(1);
        data.setRoleCreateTime(1700000000L);
        data.setPower(12345L);
        data.setVip(4);
        data.setMoneyNum("888");
        TwAPI.getInstance().submitExtendData(activity, data);
        await(() -> server.last(SUBMIT_DATA, null) != null);
        // Setters map to wire names: setProfession to role_career, setRoleGender to role_sex,
        // setPower to fight, setVip to vip_level, setEventType to event_type. uname comes from the
        // logged-in account, not from data.
        BackendServer.Seen seen = server.last(SUBMIT_DATA, null);
        assertEquals("3", seen.get("dataType"));
        assertEquals("levelup", seen.get("event_type"));
        assertEquals("s7", seen.get("serverID"));
        assertEquals("server7", seen.get("serverName"));
        assertEquals("42", seen.get("userid"));
        assertEquals("r900", seen.get("roleID"));
        assertEquals("hero", seen.get("roleName"));
        assertEquals("35", seen.get("roleLevel"));
        assertEquals("mage", seen.get("role_career"));
        assertEquals("1", seen.get("role_sex"));
        assertEquals("1700000000", seen.get("role_create_time"));
        assertEquals("12345", seen.get("fight"));
        assertEquals("4", seen.get("vip_level"));
        assertEquals("888", seen.get("moneyNum"));
        assertEquals("roleplayer", seen.get("uname"));
        // additional_parameters arrives as a JSON string, so it is parsed before guild is read.
        assertEquals("dragons", new JSONObject(seen.get("additional_parameters")).optString("guild"));
    }

    @Test
    public void submitDataDropsAdditionalParametersThatAreNoJson() {
        initSdk();
        // Positional String form of the role-data call. The third argument, "not json", is dropped
        // from the request while the other fields still go out.
        TwAPI.getInstance().submitData("2", "create", "not json", "s1", "server1", "7", "r1", "newbie", "1",
                "warrior", "0", "1700000001", "10", "0", "5");
        await(() -> server.last(SUBMIT_DATA, null) != null);
        BackendServer.Seen seen = server.last(SUBMIT_DATA, null);
        assertEquals("newbie", seen.get("roleName"));
        assertEquals("warrior", seen.get("role_career"));
        assertFalse(seen.params.containsKey("additional_parameters"));
    }

    @Test
    public void queriesAnswerForTheLoggedInPlayerUntilLogout() {
        initSdk();
        // Clearing the static login result makes getSessionId start from null whatever earlier
        // tests in the same JVM did.
        TwBaseInfo.gTwLoginReturn = null; // nobody has logged in since the game started
        assertNull(TwAPI.getInstance().getSessionId(activity));
        TwUser user = loginAs("queryplayer", "secret3");
        TwAPI api = TwAPI.getInstance();
        assertEquals("queryplayer", api.getAccountName(activity));
        // The uid must equal the login's user id and be all digits, and the session id must match
        // and be non-empty.
        assertEquals(user.getUserID(), api.getUid());
        assertTrue(api.getUid().matches("\\d+"));
        assertEquals(user.getSessionid(), api.getSessionId(activity));
        assertFalse(api.getSessionId(activity).isEmpty());

        // Once the logout is reported, both the uid and the session id read null again.
        api.logout(activity);
        await(() -> !game.logouts.isEmpty());
        assertNull(api.getUid());
        assertNull(api.getSessionId(activity));
    }

    @Test
    public void lifecycleIsForwardedAndADeepLinkShowsTheBackFloat() {
        initSdk();
        loginAs("lifeplayer", "secret4");
        TwAPI api = TwAPI.getInstance();
        // The floating ball is looked up by resource name and is visible once a player has logged
        // in.
        View ball = activity.findViewById(TwUtils.addRInfo("id", "eltator_iv_float_view"));
        assertEquals(View.VISIBLE, ball.getVisibility());

        api.onStart();
        api.onRestart();
        api.onWindowFocusChanged(true);
        api.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        api.onSaveInstanceState(new Bundle());
        api.onActivityResult(1, 0, null);
        api.onRequestPermissionsResult(1, new String[0], new int[0]);
        // onPause makes the ball INVISIBLE and onResume makes it VISIBLE again, even with onStop
        // called in between.
        api.onPause();
        assertEquals(View.INVISIBLE, ball.getVisibility());
        api.onStop();
        api.onResume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // A deep link with os=1 and type=1 adds the back label after a delay. It is absent right
        // away, present after one second of looper time, and gone after thirty more minutes.
        api.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltatorgame://open?os=1&type=1")));
        assertNull(backFloat());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(backFloat());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertNull(backFloat());
        api.onDestroy();
    }

    @Test
    public void deepLinkForAnotherPlatformShowsNoBackFloat() {
        initSdk();
        TwAPI api = TwAPI.getInstance();
        // Negative cases: os=2, no os parameter at all, and a non-VIEW intent. Two seconds of
        // looper time is more than the one second the positive case needed.
        api.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltatorgame://open?os=2&type=1")));
        api.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltatorgame://open?type=1")));
        api.onNewIntent(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(backFloat());
    }

    @Test
    public void stringNetSendsTheGameParamsAndHandsBackTheBody() throws Exception {
        initSdk();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("role", "r900");
        params.put("zone", "7");
        Outcome outcome = new Outcome();
        // stringNet posts the params to the URL. Success gives code 1 and the raw body, which this
        // server echoes back under params.
        TwAPI.getInstance().stringNet(server.url() + "/game/gift", params, outcome);
        await(() -> outcome.done);
        assertEquals(Integer.valueOf(1), outcome.code);
        BackendServer.Seen seen = server.last("/game/gift", null);
        assertEquals("POST", seen.method);
        assertEquals("r900", seen.get("role"));
        assertEquals("7", seen.get("zone"));
        JSONObject echo = new JSONObject(outcome.body).getJSONObject("params");
        assertEquals("r900", echo.getString("role"));

        // nothing listening: the failure reaches onFail
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves it unbound, so
        // the request cannot connect and onFail gets code 0.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Outcome failed = new Outcome();
        TwAPI.getInstance().stringNet("http://127.0.0.1:" + closedPort + "/game/gift", params, failed);
        await(() -> failed.done);
        assertEquals(Integer.valueOf(0), failed.code);
    }

    @Test
    public void reportsOfTheScreensReachTheLoadedReporter() throws Exception {
        initSdk();
        LogReportUtils reports = LogReportUtils.getDefault();
        // Reads LogReportUtils' private reportSDK and reporter fields by reflection; the loaded
        // reporter must be a LogReportSDK.
        Field sdkField = LogReportUtils.class.getDeclaredField("reportSDK");
        Field busField = LogReportUtils.class.getDeclaredField("reporter");
        sdkField.setAccessible(true);
        busField.setAccessible(true);
        IReport loaded = (IReport) sdkField.get(reports);
        assertTrue(loaded instanceof LogReportSDK);
        assertNull(busField.get(reports)); // BusReporter is left out of the build with reportbus (PLAN.md §3)

        // A synchronized list, so report calls from any thread are recorded together.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // The proxy records each call as the method name, plus the first argument when it is a
        // String. It then forwards to the real reporter, unwrapping InvocationTargetException so
        // the caller sees the original exception.
        sdkField.set(reports, Proxy.newProxyInstance(IReport.class.getClassLoader(), new Class<?>[]{IReport.class},
                (proxy, method, args) -> {
                    seen.add(method.getName() + (args != null && args[0] instanceof String ? " " + args[0] : ""));
                    try {
                        return method.invoke(loaded, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        // The finally block puts the real reporter back even if a step fails, so later tests see
        // the unwrapped one.
        try {
            loginAs("reportplayer", "secret5");
            TwAPI.getInstance().onPause();
            TwAPI.getInstance().onResume();
            TwAPI.getInstance().exit(activity, code -> { });
            view(shown("退出确认").getDialog(), "eltator_exit_sure").performClick();
            settle();
        } finally {
            sdkField.set(reports, loaded);
        }
        // Each expected entry is checked on its own, so order and extra calls do not matter; a
        // failure message prints the whole list.
        assertTrue(seen.toString(), seen.contains("onLoginReport reportplayer"));
        assertTrue(seen.toString(), seen.contains("onPauseReport"));
        assertTrue(seen.toString(), seen.contains("onResumeReport"));
        assertTrue(seen.toString(), seen.contains("onIntervalReport 630")); // TwAPI.exit
        assertTrue(seen.toString(), seen.contains("onIntervalReport 660")); // exit dialog: confirm
    }

    @Test
    public void roleEventsAreUploadedWithoutCountingARegistration() throws Exception {
        initSdk();
        // A fresh instance is used rather than the loaded one, so its private jrttAppId has to be
        // set by reflection before reporting.
        LogReportSDK sdk = new LogReportSDK();
        Field appId = LogReportSDK.class.getDeclaredField("jrttAppId");
        appId.setAccessible(true);
        appId.set(sdk, "1234"); // what initLogReport reads from a game's jrtt_appiid resource
        // ROLE_LEVEL_UP sends do=upt_role_level with the level as role_level, and ROLE_CREATE
        // sends do=upt_role.
        sdk.onRegisterReport(null, LogReportAdapter.RegisterEvent.ROLE_LEVEL_UP, "12");
        sdk.onRegisterReport(null, LogReportAdapter.RegisterEvent.ROLE_CREATE, null);
        await(() -> server.last("/api/sdk_up_data.php", "upt_role_level") != null
                && server.last("/api/sdk_up_data.php", "upt_role") != null);
        assertEquals("12", server.last("/api/sdk_up_data.php", "upt_role_level").get("role_level"));
        // REGISTER then posts do=reg. After settling, exactly one reg request must exist, which
        // shows the two role events sent none.
        sdk.onRegisterReport(null, LogReportAdapter.RegisterEvent.REGISTER, null);
        await(() -> server.last("/api/sdk_up_data.php", "reg") != null);
        settle();
        assertEquals(1, server.requests().stream()
                .filter(r -> r.path.equals("/api/sdk_up_data.php") && "reg".equals(r.get("do"))).count());
    }

    /** The deeplink "back" float on the game's window, or null. */
    private TextView backFloat() {
        // Searches from the window's decor view, so a label added on top of the activity's content
        // is found too.
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first visible TextView whose text is exactly "< 返回". A hidden
     * match is skipped and the search goes on; a nested group is only searched when no earlier
     * sibling matched.
     */
    private static TextView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && "< 返回".contentEquals(((TextView) child).getText())
                    && child.getVisibility() == View.VISIBLE) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Records the outcome of one stringNet call. done is volatile because the callback may run off
     * the test thread while await polls; code and body are written before done, so they are
     * visible once done reads true.
     */
    private static class Outcome extends EltatorOkhttpCallback {
        volatile boolean done;
        Integer code;
        String body;

        @Override
        public void onSuccess(String body) {
            this.body = body;
            code = 1;
            done = true;
        }

        @Override
        public void onFail(String errorMsg, int errorCode) {
            body = errorMsg;
            // On failure the error message goes in body and the error code in code, which is 0 for
            // the unreachable port above.
            code = errorCode;
            done = true;
        }
    }
}
