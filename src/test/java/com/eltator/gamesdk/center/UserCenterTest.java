/*
 * End-to-end tests of every user-center screen, reached from the float ball after a login against
 * the test server. The static helpers at the top are shared with UserCenterRulesTest: tapBall
 * sends a touch to the ball, dialog polls through await until find returns a showing
 * DialogFragment of the exact class, row waits for a list's item count before laying out its
 * children, and clickRow fires an item click. Tests drive dialogs by view-id name, then check
 * views, toasts, the clipboard, started intents and the requests the server recorded. Activity
 * lifecycle steps (recreate, pause and stop, restart) go through the base class's controller, and
 * activity is reassigned after each recreation.
 */
package com.eltator.gamesdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.TwAccountDialog;
import com.eltator.gamesdk.dialog.TwAccountUpgradeDialog;
import com.eltator.gamesdk.dialog.TwAuthenticationDialog;
import com.eltator.gamesdk.dialog.TwBindingPhoneDialog;
import com.eltator.gamesdk.dialog.TwChangePsdDialog;
import com.eltator.gamesdk.dialog.TwContactCustomerServicesDialog;
import com.eltator.gamesdk.dialog.TwGetGiftCodeDialog;
import com.eltator.gamesdk.dialog.TwGiftBagDialog;
import com.eltator.gamesdk.dialog.TwGiftContentDialog;
import com.eltator.gamesdk.dialog.TwNoticeDialog;
import com.eltator.gamesdk.dialog.TwPayRecordFrgment;
import com.eltator.gamesdk.dialog.TwSelectPayRecordDialog;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.floatView.view.nologo.UserCenterNologoDialog;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** J13/J14: every user-center screen, reached from the float ball of a logged-in session. */
public class UserCenterTest extends SdkTestBase {

    // ---------------------------------------------------------------- helpers (shared with UserCenterRulesTest)

    static View ball(Activity activity) {
        // Looked up by id name on the decor view; tests after a logout expect null here once the
        // ball is removed.
        return view(activity.getWindow().getDecorView(), "eltator_iv_float_view");
    }

    /** A player's tap on the ball: down and up at one spot. */
    static void tapBall(Activity activity) {
        // Both events use one timestamp and the point 10,10, so the gesture has no movement and no
        // duration, as a tap and not a drag.
        long t = SystemClock.uptimeMillis();
        ball(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The dialog of the shown fragment of that class, in the activity's or any child fragment manager. */
    static Dialog dialog(Consumer<BooleanSupplier> await, Activity activity, Class<? extends DialogFragment> type) {
        // The lambda cannot assign a local variable, so a one-element array carries the fragment
        // out of it.
        DialogFragment[] found = new DialogFragment[1];
        // Each poll runs find again and stores its result, so once the condition is true found[0]
        // holds the fragment that made it true.
        await.accept(() -> (found[0] = find(activity.getFragmentManager(), type)) != null);
        return found[0].getDialog();
    }

    /**
     * Depth-first search of fm and every child fragment manager, returning the first fragment
     * whose class is exactly type and whose dialog is showing. A subclass of type does not match,
     * and a fragment is checked before its own children.
     */
    static DialogFragment find(FragmentManager fm, Class<? extends DialogFragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == type && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
            DialogFragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The list's rows once it holds {@code count} items. */
    static View row(Consumer<BooleanSupplier> await, ListView list, int count, int position) {
        // Waits for an exact item count, so a list that is still loading, or holds more or fewer
        // items, keeps the test polling.
        await.accept(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // Robolectric lays out no list rows by itself; populateItems creates the children so
        // getChildAt returns a row.
        shadowOf(list).populateItems();
        // Child index equals adapter position here because every item has just been populated from
        // the top; an index past the last child gives null.
        return list.getChildAt(position);
    }

    static void clickRow(ListView list, int position) {
        // Calls the list's item-click listener as a tap on that row would, with the row view, its
        // position and its item id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView.
     */
    static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private Dialog dialog(Class<? extends DialogFragment> type) {
        return dialog(this::await, activity, type);
    }

    private View row(ListView list, int count, int position) {
        return row(this::await, list, count, position);
    }

    private Dialog openCenter() {
        tapBall(activity);
        return dialog(TwUserCenterDialog.class);
    }

    private Dialog openAccountCenter() {
        view(openCenter(), "eltator_tv_account").performClick();
        return dialog(TwAccountDialog.class);
    }

    /**
     * Robolectric's queue of started intents is consumed: each call returns the next one and
     * removes it, and gives null if none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The URL the web page activity loads for the intent the SDK started. */
    private static String loadedUrl(Intent started) {
        // setup runs create, start and resume, so the page has loaded its URL before it is read.
        TwCommonWebActivity web = Robolectric.buildActivity(TwCommonWebActivity.class, started).setup().get();
        ViewGroup blank = (ViewGroup) web.findViewById(com.eltator.gamesdk.utils.TwUtils.addRInfo("id", "eltator_ll_blank_view"));
        // The WebView is added as the first child of the blank container, and the shadow reports
        // the last URL passed to it.
        return shadowOf((WebView) blank.getChildAt(0)).getLastLoadedUrl();
    }

    // ---------------------------------------------------------------- account center

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() {
        initSdk();
        // The account gets a bound phone here, so change password opens its dialog instead of the
        // bind-phone tip.
        server.addAccount("player01", "secret1", "13800000001");
        loginAs("player01", "secret1");
        view(openAccountCenter(), "eltator_change_psd").performClick();
        Dialog change = dialog(TwChangePsdDialog.class);
        ((EditText) view(change, "eltator_old_psd")).setText("secret1");
        ((EditText) view(change, "eltator_new_psd")).setText("secret2");
        ((EditText) view(change, "eltator_again_new_psd")).setText("secret2");
        view(change, "eltator_btn_login_account").performClick();
        await(() -> !game.logouts.isEmpty());
        // The change logs the session out; the game's logout callback receives 8, the same value a
        // plain logout gives below.
        assertEquals(Integer.valueOf(8), game.logouts.get(0));
        // Logging out removes the ball from the window.
        assertNull(ball(activity));

        TwAPI.getInstance().login(activity);
        Dialog login = shown("logindialog").getDialog();
        // Switches the login dialog to account-and-password entry; settle lets that page appear
        // before its fields are filled.
        view(login, "eltator_tv_alreadyaccount").performClick();
        settle();
        ((EditText) view(login, "eltator_account_login_account")).setText("player01");
        ((EditText) view(login, "eltator_account_login_password")).setText("secret1");
        view(login, "eltator_btn_login_account").performClick();
        // The old password is now rejected and shown in a toast.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(login, "eltator_account_login_password")).setText("secret2");
        view(login, "eltator_btn_login_account").performClick();
        // Two logins in all: the first from loginAs and the second with the new password.
        await(() -> game.logins.size() == 2);
        assertEquals("player01", game.logins.get(1).getUsername());
    }

    @Test
    public void bindPhoneSendsCodeThenBindsAndTheAccountShowsBound() {
        initSdk();
        loginAs("player02", "secret1");
        Dialog center = openCenter();
        view(center, "eltator_tv_account").performClick();
        Dialog account = dialog(TwAccountDialog.class);
        view(account, "eltator_tv_binding_phone").performClick();
        Dialog bind = dialog(TwBindingPhoneDialog.class);
        ((EditText) view(bind, "eltator_account_phone")).setText("13800000002");
        view(bind, "eltator_btn_get_code").performClick();
        // The test server records the code it would have sent, and the test types that code into
        // the form.
        await(() -> server.lastSmsCode("13800000002") != null);
        ((EditText) view(bind, "eltator_et_input_code")).setText(server.lastSmsCode("13800000002"));
        view(bind, "eltator_btn_bind_phone").performClick();
        await(() -> !bind.isShowing());
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());

        view(account, "eltator_iv_close_dia").performClick();
        await(() -> !account.isShowing());
        view(center, "eltator_tv_account").performClick();
        Dialog again = dialog(TwAccountDialog.class);
        // Reopening the account dialog hides the bind entry, so the bound state is loaded again
        // rather than kept in the closed dialog.
        assertEquals(View.GONE, view(again, "eltator_tv_binding_phone").getVisibility());
        view(center, "eltator_btn_pay_record").performClick();
        // With a phone bound, pay records opens the record list directly instead of the bind tip.
        dialog(TwPayRecordFrgment.class);
        assertEquals("13800000002", server.last("/api/h5/sdk.php", "bind_phone_code").get("phone"));
    }

    @Test
    public void realNameSetsFcmAndTheEntryHides() {
        initSdk();
        loginAs("player03", "secret1");
        Dialog account = openAccountCenter();
        assertEquals(View.VISIBLE, view(account, "eltator_tv_registration").getVisibility());
        view(account, "eltator_tv_registration").performClick();
        Dialog auth = dialog(TwAuthenticationDialog.class);
        ((EditText) view(auth, "eltator_et_authentication")).setText("张三");
        ((EditText) view(auth, "eltator_et_input_id")).setText("11010119900307123X");
        view(auth, "eltator_btn_submit").performClick();
        await(() -> !auth.isShowing());
        // The entry hides in the account dialog that stayed open, without reopening it.
        assertEquals(View.GONE, view(account, "eltator_tv_registration").getVisibility());
        assertEquals("11010119900307123X", server.last("/api/h5/sdk.php", "setFcm").get("idcard"));
    }

    @Test
    public void logoutEndsTheSessionAndRemovesTheBall() {
        initSdk();
        // Keeps the session id so the logout request can be matched to it.
        String session = loginAs("player04", "secret1").getSessionid();
        Dialog account = openAccountCenter();
        view(account, "eltator_tv_unsubscribe").performClick();
        await(() -> !game.logouts.isEmpty());
        assertEquals(Integer.valueOf(8), game.logouts.get(0));
        assertEquals(session, server.last("/api/h5/sdk.php", "unlogin").get("phpsessid"));
        // The callback and the request are checked first; settle then lets the dialogs close
        // before their state is read.
        settle();
        assertFalse(account.isShowing());
        assertNull(find(activity.getFragmentManager(), TwUserCenterDialog.class));
        assertNull(ball(activity));
    }

    @Test
    public void accountUpgradeWithPhoneBoundUpgradesAndTheEntryIsGone() {
        initSdk();
        // Upgrade needs a bound phone; without one the hint dialog and bind detour in the rules
        // test appear instead.
        server.addAccount("player05", "secret1", "13800000005");
        loginAs("player05", "secret1");
        await(() -> TwBaseInfo.isHaveAccountUpgrade == 1);
        Dialog account = openAccountCenter();
        assertEquals(View.VISIBLE, view(account, "eltator_tv_account_upgrade").getVisibility());
        view(account, "eltator_tv_account_upgrade").performClick();
        Dialog upgrade = dialog(TwAccountUpgradeDialog.class);
        view(upgrade, "eltator_btn_account_upgrade").performClick();
        // A successful upgrade closes both the upgrade dialog and the account dialog.
        await(() -> !upgrade.isShowing() && !account.isShowing());
        // The server receives type "2" in the upgrade request.
        assertEquals("2", server.last("/api/h5/sdk.php", "accountUp").get("type"));
        assertNull(find(activity.getFragmentManager(), TwUserCenterDialog.class));

        // Opening the center again takes a fresh account dialog, and the upgrade entry no longer
        // shows.
        assertEquals(View.GONE, view(openAccountCenter(), "eltator_tv_account_upgrade").getVisibility());
    }

    // ---------------------------------------------------------------- gift bag

    @Test
    public void giftBagReceivesACodeCopiesItKeepsItAndShowsContent() {
        initSdk();
        loginAs("player06", "secret1");
        view(openCenter(), "eltator_tv_gift_bag").performClick();
        Dialog bag = dialog(TwGiftBagDialog.class);
        ListView gifts = view(bag, "eltator_lv_gift_bag");
        view(row(gifts, 3, 0), "eltator_btn_getgift").performClick();

        Dialog codeDialog = dialog(TwGetGiftCodeDialog.class);
        String code = text(codeDialog, "eltator_tv_giftcode");
        // Passing the code as the message puts the actual value in the failure report.
        assertTrue(code, code.startsWith("GIFT101"));
        // Copy places the code text on the system clipboard as the first item of the primary clip.
        view(codeDialog, "eltator_getgiftcode_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        view(bag, "eltator_rb_select_case_number").performClick();
        ListView mine = view(bag, "eltator_lv_number_case");
        // My-codes lists exactly the one received code.
        assertEquals(code, text(row(mine, 1, 0), "eltator_tv_gift_code"));
        // Tapping a received code shows the same code dialog again.
        clickRow(mine, 0);
        Dialog again = dialog(TwGetGiftCodeDialog.class);
        assertEquals(code, text(again, "eltator_tv_giftcode"));
        view(again, "eltator_iv_close_dia").performClick();

        view(bag, "eltator_rb_select_gift").performClick();
        // The gifts list object from before the tab switch is used again, so the list view
        // survives switching tabs.
        clickRow(gifts, 1);
        Dialog content = dialog(TwGiftContentDialog.class);
        assertEquals("VIP礼包", text(content, "eltator_tv_gift_name"));
    }

    /** The code and content dialogs come back with their gift after the activity is re-created (rotation). */
    @Test
    public void giftDialogsComeBackAfterTheActivityIsRecreated() {
        initSdk();
        loginAs("player12", "secret1");
        view(openCenter(), "eltator_tv_gift_bag").performClick();
        ListView gifts = view(dialog(TwGiftBagDialog.class), "eltator_lv_gift_bag");
        view(row(gifts, 3, 0), "eltator_btn_getgift").performClick();
        String code = text(dialog(TwGetGiftCodeDialog.class), "eltator_tv_giftcode");

        // activity is reassigned because the helpers search its fragment manager, and the old
        // instance is destroyed by the recreation.
        activity = controller.recreate().get();
        Dialog codeDialog = dialog(TwGetGiftCodeDialog.class);
        assertEquals(code, text(codeDialog, "eltator_tv_giftcode"));
        view(codeDialog, "eltator_iv_close_dia").performClick();
        // The gift bag dialog is restored as well, so its list can be clicked once the code dialog
        // is closed.
        clickRow(view(dialog(TwGiftBagDialog.class), "eltator_lv_gift_bag"), 1);
        dialog(TwGiftContentDialog.class);

        activity = controller.recreate().get();
        // A second recreation checks the content dialog keeps its gift name too.
        assertEquals("VIP礼包", text(dialog(TwGiftContentDialog.class), "eltator_tv_gift_name"));
    }

    /** With login info but no SDK user object, the screens that allow it still load, receive and submit. */
    @Test
    public void screensWorkWhileTheSdkUserIsNull() {
        initSdk();
        loginAs("player14", "secret1");
        Dialog center = openCenter();
        // The user object is cleared after the center is open; the login info kept by the SDK
        // still serves the screens below.
        TWSDK.getInstance().setUserNull();

        view(center, "eltator_tv_gift_bag").performClick();
        Dialog bag = dialog(TwGiftBagDialog.class);
        view(row((ListView) view(bag, "eltator_lv_gift_bag"), 3, 0), "eltator_btn_getgift").performClick();
        assertTrue(text(dialog(TwGetGiftCodeDialog.class), "eltator_tv_giftcode").startsWith("GIFT101"));
        view(bag, "eltator_rb_select_case_number").performClick();
        row((ListView) view(bag, "eltator_lv_number_case"), 1, 0);

        // Shown directly on the activity's fragment manager, because the center is not used past
        // this point.
        new TwContactCustomerServicesDialog().show(activity.getFragmentManager(), "service");
        Dialog service = dialog(TwContactCustomerServicesDialog.class);
        await(() -> view(service, "eltator_tv_call_phone").getVisibility() == View.VISIBLE);

        new TwAuthenticationDialog().show(activity.getFragmentManager(), "auth");
        Dialog auth = dialog(TwAuthenticationDialog.class);
        ((EditText) view(auth, "eltator_et_authentication")).setText("张三");
        ((EditText) view(auth, "eltator_et_input_id")).setText("11010119900307123X");
        view(auth, "eltator_btn_submit").performClick();
        await(() -> !auth.isShowing());
        // The real-name request still carries the logged-in account name.
        assertEquals("player14", server.last("/api/h5/sdk.php", "setFcm").get("uname"));
    }

    /** Real-name succeeds while the game is in the background: the player is told so and the dialog goes. */
    @Test
    public void realNameAnsweredAfterTheGameWentToTheBackground() {
        initSdk();
        loginAs("player15", "secret1");
        new TwAuthenticationDialog().show(activity.getFragmentManager(), "auth");
        Dialog auth = dialog(TwAuthenticationDialog.class);
        ((EditText) view(auth, "eltator_et_authentication")).setText("张三");
        ((EditText) view(auth, "eltator_et_input_id")).setText("11010119900307123X");
        view(auth, "eltator_btn_submit").performClick();
        // The stop and saved state come right after submit, so the server's reply arrives while
        // the activity is in the background.
        controller.pause().stop().saveInstanceState(new Bundle());
        // Once the server has received the request, settle lets its reply be handled while the
        // activity is still stopped.
        await(() -> server.last("/api/h5/sdk.php", "setFcm") != null);
        settle();
        // The success toast and the dialog's removal are checked only after the activity is
        // running again.
        controller.restart().resume();
        settle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("auth"));
    }

    // ---------------------------------------------------------------- notices

    @Test
    public void noticesShowTheNewestListAndReadingMovesTheRedDot() {
        initSdk();
        loginAs("player07", "secret1");
        Dialog center = openCenter();
        view(center, "eltator_tv_announcement").performClick();
        Dialog notices = dialog(TwNoticeDialog.class);
        WebView newest = view(notices, "eltator_wv_notice");
        // The page is loaded after the dialog appears, so the test waits for a URL before
        // comparing it.
        await(() -> shadowOf(newest).getLastLoadedUrl() != null);
        // The newest notice has id 3, and the first tab loads its page.
        assertEquals(server.url() + "/page/notice?id=3", shadowOf(newest).getLastLoadedUrl());

        view(notices, "eltator_rb_select_history").performClick();
        ListView list = view(notices, "listView");
        assertEquals("维护公告", text(row(list, 3, 1), "eltator_tv_title"));
        clickRow(list, 1);
        // Opening a notice starts an activity with the page URL in the "url" extra.
        assertEquals(server.url() + "/page/notice?id=2", nextStarted().getStringExtra("url"));
        // After one notice is read the red dot on the center stays visible, since two are still
        // unread.
        await(() -> view(center, "eltator_iv_red_dot").getVisibility() == View.VISIBLE);
        assertEquals("2", server.last("/api/h5/sdk.php", "notice_read").get("notice_id"));

        clickRow(list, 0);
        clickRow(list, 2);
        // With all three notices opened, the dot hides.
        await(() -> view(center, "eltator_iv_red_dot").getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- pay records

    @Test
    public void payRecordsListTheMonthAndTheFilterAsksForAnother() {
        initSdk();
        server.addAccount("player08", "secret1", "13800000008");
        Calendar now = Calendar.getInstance();
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One record dated now; the calendar then moves back one month for the second.
        server.addPayRecord("player08", "月卡", "30", at.format(now.getTime()));
        // Calendar.add rolls the year as well, so in January now becomes December of the previous
        // year, and the picker values set from now follow that.
        now.add(Calendar.MONTH, -1);
        server.addPayRecord("player08", "60钻石", "6", at.format(now.getTime()));
        loginAs("player08", "secret1");

        view(openCenter(), "eltator_btn_pay_record").performClick();
        Dialog records = dialog(TwPayRecordFrgment.class);
        ListView list = view(records, "eltator_lv_pay_record");
        assertEquals("月卡", text(row(list, 1, 0), "eltator_pay_record_title"));
        assertEquals("累计充值￥30", text(records, "eltator_pay_record_money"));

        view(records, "eltator_img_select").performClick();
        Dialog select = dialog(TwSelectPayRecordDialog.class);
        ((NumberPicker) view(select, "eltator_np_year")).setValue(now.get(Calendar.YEAR));
        ((NumberPicker) view(select, "eltator_np_month")).setValue(now.get(Calendar.MONTH) + 1);
        view(select, "eltator_btn_select_confirm").performClick();
        // The month is not zero-padded, so month 3 of a year gives the year followed by "-3"; the
        // label and the request both use this form.
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        await(() -> month.equals(text(records, "eltator_pay_record_date")));
        assertEquals(month, server.last("/api/h5/sdk.php", "get_yb_list").get("date"));
        // The list object is reused, so the same list view is refilled with the chosen month's
        // record.
        assertEquals("60钻石", text(row(list, 1, 0), "eltator_pay_record_title"));
        assertEquals("累计充值￥6", text(records, "eltator_pay_record_money"));
    }

    // ---------------------------------------------------------------- customer service, web pages

    @Test
    public void customerServiceDialsOpensQqAndTheWebPage() {
        initSdk();
        loginAs("player09", "secret1");
        Dialog center = openCenter();
        // Waits until the session has asked for the service info, then lets the reply be handled,
        // so the dialog opens with every entry filled.
        await(() -> server.last("/api/h5/sdk.php", "kf") != null);
        settle();
        view(center, "eltator_tv_customer_service").performClick();
        Dialog service = dialog(TwContactCustomerServicesDialog.class);

        view(service, "eltator_tv_call_phone").performClick();
        // Dialling uses ACTION_DIAL with a tel URI.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        view(service, "eltator_tv_add_qq").performClick();
        assertEquals(Uri.parse(server.url() + "/page/qq"), nextStarted().getData());
        view(service, "eltator_tv_add_qq_group").performClick();
        assertEquals("mqqwpa", nextStarted().getData().getScheme());
        view(service, "eltator_tvcontact_online").performClick();
        Intent online = nextStarted();
        // The online page is opened in the web activity with action "620"; loadedUrl then checks
        // the page it actually loads.
        assertEquals("620", online.getStringExtra("action"));
        assertTrue(loadedUrl(online).endsWith("&url=" + server.url() + "/page/kf"));
    }

    @Test
    public void officialSiteAndForumOpenTheirPages() {
        initSdk();
        loginAs("player10", "secret1");
        Dialog center = openCenter();
        await(() -> server.last("/api/h5/sdk.php", "kf") != null);
        settle();
        view(center, "eltator_tv_official_website").performClick();
        Intent site = nextStarted();
        assertEquals(TwCommonWebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("390", site.getStringExtra("action"));
        // The official site's URL is appended as a url parameter to the loaded address.
        assertTrue(loadedUrl(site).endsWith("&url=" + server.url() + "/page/download"));
        view(center, "eltator_tv_forum").performClick();
        Intent forum = nextStarted();
        assertEquals("520", forum.getStringExtra("action"));
        // The forum's URL is passed straight in the "url" extra.
        assertEquals(server.url() + "/page/circle", forum.getStringExtra("url"));

        // While the center is open the ball is hidden but kept in the window, and it shows again
        // once the center closes.
        assertEquals(View.INVISIBLE, ball(activity).getVisibility());
        view(center, "eltator_iv_close_dia").performClick();
        await(() -> ball(activity).getVisibility() == View.VISIBLE);
    }

    @Test
    public void webPageSendsTheSessionOverHttpsAndOpensNoFileOrMixedContent() {
        initSdk();
        loginAs("player12", "secret1");
        Dialog center = openCenter();
        await(() -> server.last("/api/h5/sdk.php", "kf") != null);
        settle();
        view(center, "eltator_tv_official_website").performClick();
        // The started intent is replayed in a real web activity to read the settings it gives its
        // WebView.
        TwCommonWebActivity web = Robolectric.buildActivity(TwCommonWebActivity.class, nextStarted()).setup().get();
        WebView page = (WebView) ((ViewGroup) view(web.getWindow().getDecorView(), "eltator_ll_blank_view")).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        WebSettings settings = page.getSettings();
        // All three file-access settings must be off.
        assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs()
                || settings.getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    // ---------------------------------------------------------------- no-logo variant

    @Test
    public void noLogoBallReachesAccountGiftBagAndCustomerService() {
        initSdk();
        // Set after initSdk and before login, so tapping the ball opens the no-logo center dialog
        // instead of TwUserCenterDialog.
        TwBaseInfo.gChannelId = "56";
        loginAs("player11", "secret1");
        tapBall(activity);
        Dialog center = dialog(UserCenterNologoDialog.class);
        assertEquals("player11", text(center, "tw_user_center_name"));

        view(center, "eltator_rbtn_float_account_left").performClick();
        // The account dialog is only opened and closed, to show the entry reaches it.
        view(dialog(TwAccountDialog.class), "eltator_iv_close_dia").performClick();
        view(center, "eltator_rbtn_float_gift_left").performClick();
        Dialog bag = dialog(TwGiftBagDialog.class);
        row((ListView) view(bag, "eltator_lv_gift_bag"), 3, 0);
        view(bag, "eltator_iv_close_dia").performClick();
        view(center, "eltator_rbtn_float_customservice_left").performClick();
        Dialog service = dialog(TwContactCustomerServicesDialog.class);
        // The service info arrives after the dialog opens, so the test waits for the phone entry
        // to show.
        await(() -> view(service, "eltator_tv_call_phone").getVisibility() == View.VISIBLE);
        assertTrue(server.last("/api/h5/sdk.php", "kf") != null);
    }
}
