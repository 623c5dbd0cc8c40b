/*
 * Tests the H5 launcher activity from launch to the game page, and the twAnd bridge that the page
 * calls. launchAndLogin builds EltatorH5InitActivity, makes it the base class's activity so
 * lookups search its windows, and logs in on the login dialog. game() then waits for the webview
 * the launcher puts into eltator_fl_h5_game. Meta-data flags in the package manager's copy choose
 * the webview class, and the X5 modes end up on H5CacheWebview here. The tests call bridge methods
 * directly, as page scripts would.
 */
package com.eltator.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.backend.BackendServer;
import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.webview.js.WebJs;
import com.eltator.mobile.activity.EltatorH5InitActivity;
import com.eltator.mobile.bean.VersionUpdateBean;
import com.eltator.mobile.handler.WebviewSelectHandler;
import com.eltator.mobile.versionupdates.VersionUpdateManager;
import com.eltator.mobile.webview.X5webview.H5X5CacheWebview;
import com.eltator.mobile.webview.X5webview.H5X5Webview;
import com.eltator.mobile.webview.androidwebview.H5CacheWebview;
import com.eltator.mobile.webview.androidwebview.H5Webview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The H5 shell: the launcher from start to the game page, and the page's twAnd bridge. */
public class H5ShellTest extends SdkTestBase {

    private ActivityController<EltatorH5InitActivity> launcher;

    @Before
    public void x5NotTriedYet() {
        // The static X5 flag is set to true before each test, and again before each relaunch, so a
        // value left by an earlier launch does not carry over.
        WebviewSelectHandler.setX5InitSuccess(true);
    }

    @After
    public void closeLauncher() {
        if (launcher != null) {
            // The launcher is paused, stopped and destroyed in the order Android uses.
            launcher.pause().stop().destroy();
        }
    }

    /** The application's meta-data as the package manager holds it (the manifest's values). */
    private Bundle metaData() {
        // Changes made to this bundle are seen by code that reads meta-data later, so flags must
        // be set before the launcher starts.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
    }

    /** Starts the launcher and logs a new account in on its login dialog; returns the uid. */
    private String launchAndLogin(String account, String password) {
        launcher = Robolectric.buildActivity(EltatorH5InitActivity.class).setup();
        // activity is replaced so that view, shown and the start checks look at the launcher
        // instead of the base activity.
        activity = launcher.get();
        return addAndLogin(account, password);
    }

    private String addAndLogin(String account, String password) {
        String uid = server.addAccount(account, password, "");
        loginOnDialog(account, password);
        return uid;
    }

    /** The game webview, once the launcher has loaded a page into it. */
    private WebView game() {
        ViewGroup layout = view(activity.getWindow().getDecorView(), "eltator_fl_h5_game");
        // The wait ends only once a webview has been added and has loaded a URL, because the
        // launcher adds the view and loads the page after login.
        await(() -> layout.getChildCount() > 0 && shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl() != null);
        return (WebView) layout.getChildAt(0);
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the stand-in serves at a URL (the page the webview shows). */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void launcherLoadsTheGameForTheLoggedInUser() throws Exception {
        metaData().putString("H5GAME_ORIENTATION", "landscape");
        String uid = launchAndLogin("h5player", "secret1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        WebView web = game();
        assertEquals(H5Webview.class, web.getClass());
        Uri url = Uri.parse(loaded(web));
        // Only scheme, authority and path are compared, so the query string is left out and its
        // parameters are checked one by one.
        assertEquals(server.url() + "/api/h5/inGame.php", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        assertEquals(uid, url.getQueryParameter("uid"));
        assertEquals("h5player", url.getQueryParameter("uname"));
        assertTrue(page(url.toString()).contains("sessionid=" + url.getQueryParameter("sessionid") + " 已登录"));
    }

    @Test
    public void payReachesThePayDialog() {
        server.setRealNameRules(1, 0, 0);
        launchAndLogin("h5payer", "secret1");
        WebJs twAnd = bridge(game());
        twAnd.pay("1", "cp_ext", "6", "p001", "60钻石", "60钻石礼包", "r001", "10", "勇士", "s1", "一区", "0");
        Dialog pay = shown("twPayDialog").getDialog();
        assertEquals("金额：6元", text(pay.getWindow().getDecorView(), "eltator_tv_price"));
        assertEquals("cp_ext", server.last("/api/h5/sdk_getOrderId.php", null).get("extension"));
    }

    @Test
    public void switchUserLogsOutAndLogsInAgain() {
        launchAndLogin("h5first", "secret1");
        WebView web = game();
        bridge(web).switchUser();
        // switchUser sends the unlogin request and blanks the page before the next login.
        await(() -> server.last("/api/h5/sdk.php", "unlogin") != null && "about:blank".equals(loaded(web)));
        String uid = addAndLogin("h5second", "secret2");
        // The trailing "&" makes the match the whole uid value rather than a prefix.
        await(() -> loaded(web).contains("uid=" + uid + "&"));
    }

    @Test
    public void reportUserInfoPostsTheRoleData() {
        launchAndLogin("h5roler", "secret1");
        bridge(game()).reportUserInfo("{\"dataType\":\"3\",\"event_type\":\"role_login\",\"serverID\":\"s1\","
                + "\"serverName\":\"一区\",\"roleID\":\"r001\",\"roleName\":\"勇士\",\"roleLevel\":\"10\"}");
        await(() -> server.last("/user/getUserInfo/index.php", null) != null);
        BackendServer.Seen seen = server.last("/user/getUserInfo/index.php", null);
        assertEquals("r001", seen.get("roleID"));
        assertEquals("勇士", seen.get("roleName"));
        assertEquals("10", seen.get("roleLevel"));
        assertEquals("h5roler", seen.get("uname"));
    }

    @Test
    public void extensionActionOpenUrlOpensTheWebPage() {
        launchAndLogin("h5linker", "secret1");
        WebJs twAnd = bridge(game());
        // Only the type 1 action starts TwCommonWebActivity. The null check below shows that type
        // 0 started no activity.
        twAnd.extensionAction("{\"action\":\"open_url\",\"data\":{\"type\":0,\"url\":\"http://a.example/0\"}}");
        twAnd.extensionAction("{\"action\":\"open_url\",\"data\":{\"type\":1,\"url\":\"http://a.example/1\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://a.example/1", started.getStringExtra("url"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeCacheEmptiesTheWebviewCache() throws Exception {
        metaData().putBoolean("H5GAME_ISCACHEWEBVIEW", true);
        launchAndLogin("h5cacher", "secret1");
        WebView web = game();
        assertEquals(H5CacheWebview.class, web.getClass());
        String res = server.url() + "/img/map.zip";
        fetch(web, res);
        fetch(web, res);
        // Two fetches of the same resource produce a single server request, because the second is
        // served from the cache.
        assertEquals(1, count("/img/map.zip"));
        // After removeCache with strInfo 2, the next fetch goes back to the server, which brings
        // the count to 2.
        bridge(web).removeCache("{\"strInfo\":2}");
        fetch(web, res);
        assertEquals(2, count("/img/map.zip"));
    }

    @Test
    public void x5ModesFallBackToTheNativeWebview() {
        // X5 and cache: X5Handler starts X5; under Robolectric no X5 core loads, so its init fails
        metaData().putBoolean("H5GAME_ISX5ANDCACHEWEBVIEW", true);
        String uid = launchAndLogin("h5x5", "secret1");
        WebView web = game();
        assertEquals(H5CacheWebview.class, web.getClass());
        assertEquals(uid, Uri.parse(loaded(web)).getQueryParameter("uid"));

        // X5 alone: the launcher starts X5 itself; X5 gives no second answer in a process, so the 5 s timer decides.
        // Started again, the launcher logs the saved account in on its own (after 2 s).
        metaData().putBoolean("H5GAME_ISX5ANDCACHEWEBVIEW", false);
        metaData().putBoolean("H5GAME_ISX5WEBVIEW", true);
        // The X5-only mode falls back to H5CacheWebview as well, and reloads the game for the
        // saved uid.
        web = relaunchWithTimers();
        assertEquals(H5CacheWebview.class, web.getClass());
        assertEquals(uid, Uri.parse(loaded(web)).getQueryParameter("uid"));

        // X5 and cache once more in the same process: X5Handler waits anew and its timer decides
        metaData().putBoolean("H5GAME_ISX5WEBVIEW", false);
        metaData().putBoolean("H5GAME_ISX5ANDCACHEWEBVIEW", true);
        web = relaunchWithTimers();
        assertEquals(H5CacheWebview.class, web.getClass());
        assertEquals(uid, Uri.parse(loaded(web)).getQueryParameter("uid"));
    }

    /** Starts the launcher again (X5 as not tried yet) and runs the app's timers until the game page is in. */
    private WebView relaunchWithTimers() {
        launcher.pause().stop().destroy();
        // The flag is reset before building the new launcher, as in x5NotTriedYet.
        WebviewSelectHandler.setX5InitSuccess(true);
        launcher = Robolectric.buildActivity(EltatorH5InitActivity.class).setup();
        activity = launcher.get();
        // On this start the saved account logs in automatically, behind the account-loading
        // dialog.
        shown("twSwiAccountLoadingDialog");
        ViewGroup layout = view(activity.getWindow().getDecorView(), "eltator_fl_h5_game");
        await(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so the 2 s login delay and the
            // 5 s X5 timer fire after enough polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the app's timers run
            return layout.getChildCount() > 0;
        });
        return game();
    }

    @Test
    public void outsidePagesOpenInTheBrowserAndTheGamesOwnStayInTheView() {
        launchAndLogin("h5browser", "secret1");
        onlyOwnPagesStayIn(game());
    }

    @Test
    public void outsidePagesLeaveTheCacheWebviewToo() {
        metaData().putBoolean("H5GAME_ISCACHEWEBVIEW", true);
        launchAndLogin("h5cachebrowser", "secret1");
        WebView web = game();
        assertEquals(H5CacheWebview.class, web.getClass());
        onlyOwnPagesStayIn(web);
    }

    @Test
    public void outsidePagesLeaveTheX5WebviewsToo() {
        initSdk();
        for (com.tencent.smtt.sdk.WebView x5 : new com.tencent.smtt.sdk.WebView[]{
                new H5X5Webview(activity), new H5X5CacheWebview(activity)}) {
            // getView gives the system WebView beneath each X5 view, which is what the shadows and
            // the link checks work with.
            onlyOwnPagesStayIn((WebView) x5.getView()); // no X5 core here: X5 runs on the system webview
        }
    }

    /** The player follows links on the game page: the game's own site stays in the view, another opens in the browser. */
    private void onlyOwnPagesStayIn(WebView web) {
        // Activities started earlier are drained first, so the null check below sees only starts
        // caused by the links.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        String own = server.url() + "/page/news";
        follow(web, own);
        assertEquals(own, loaded(web));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link to a host other than the server's is taken by the client. The view keeps the own
        // page, and a VIEW intent is started for the link.
        follow(web, "https://forum.example/topic/1");
        assertEquals(own, loaded(web));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://forum.example/topic/1", browser.getDataString());
    }

    /** A link clicked on the page: the webview asks its client, and loads the page itself unless the client took it. */
    private static void follow(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    @Test
    public void onlyNoWebviewChoiceIsTheNormalWebview() {
        // With none of the three flags set, the webview counts as normal.
        assertTrue(WebviewSelectHandler.isNormalWebview(activity));
        for (String flag : new String[]{"H5GAME_ISX5WEBVIEW", "H5GAME_ISCACHEWEBVIEW", "H5GAME_ISX5ANDCACHEWEBVIEW"}) {
            metaData().putBoolean(flag, true);
            assertFalse(flag, WebviewSelectHandler.isNormalWebview(activity));
            // Each flag is cleared again, so only one flag is true at each check.
            metaData().putBoolean(flag, false);
        }
    }

    @Test
    public void versionInfoWithItsUpdateConfigSerializes() throws Exception {
        VersionUpdateBean bean = new VersionUpdateBean();
        bean.setIs_qg(1);
        bean.setQg_config(new VersionUpdateBean.QgConfigBean());
        bean.getQg_config().setUpdateType("2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The round trip through Java serialization keeps the nested QgConfigBean and its
            // updateType.
            out.writeObject(bean);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("2", ((VersionUpdateBean) in.readObject()).getQg_config().getUpdateType());
        }
    }

    @Test
    public void updateAnswerAfterTheScreenStoppedIsOfferedWhenItReturns() {
        initSdk();
        server.setVersion(2, "2", "2", null, 30);
        VersionUpdateManager.getDefault().checkVersion(activity);
        // State is saved and the activity stopped before the server answers, so the update answer
        // arrives while the screen is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop(); // the player switches away before the answer
        await(() -> server.last("/api/h5/sdk.php", "update") != null);
        settle();
        // After restart and resume, the held-back update dialog is shown.
        controller.restart().resume();
        DialogFragment update = shown("versionUpdateDialog");
        assertEquals("发现新版本 1.2，请更新后进入游戏", text(update.getView(), "eltator_tv_version_upgrade"));
    }

    private static WebJs bridge(WebView web) {
        return (WebJs) shadowOf(web).getJavascriptInterface("twAnd");
    }

    /** The webview asks its client for a resource and reads it, as it does for each resource of the page. */
    private static void fetch(WebView web, String url) throws Exception {
        WebResourceResponse r = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        try (InputStream in = r.getData()) {
            // The response stream is read to its end, as the webview does when it consumes a
            // resource.
            in.readAllBytes();
        }
    }

    private int count(String path) {
        // Requests are counted by exact path match.
        return (int) server.requests().stream().filter(s -> s.path.equals(path)).count();
    }
}
