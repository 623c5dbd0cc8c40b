/*
 * Drives the SDK's login flows end to end under Robolectric against the test server from
 * SdkTestBase. Each test calls initSdk, opens dialogs through TwAPI.login or loginAs, types into
 * views found by their id names and clicks buttons. It then checks the toasts, the requests the
 * server recorded, and the callbacks the game collected in game.logins and game.logouts. The float
 * ball view in the activity window marks whether a login took effect. Server answers arrive
 * asynchronously, so every step that depends on one polls with await, and settle separates one
 * phase of a flow from the next.
 */
package com.eltator.gamesdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.dialog.TwForgetPsdDialog;
import com.eltator.gamesdk.utils.LoginInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginJobsTest extends SdkTestBase {

    /**
     * Looks up the float-ball view in the activity's decor view; the tests read non-null as logged
     * in and null as logged out.
     */
    private View floatBall() {
        return view(activity.getWindow().getDecorView(), "eltator_iv_float_view");
    }

    /**
     * Replaces the text of the view with that id name in the dialog; the cast throws
     * ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    /**
     * Polls until the newest toast equals the text; calling equals on the expected string keeps
     * the check null-safe while no toast has been shown yet.
     */
    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stand-in's own game page tells whether it knows this uid and session. */
    private boolean serverKnows(String uid, String session) throws Exception {
        // Builds the inGame.php query from the raw uid and sessionid, reads the whole body as
        // UTF-8 and looks for the "已登录" marker; try-with-resources closes the stream, and an
        // IOException fails the test.
        try (InputStream in = new URL(server.url() + "/api/h5/inGame.php?uid=" + uid + "&sessionid=" + session).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("已登录");
        }
    }

    @Test
    public void j2Login() throws Exception {
        initSdk();
        // loginAs returns the TwUser the game received; its uid and session are checked against
        // the server next.
        TwUser user = loginAs("player02", "secret2");
        // server.last gives the latest recorded request for that path and action, or null if none
        // came, so this shows the SDK reported the login.
        assertNotNull(server.last("/state.php", "login"));
        assertTrue(serverKnows(user.getUserID(), user.getSessionid()));
        assertNotNull(shown(server.url() + "/page/news")); // the pre-login notice: news said show=1
        assertNotNull(floatBall());
        // real-name notice and its form
        view(shown("twAuthenticationNoticeDialog").getDialog(), "eltator_btn_authenticate").performClick();
        Dialog auth = shown("twAuthenticationDialog").getDialog();
        type(auth, "eltator_et_authentication", "张三");
        type(auth, "eltator_et_input_id", "11010519491231002X");
        view(auth, "eltator_btn_submit").performClick();
        // The submit is answered asynchronously, so the test waits for the success toast.
        awaitToast("认证成功");
        // saved account with auto-login: the 2-second loading dialog logs in again, no real-name notice now
        settle();
        TwAPI.getInstance().login(activity);
        Dialog loading = shown("twSwiAccountLoadingDialog").getDialog();
        // The loading text greets the saved account by name.
        assertEquals("亲爱的player02，登陆中", text(loading.findViewById(android.R.id.content), "eltator_tv_loading_text"));
        // Two logins: the first one, plus the auto-login from the saved account.
        await(() -> game.logins.size() == 2);
        settle();
        assertNotNull(floatBall());
        // No real-name notice this time, because the account was verified above.
        assertNull(activity.getFragmentManager().findFragmentByTag("twAuthenticationNoticeDialog"));
        // its "switch account" opens the login dialog instead
        TwAPI.getInstance().login(activity);
        // Pressing "switch account" in the loading dialog leaves auto-login for the login dialog,
        // which is prefilled with the saved name.
        view(shown("twSwiAccountLoadingDialog").getDialog(), "eltator_btn_swi_account").performClick();
        Dialog again = shown("logindialog").getDialog();
        assertEquals("player02", ((EditText) view(again, "eltator_account_login_account")).getText().toString());
        settle();
        // After settling, the count is still 2 and the float ball is gone, so the interrupted
        // auto-login never reached the game.
        assertEquals(2, game.logins.size());
        assertNull(floatBall());
    }

    @Test
    public void j3QuickRegister() {
        initSdk();
        TwAPI.getInstance().login(activity);
        Dialog login = shown("logindialog").getDialog();
        EditText account = view(login, "eltator_account_login_account");
        EditText password = view(login, "eltator_account_login_password");
        // The account and password fields are filled asynchronously by the quick-register answer,
        // so the test waits for text before reading them.
        await(() -> account.length() > 0);
        String name = account.getText().toString(), pwd = password.getText().toString();
        ((CheckBox) view(login, "eltator_cb_accept_agreement")).setChecked(true);
        view(login, "eltator_account_login_reg").performClick();
        Dialog done = shown("SignDialog").getDialog();
        // The sign dialog shows the generated name and password as they were in the login fields.
        assertEquals(name, text(done.findViewById(android.R.id.content), "eltator_account_hint"));
        assertEquals(pwd, text(done.findViewById(android.R.id.content), "eltator_psd_hint"));
        await(() -> !game.logins.isEmpty());
        assertEquals(name, game.logins.get(0).getUsername());
        assertNotNull(floatBall());
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eltator");
        // Exactly one file is awaited in the public Pictures/eltator folder.
        await(() -> pictures.list() != null && pictures.list().length == 1); // the screenshot
        // it closes itself after 4 s, then the real-name notice follows
        assertNotNull(shown("twAuthenticationNoticeDialog"));
        // By the time the notice shows, the sign dialog has closed itself.
        assertFalse(done.isShowing());
    }

    @Test
    public void j4AccountLoginAndHistory() {
        initSdk();
        server.addAccount("player04", "secret4", "");
        TwAPI.getInstance().login(activity);
        Dialog login = shown("logindialog").getDialog();
        // Switches the login dialog to its account-and-password view.
        view(login, "eltator_tv_alreadyaccount").performClick();
        type(login, "eltator_account_login_account", "player04");
        type(login, "eltator_account_login_password", "wrong44");
        view(login, "eltator_btn_login_account").performClick();
        awaitToast("密码错误");
        // Settling first lets any late callback arrive, so the empty login list proves the wrong
        // password logged nobody in.
        settle();
        assertTrue(game.logins.isEmpty());
        assertNull(floatBall());
        type(login, "eltator_account_login_password", "secret4");
        ((CheckBox) view(login, "eltator_cb_auto_login")).setChecked(false);
        view(login, "eltator_btn_login_account").performClick();
        await(() -> !game.logins.isEmpty());
        assertEquals("player04", game.logins.get(0).getUsername());
        // next login: no auto-login, the account view lists the saved account in its history popup
        settle();
        TwAPI.getInstance().login(activity);
        login = shown("logindialog").getDialog();
        EditText account = view(login, "eltator_account_login_account");
        EditText password = view(login, "eltator_account_login_password");
        view(login, "eltator_login_del_account").performClick();
        assertEquals("", account.getText().toString());
        view(login, "eltator_account_login_more").performClick();
        settle();
        // The history popup is read from the latest popup window Robolectric recorded for the
        // application.
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        // a row: icon, account, selected mark, delete (the adapter renumbers the row's view ids)
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list); // 0 is the header
        assertEquals("player04", ((TextView) row.getChildAt(1)).getText().toString());
        // Tapping the account text fills both fields from the saved entry and closes the popup.
        row.getChildAt(1).performClick();
        assertEquals("player04", account.getText().toString());
        assertEquals("secret4", password.getText().toString());
        assertFalse(pop.isShowing());
        // Child 3 of the row deletes the entry and clears the account field.
        row.getChildAt(3).performClick();
        assertEquals("", account.getText().toString());
        // Subtracting 2 leaves out the header and one more row that is not an account, so 0 means
        // no saved account remains.
        assertEquals(0, list.getAdapter().getCount() - 2);
        // The deletion also reaches the stored account list.
        assertTrue(LoginInfoUtils.getLoginInfoFormSDCard(activity).isEmpty());
    }

    @Test
    public void j5PhoneLogin() {
        initSdk();
        // addAccount returns the uid the server gave the account, which is compared with the
        // game's user below.
        String uid = server.addAccount("player05", "secret5", "13800000005");
        TwAPI.getInstance().login(activity);
        Dialog login = shown("logindialog").getDialog();
        view(login, "eltator_tv_phonelogin").performClick();
        type(login, "eltator_phonenum_input", "13800000005");
        view(login, "eltator_btn_getverificationcode").performClick();
        awaitToast("发送验证码成功");
        String code = server.lastSmsCode("13800000005");
        // Picks a code sure to differ from the one sent: if the real code is "123456" it types
        // "654321", otherwise "123456".
        type(login, "eltator_verificationcode_input", code.equals("123456") ? "654321" : "123456");
        view(login, "eltator_btn_login_phonenum").performClick();
        awaitToast("验证码错误");
        assertTrue(game.logins.isEmpty());
        // The real code now logs in, as the server-side uid of that phone's account.
        type(login, "eltator_verificationcode_input", code);
        view(login, "eltator_btn_login_phonenum").performClick();
        await(() -> !game.logins.isEmpty());
        assertEquals(uid, game.logins.get(0).getUserID());
        assertEquals("player05", game.logins.get(0).getUsername());
        assertNotNull(floatBall());
    }

    @Test
    public void j5PhoneViewBuiltFromALayoutSendsTheCode() {
        initSdk();
        server.addAccount("player15", "secret5", "13800000015");
        // Builds the view with the (Context, AttributeSet) constructor used for layout inflation,
        // with no attributes and outside any dialog, and checks that it still sends a code
        // request.
        TwLoginByPhoneNunView phone = new TwLoginByPhoneNunView(activity, Robolectric.buildAttributeSet().build());
        ((EditText) view(phone, "eltator_phonenum_input")).setText("13800000015");
        view(phone, "eltator_btn_getverificationcode").performClick();
        awaitToast("发送验证码成功");
        assertNotNull(server.lastSmsCode("13800000015"));
    }

    /** Asks the forget dialog for a code to the account's phone, types it and returns the set-password dialog. */
    private Dialog checkPhone(Dialog forget, String account, String phone) {
        type(forget, "eltator_input_account", account);
        type(forget, "eltator_input_phone", phone);
        view(forget, "eltator_btn_get_code").performClick();
        // Waiting for the toast before reading the code means the send request has been answered,
        // so the code is already recorded.
        awaitToast("验证码发送成功");
        type(forget, "eltator_et_input_code", server.lastSmsCode(phone));
        view(forget, "eltator_btn_bind_phone").performClick();
        // A correct code opens the set-password dialog, which the helper returns.
        return shown("twSetPsdDialog").getDialog();
    }

    @Test
    public void j6ForgotPassword() {
        initSdk();
        server.addAccount("player06", "oldpass6", "13800000006");
        TwAPI.getInstance().login(activity);
        Dialog login = shown("logindialog").getDialog();
        view(login, "eltator_tv_alreadyaccount").performClick();
        // The forget-password link is on the account view, so that view is opened first.
        view(login, "eltator_login_forget_password").performClick();
        Dialog forget = shown("twForgetPsdDialog").getDialog();
        Dialog set = checkPhone(forget, "player06", "13800000006");
        type(set, "eltator_input_newpsd", "newpass6");
        type(set, "eltator_input_newpsd_again", "newpass6");
        view(set, "eltator_btn_set_psd").performClick();
        awaitToast("密码重置成功");
        // The reset closes both the forget and set dialogs, and the login dialog stays open.
        await(() -> !forget.isShowing() && !set.isShowing());
        type(login, "eltator_account_login_account", "player06");
        type(login, "eltator_account_login_password", "oldpass6");
        view(login, "eltator_btn_login_account").performClick();
        // The old password is refused after the reset.
        awaitToast("密码错误");
        assertTrue(game.logins.isEmpty());
        type(login, "eltator_account_login_password", "newpass6");
        view(login, "eltator_btn_login_account").performClick();
        await(() -> !game.logins.isEmpty());
        assertEquals("player06", game.logins.get(0).getUsername());
    }

    /** The set-password dialog keeps its account and code session when the activity is re-created (rotation). */
    @Test
    public void j6SetPasswordAfterTheActivityIsRecreated() {
        initSdk();
        server.addAccount("player16", "oldpass16", "13800000016");
        // Opens the forget dialog on its own, with no login dialog beneath it.
        new TwForgetPsdDialog().show(activity.getFragmentManager(), "twForgetPsdDialog");
        checkPhone(shown("twForgetPsdDialog").getDialog(), "player16", "13800000016");

        // recreate destroys and rebuilds the activity; the field is reassigned so that later
        // lookups use the new activity.
        activity = controller.recreate().get();
        Dialog set = shown("twSetPsdDialog").getDialog();
        type(set, "eltator_input_newpsd", "newpass16");
        type(set, "eltator_input_newpsd_again", "newpass16");
        view(set, "eltator_btn_set_psd").performClick();
        awaitToast("密码重置成功");
        // The reset request still names the account that was typed before the activity was
        // re-created.
        assertEquals("player16", server.last("/api/h5/sdk.php", "getpwd_mobile_reset").get("uname"));
    }

    @Test
    public void j7Logout() throws Exception {
        initSdk();
        TwUser user = loginAs("player07", "secret7");
        // Uid and session are kept so the server can be asked about them after logout.
        String uid = user.getUserID(), session = user.getSessionid();
        assertNotNull(floatBall());
        TwAPI.getInstance().logout(activity);
        await(() -> !game.logouts.isEmpty());
        // The first logout callback carries the value 8.
        assertEquals(Integer.valueOf(8), game.logouts.get(0));
        assertFalse(serverKnows(uid, session)); // unlogin ended the session
        assertNull(floatBall());
        settle();
        TwAPI.getInstance().login(activity);
        // After logout, login opens the login dialog again.
        assertNotNull(shown("logindialog"));
    }
}
