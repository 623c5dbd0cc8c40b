/*
 * Checks the login SDK's local input rules and its saved-account storage, and shows how server
 * error messages reach the player. Validation that runs inside a click is read with click, which
 * clears the toast shadow and returns the toast given during performClick. Answers from the server
 * are awaited with awaitToast, and server.last, null when a request never came, shows which
 * actions actually went out. Dialogs are reached through loginDialog or are constructed directly,
 * and stored accounts are read and written through LoginInfoUtils.
 */
package com.eltator.gamesdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.TwSetPsdDialog;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.LoginInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class LoginRulesTest extends SdkTestBase {

    private static void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    /** Clicks and returns the toast it gave at once. */
    private static String click(Dialog d, String id) {
        // Resetting first means a null result shows the click gave no toast at all, rather than an
        // older toast surviving; toasts shown later by async answers are missed.
        ShadowToast.reset();
        view(d, id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the login dialog through TwAPI and returns it; some tests ignore the result and just
     * need the dialog shown.
     */
    private Dialog loginDialog() {
        TwAPI.getInstance().login(activity);
        return shown("logindialog").getDialog();
    }

    private View floatBall() {
        return view(activity.getWindow().getDecorView(), "eltator_iv_float_view");
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        initSdk();
        Dialog login = loginDialog();
        EditText account = view(login, "eltator_account_login_account");
        await(() -> account.length() > 0); // fastreg filled the quick register view
        ((CheckBox) view(login, "eltator_cb_accept_agreement")).setChecked(true);
        String name = account.getText().toString();
        // Each empty field is refused with its own toast, the account before the password.
        account.setText("");
        assertEquals("未获取账号", click(login, "eltator_account_login_reg"));
        account.setText(name);
        type(login, "eltator_account_login_password", "");
        assertEquals("未获取密码", click(login, "eltator_account_login_reg"));

        view(login, "eltator_tv_phonelogin").performClick();
        // Phone login with no code requested is refused locally.
        assertEquals("请先获取验证码", click(login, "eltator_btn_login_phonenum"));

        view(login, "eltator_tv_alreadyaccount").performClick();
        view(login, "eltator_login_forget_password").performClick();
        Dialog forget = shown("twForgetPsdDialog").getDialog();
        // The get-code button checks the account, then the phone; the bind button checks the
        // phone, then the code.
        assertEquals("请输入用户名", click(forget, "eltator_btn_get_code"));
        type(forget, "eltator_input_account", "player11");
        assertEquals("请输入手机号", click(forget, "eltator_btn_get_code"));
        assertEquals("请输入手机号", click(forget, "eltator_btn_bind_phone"));
        type(forget, "eltator_input_phone", "13800000011");
        assertEquals("请输入验证码", click(forget, "eltator_btn_bind_phone"));

        // Opened directly with a made-up account and session so its own checks can run without any
        // code.
        new TwSetPsdDialog("player11", "sid", null).show(activity.getFragmentManager(), "twSetPsdDialog");
        Dialog set = shown("twSetPsdDialog").getDialog();
        assertEquals("请输入新密码", click(set, "eltator_btn_set_psd"));
        type(set, "eltator_input_newpsd", "newpass11");
        assertEquals("请再次输入新密码", click(set, "eltator_btn_set_psd"));
        type(set, "eltator_input_newpsd_again", "newpass12");
        // Checks run in order: new password, repeated password, then whether the two match
        // ("newpass11" vs "newpass12").
        assertEquals("您两次输入的密码不一致!", click(set, "eltator_btn_set_psd"));
        settle();
        // After settling, none of these five actions reached sdk.php, so every refusal above
        // happened on the device; the action name labels a failure.
        for (String action : new String[]{"reg", "check_login_phone_code", "getpwd_mobile_code", "getpwd_mobile_check",
                "getpwd_mobile_reset"}) {
            assertNull(action, server.last("/api/h5/sdk.php", action));
        }
    }

    @Test
    public void agreementBoxMustBeTickedToRegister() {
        initSdk();
        Dialog login = loginDialog();
        EditText account = view(login, "eltator_account_login_account");
        await(() -> account.length() > 0);
        // The box starts unticked.
        assertFalse(((CheckBox) view(login, "eltator_cb_accept_agreement")).isChecked());
        assertEquals("请先阅读并同意用户及隐私协议", click(login, "eltator_account_login_reg"));
        settle();
        assertNull(server.last("/api/h5/sdk.php", "reg"));
        assertTrue(game.logins.isEmpty());
        view(login, "eltator_tv_accept_agreement").performClick();
        // Tapping the agreement text starts the web activity, whose Intent Robolectric records.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.gameportal.example/app/xieyi.html", page.getStringExtra("url"));
        // The default passed is true, so this holds only if the extra was set to false.
        assertFalse(page.getBooleanExtra("is_join_head", true));
    }

    @Test
    public void passwordTypeIsTwoForA32CharacterPasswordElseOne() {
        initSdk();
        server.addAccount("player21", "secret21", "");
        Dialog login = loginDialog();
        view(login, "eltator_tv_alreadyaccount").performClick();
        type(login, "eltator_account_login_account", "player21");
        // "secret2" has 7 characters, so it is sent as type "1" and refused.
        type(login, "eltator_account_login_password", "secret2");
        view(login, "eltator_btn_login_account").performClick();
        awaitToast("密码错误");
        assertEquals("1", server.last("/api/h5/sdk.php", "login").get("type"));
        // the md5 of the password (what phone login and the server hand back) logs in as type 2
        type(login, "eltator_account_login_password", MD5.getMD5String("secret21"));
        view(login, "eltator_btn_login_account").performClick();
        // A 32-character MD5 hex string is sent as type "2" and logs in.
        await(() -> game.logins.size() == 1);
        assertEquals("2", server.last("/api/h5/sdk.php", "login").get("type"));
        // the saved md5 password is sent as type 2 by the auto-login too
        settle();
        TwAPI.getInstance().login(activity);
        // The auto-login from the saved account logs in without any dialog, making two logins.
        await(() -> game.logins.size() == 2);
        assertEquals("2", server.last("/api/h5/sdk.php", "login").get("type"));
    }

    @Test
    public void savedAccountsKeepTheRememberBoxOrderAndDeletions() {
        initSdk();
        server.addAccount("player31", "secret31", "");
        Dialog login = loginDialog();
        view(login, "eltator_tv_alreadyaccount").performClick();
        type(login, "eltator_account_login_account", "player31");
        type(login, "eltator_account_login_password", "secret31");
        ((CheckBox) view(login, "eltator_cb_remember_pad")).setChecked(false);
        ((CheckBox) view(login, "eltator_cb_auto_login")).setChecked(false);
        view(login, "eltator_btn_login_account").performClick();
        await(() -> game.logins.size() == 1);
        // not remembered: saved with no password; no auto-login: the next login asks
        List<LoginInfo> list = LoginInfoUtils.getLoginInfoFormSDCard(activity);
        assertEquals("player31", list.get(0).getU());
        assertEquals("", list.get(0).getP());
        assertEquals("", LoginInfoUtils.getLastLoginInfo(activity, list).getP());
        settle();
        loginDialog();
        // With auto-login off, no loading dialog appears.
        assertNull(activity.getFragmentManager().findFragmentByTag("twSwiAccountLoadingDialog"));

        // Stores accounts directly; the last argument is true for both.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player32", "secret32", true);
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player31", "secret31", true); // again: moves last, no duplicate
        list = LoginInfoUtils.getLoginInfoFormSDCard(activity);
        assertEquals(2, list.size());
        // player31 now comes after player32 and is the last account, with its password.
        assertEquals("player32", list.get(0).getU());
        assertEquals("player31", list.get(1).getU());
        assertEquals("secret31", LoginInfoUtils.getLastLoginInfo(activity, list).getP());
        LoginInfoUtils.delAccountFormSDCard(activity, "player31"); // the last account: no last account any more
        list = LoginInfoUtils.getLoginInfoFormSDCard(activity);
        assertEquals(1, list.size());
        // With player31 gone, the last account falls back to player32.
        assertEquals("player32", LoginInfoUtils.getLastLoginInfo(activity, list).getU());
        // without a list of its own the game reads the public one
        File own = new File(activity.getFilesDir(), "logininfo/logininfo.ini");
        // The delete must succeed, which shows the app's own file existed.
        assertTrue(own.delete());
        // The list is still read back, from the public copy.
        assertEquals("player32", LoginInfoUtils.getLoginInfoFormSDCard(activity).get(0).getU());
    }

    @Test
    public void loginDialogOpensAgainAndAutoLoginWithoutRegisterDialogLogsIn() {
        initSdk();
        loginDialog();
        settle(); // TwConnectSDK takes a second login only 300 ms after the first
        ShadowToast.reset();
        assertTrue(loginDialog().isShowing()); // a second login while it shows opens it again
        // No toast, so the second open was not refused with a message.
        assertNull(ShadowToast.getTextOfLatestToast());

        server.addAccount("player61", "secret61", "");
        // Logs in from given credentials with no dialog open first.
        TwControlCenter.getInstance().autoLogin(activity, "player61", "secret61", "", false);
        await(() -> game.logins.size() == 1);
        assertEquals("player61", game.logins.get(0).getUsername());
        settle();
        assertNotNull(floatBall());
    }

    @Test
    public void rememberedPasswordStaysOutOfSharedStorage() throws Exception {
        initSdk();
        loginAs("player33", "secret33"); // "remember password" is checked
        for (File shared : new File[]{new File(Constants.ACCOUNT_FILE_PATH),
                new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/logininfo/logininfo.ini")}) {
            assertFalse(shared + " holds the password",
                    shared.exists() && new String(Files.readAllBytes(shared.toPath())).contains("secret33"));
        }
        // the saved-account history still gives it back
        List<LoginInfo> list = LoginInfoUtils.getLoginInfoFormSDCard(activity);
        assertEquals("player33", list.get(0).getU());
        assertEquals("secret33", list.get(0).getP());
    }

    @Test
    public void errorAnswersAfterLoginShowTheServersMessage() {
        initSdk();
        loginAs("player41", "secret41");
        // real-name form: empty fields, then an id the server refuses
        view(shown("twAuthenticationNoticeDialog").getDialog(), "eltator_btn_authenticate").performClick();
        Dialog auth = shown("twAuthenticationDialog").getDialog();
        // Local checks ask for the name first, then the id number.
        assertEquals("请输入真实姓名", click(auth, "eltator_btn_submit"));
        type(auth, "eltator_et_authentication", "张三");
        assertEquals("请输入身份证号码", click(auth, "eltator_btn_submit"));
        // "12345" passes the non-empty check and goes to the server, which refuses it; the form
        // stays open.
        type(auth, "eltator_et_input_id", "12345");
        view(auth, "eltator_btn_submit").performClick();
        awaitToast("身份证号码格式不正确");
        assertTrue(auth.isShowing());
        // The stored login return's fcm value stays "0" after the refusal.
        assertEquals("0", TwBaseInfo.gTwLoginReturn.getFcm());
        // the saved password no longer fits: the auto-login says so and logs nobody in
        server.addAccount("player41", "changed41", "");
        settle();
        TwAPI.getInstance().login(activity);
        shown("twSwiAccountLoadingDialog");
        awaitToast("密码错误");
        settle();
        // Still one login, and no float ball, after the failed auto-login.
        assertEquals(1, game.logins.size());
        assertNull(floatBall());
    }

    @Test
    public void errorAnswersBeforeLoginShowTheServersMessage() {
        initSdk();
        server.addAccount("player51", "secret51", "13800000051");
        Dialog login = loginDialog();
        EditText account = view(login, "eltator_account_login_account");
        await(() -> account.length() > 0);
        // Replaces the generated name with an existing account, so the server refuses to register
        // it.
        account.setText("player51");
        ((CheckBox) view(login, "eltator_cb_accept_agreement")).setChecked(true);
        view(login, "eltator_account_login_reg").performClick();
        awaitToast("账号已存在");

        view(login, "eltator_tv_phonelogin").performClick();
        type(login, "eltator_phonenum_input", "12345");
        view(login, "eltator_btn_getverificationcode").performClick();
        awaitToast("手机号码格式不正确");
        // A failed code request still counts as no code for phone login.
        assertEquals("请先获取验证码", click(login, "eltator_btn_login_phonenum"));

        view(login, "eltator_tv_alreadyaccount").performClick();
        view(login, "eltator_login_forget_password").performClick();
        Dialog forget = shown("twForgetPsdDialog").getDialog();
        type(forget, "eltator_input_account", "player51");
        // A phone that differs from the one bound to player51.
        type(forget, "eltator_input_phone", "13800000052");
        view(forget, "eltator_btn_get_code").performClick();
        awaitToast("该手机号与账号绑定的手机不一致");
        type(forget, "eltator_et_input_code", "123456");
        view(forget, "eltator_btn_bind_phone").performClick();
        // Without a successful send, the typed code is refused and the set-password dialog never
        // opens.
        awaitToast("请先获取验证码");
        assertNull(activity.getFragmentManager().findFragmentByTag("twSetPsdDialog"));
        assertTrue(game.logins.isEmpty());

        // with the server gone, state.php fails and the login dialog still opens
        forget.dismiss();
        login.dismiss();
        // Stopping the server makes every later request fail.
        server.stop();
        settle();
        ShadowToast.reset();
        TwAPI.getInstance().login(activity);
        assertNotNull(shown("logindialog"));
        // Some toast reports the failure; its text is not checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
