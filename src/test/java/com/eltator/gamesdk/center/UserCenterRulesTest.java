/*
 * Checks the rules behind the user-center screens: which gift buttons are enabled, notice read
 * colours, hidden customer-service entries, the bind-phone detour, a double tap showing one tip,
 * and EventBus registration across view rebuilds. Each test starts the SDK, logs in under its own
 * account name, opens the center by tapping the float ball and then walks dialogs by view-id name.
 * The dialog, row and clickRow lookups come from UserCenterTest's static helpers, handed this
 * class's await so both test classes poll the same way. Several tests close a dialog and open it
 * again, so the second look reads state rebuilt from the server rather than the first dialog's
 * views.
 */
package com.eltator.gamesdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.dialog.TwAccountDialog;
import com.eltator.gamesdk.dialog.TwAccountUpgradeHintDialog;
import com.eltator.gamesdk.dialog.TwBindingPhoneDialog;
import com.eltator.gamesdk.dialog.TwContactCustomerServicesDialog;
import com.eltator.gamesdk.dialog.TwGetGiftCodeDialog;
import com.eltator.gamesdk.dialog.TwGiftBagDialog;
import com.eltator.gamesdk.dialog.TwNoticeDialog;
import com.eltator.gamesdk.dialog.TwShowBindPhoneTipsDialog;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the user-center screens rest on. */
public class UserCenterRulesTest extends SdkTestBase {

    /**
     * Compared against TextView.getCurrentTextColor, which returns a full ARGB int, so both
     * constants carry their alpha byte. A notice row's title or time text matches one or the other
     * depending on the read flag.
     */
    private static final int UNREAD = 0xffff9a17, READ = 0xff616161;

    /**
     * Adapts the static UserCenterTest.dialog to this test's activity and await method, so the
     * lookup searches the current activity's fragments.
     */
    private Dialog dialog(Class<? extends DialogFragment> type) {
        return UserCenterTest.dialog(this::await, activity, type);
    }

    /**
     * Same adapter for UserCenterTest.row: the row is taken only after the adapter holds exactly
     * count items.
     */
    private View row(ListView list, int count, int position) {
        return UserCenterTest.row(this::await, list, count, position);
    }

    /**
     * Taps the ball, then returns the dialog of the first showing TwUserCenterDialog found.
     */
    private Dialog openCenter() {
        UserCenterTest.tapBall(activity);
        return dialog(TwUserCenterDialog.class);
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or the cast throws.
     */
    private static int color(View row, String id) {
        return ((TextView) view(row, id)).getCurrentTextColor();
    }

    /** 领取 while codes are left; 已领完 (disabled) when num is "0"; 已领取 (disabled) once the account has one. */
    @Test
    public void giftListBranchesNoneLeftAndReceived() {
        initSdk();
        loginAs("rules01", "secret1");
        Dialog center = openCenter();
        view(center, "eltator_tv_gift_bag").performClick();
        Dialog bag = dialog(TwGiftBagDialog.class);
        ListView gifts = view(bag, "eltator_lv_gift_bag");
        // The list must hold exactly three gifts; row 1 is the one still open to receive and row 2
        // the one with no codes left.
        View vip = view(row(gifts, 3, 1), "eltator_btn_getgift");
        TextView noneLeft = view(row(gifts, 3, 2), "eltator_btn_getgift");
        assertEquals("剩余量:0", text(row(gifts, 3, 2), "eltator_tv_gift_surplus"));
        assertEquals("已领完", noneLeft.getText().toString());
        assertFalse(noneLeft.isEnabled());
        assertTrue(vip.isEnabled());

        // Receiving a code opens the code dialog, which is closed before the bag so only the bag
        // is left to close.
        vip.performClick();
        view(dialog(TwGetGiftCodeDialog.class), "eltator_iv_close_dia").performClick();
        view(bag, "eltator_iv_close_dia").performClick();
        // Waits for the old bag to leave the screen, because the lookup takes the first showing
        // dialog of the class and could otherwise return this closing one.
        await(() -> !bag.isShowing());
        view(center, "eltator_tv_gift_bag").performClick();
        ListView again = view(dialog(TwGiftBagDialog.class), "eltator_lv_gift_bag");
        // This reads the reopened list, so the received state comes from a fresh load and not from
        // the button changed by the first click.
        TextView received = view(row(again, 3, 1), "eltator_btn_getgift");
        assertEquals("已领取", received.getText().toString());
        assertFalse(received.isEnabled());
        assertEquals("剩余量:2", text(row(again, 3, 1), "eltator_tv_gift_surplus"));
        assertEquals("领取", text(row(again, 3, 0), "eltator_btn_getgift"));
    }

    /** A notice shows unread until opened; the server's read flag is what the list shows, also on reopening. */
    @Test
    public void noticeReadFlag() {
        initSdk();
        loginAs("rules02", "secret1");
        Dialog center = openCenter();
        view(center, "eltator_tv_announcement").performClick();
        Dialog notices = dialog(TwNoticeDialog.class);
        // Notices open on another tab; the list of all notices sits behind the history radio
        // button.
        view(notices, "eltator_rb_select_history").performClick();
        ListView list = view(notices, "listView");
        assertEquals(UNREAD, color(row(list, 3, 0), "eltator_tv_title"));
        UserCenterTest.clickRow(list, 0);
        // The colour changes after the click rather than at once, so the check waits for it
        // instead of asserting straight away.
        await(() -> color(row(list, 3, 0), "eltator_tv_title") == READ);
        // Only the opened row changes; row 1 keeps the unread colour.
        assertEquals(UNREAD, color(row(list, 3, 1), "eltator_tv_title"));

        view(notices, "eltator_iv_close_dia").performClick();
        // Waits until the first notice dialog is gone so the lookup that follows finds the new
        // one.
        await(() -> !notices.isShowing());
        view(center, "eltator_tv_announcement").performClick();
        Dialog reopened = dialog(TwNoticeDialog.class);
        view(reopened, "eltator_rb_select_history").performClick();
        ListView again = view(reopened, "listView");
        // After reopening, the row colours are read from the time text, and row 0 still shows as
        // read, so the flag comes back from the server and not from the closed dialog's views.
        assertEquals(READ, color(row(again, 3, 0), "eltator_tv_time"));
        assertEquals(UNREAD, color(row(again, 3, 2), "eltator_tv_time"));
    }

    /** Entries the server leaves "0" or empty are hidden, the others shown. */
    @Test
    public void customerServiceHidesEntriesTheServerLeavesZero() {
        initSdk();
        // Set before login so the service request made during the session returns three entries
        // empty or "0" and only the online-page entry filled.
        server.setServiceInfo("0", "", "0", server.url() + "/page/kf");
        loginAs("rules03", "secret1");
        view(openCenter(), "eltator_tv_customer_service").performClick();
        Dialog service = dialog(TwContactCustomerServicesDialog.class);
        // The service info comes in after the dialog opens, so the test waits for the contact
        // block to hide before checking each entry.
        await(() -> view(service, "eltator_ll_contact_customer").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(service, "eltator_tvcontact_online").getVisibility());
        assertEquals(View.GONE, view(service, "eltator_tv_call_phone").getVisibility());
        assertEquals(View.GONE, view(service, "eltator_tv_add_qq").getVisibility());
        assertEquals(View.GONE, view(service, "eltator_tv_add_qq_group").getVisibility());
    }

    /** With no phone bound, pay records, change password and account upgrade lead to binding a phone first. */
    @Test
    public void unboundAccountIsSentToBindAPhone() {
        initSdk();
        loginAs("rules04", "secret1");
        // Waits until the login reply has set the upgrade flag, so the account dialog offers the
        // upgrade entry used at the end.
        await(() -> TwBaseInfo.isHaveAccountUpgrade == 1);
        Dialog center = openCenter();

        view(center, "eltator_btn_pay_record").performClick();
        Dialog tips = dialog(TwShowBindPhoneTipsDialog.class);
        // The tip's content text equals the bind-before-change-password string resource, even
        // though pay records was tapped here.
        assertEquals(TwUtils.getString("eltator_bindphonebeforechangepsd"), text(tips.getWindow().getDecorView(), "eltator_tv_dialog_content"));
        // Confirming the tip opens the bind-phone dialog, which closeBindDialog expects to find.
        view(tips, "eltator_tv_dialog").performClick();
        closeBindDialog();

        view(center, "eltator_tv_account").performClick();
        Dialog account = dialog(TwAccountDialog.class);
        view(account, "eltator_change_psd").performClick();
        view(dialog(TwShowBindPhoneTipsDialog.class), "eltator_tv_dialog").performClick();
        closeBindDialog();

        view(account, "eltator_tv_account_upgrade").performClick();
        Dialog hint = dialog(TwAccountUpgradeHintDialog.class);
        // Tapping upgrade with no phone bound shows the hint dialog and this toast.
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        view(hint, "eltator_btn_binding_phone").performClick();
        closeBindDialog();
        // After the hint's bind button leads to the bind dialog and that dialog is closed, the
        // hint is gone too.
        assertFalse(hint.isShowing());
    }

    /** Pay records tapped twice before the tip is on screen show one tip. */
    @Test
    public void payRecordsTappedTwiceShowOneBindPhoneTip() {
        initSdk();
        loginAs("rules05", "secret1");
        Dialog center = openCenter();
        view(center, "eltator_btn_pay_record").performClick();
        // The second tap comes before any dialog lookup gives the first tip time to appear.
        view(center, "eltator_btn_pay_record").performClick();
        dialog(TwShowBindPhoneTipsDialog.class);
        // Lets queued work run so a second tip, if one were added, would be in the fragment
        // manager before the count.
        settle();
        // Counts only the activity's top-level fragments; a tip added under a child fragment
        // manager would not be counted.
        long tips = activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TwShowBindPhoneTipsDialog).count();
        assertEquals(1, tips);
    }

    /** The notice and my-codes pages build their views again on the same fragment (detach, attach). */
    @Test
    public void noticeAndCodePagesBuildTheirViewsAgain() {
        initSdk();
        loginAs("rules06", "secret1");
        Dialog center = openCenter();
        view(center, "eltator_tv_gift_bag").performClick();
        Dialog bag = dialog(TwGiftBagDialog.class);
        // Receiving a code from row 0 gives the my-codes page one entry to show after its view is
        // rebuilt.
        view(row(view(bag, "eltator_lv_gift_bag"), 3, 0), "eltator_btn_getgift").performClick();
        dialog(TwGetGiftCodeDialog.class);
        FragmentManager gifts = UserCenterTest.find(activity.getFragmentManager(), TwGiftBagDialog.class).getChildFragmentManager();
        rebuildView(gifts, "twNumberCaseFrgment");
        view(bag, "eltator_rb_select_case_number").performClick();
        // The rebuilt my-codes page must fill its list again with the one received code.
        row(view(bag, "eltator_lv_number_case"), 1, 0);

        view(center, "eltator_tv_announcement").performClick();
        Dialog notices = dialog(TwNoticeDialog.class);
        FragmentManager pages = UserCenterTest.find(activity.getFragmentManager(), TwNoticeDialog.class).getChildFragmentManager();
        rebuildView(pages, "newMessageFragment");
        // Keeps the list fragment so its EventBus registration can be checked after the dialog
        // closes.
        Fragment list = rebuildView(pages, "noticeListFragment");
        view(notices, "eltator_iv_close_dia").performClick();
        await(() -> !notices.isShowing());
        // After the notice dialog closes, the list fragment, rebuilt once by detach and attach, is
        // no longer registered.
        assertFalse(EventBus.getDefault().isRegistered(list));
    }

    /**
     * Detaches and re-attaches the fragment under tag in fm, which destroys and rebuilds its view
     * on the same instance, and asserts it is registered on EventBus afterwards. An unknown tag
     * gives a null page and the detach call fails.
     */
    private static Fragment rebuildView(FragmentManager fm, String tag) {
        Fragment page = fm.findFragmentByTag(tag);
        fm.beginTransaction().detach(page).commit();
        // Runs the detach now so the view is torn down before the attach; without it both steps
        // could be queued and run together.
        fm.executePendingTransactions();
        fm.beginTransaction().attach(page).commit();
        fm.executePendingTransactions();
        // Registration must hold after the rebuild, so a page that unregisters when its view goes
        // away has to register again when the view comes back.
        assertTrue(EventBus.getDefault().isRegistered(page));
        return page;
    }

    /**
     * Waits for the bind-phone dialog that a bind prompt leads to, closes it and waits until it
     * has left the screen, so the next lookup cannot return it.
     */
    private void closeBindDialog() {
        Dialog bind = dialog(TwBindingPhoneDialog.class);
        view(bind, "eltator_iv_close_dia").performClick();
        await(() -> !bind.isShowing());
    }
}
