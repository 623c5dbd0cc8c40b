/*
 * Drives the SDK's pay flow against the test server, from a logged-in player to the code the game
 * receives. Each test calls playerLoggedIn first and then pay, which opens a dialog fragment found
 * by its tag. From there, choose taps a pay row and collects the pay page the dialog started for a
 * result. comeBack then runs that page, backs out of it and hands a cancelled result to the
 * dialog, after which the SDK reports a code that game.pays records. The codes checked are 10
 * (paid), 11 (unpaid) and 33 (cancelled), along with the parameters the server saw, toasts and
 * follow-up dialogs.
 */
package com.eltator.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.dialog.TwPayYybDialog;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.webview.js.WebJs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /**
     * Every field is fixed except the price, and buyNum is 1. The extension JSON is expected to
     * reach the order request unchanged.
     */
    private static TWPayParams params(int price) {
        TWPayParams p = new TWPayParams();
        p.setPrice(price);
        p.setBuyNum(1);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setProductId("p001");
        p.setProductName("60钻石");
        p.setProductDesc("60钻石礼包");
        p.setRoleId("r001");
        p.setRoleLevel(10);
        p.setRoleName("勇士");
        p.setVip("0");
        p.setExtension("{\"cp\":\"x\"}");
        return p;
    }

    /** A logged-in player with WeChat and Alipay installed; the server asks real-name before pay when forcePay is 1. */
    private void playerLoggedIn(int forcePay) {
        // Only the third rule varies between tests here: realNameBeforePayStopsThePay passes 1,
        // and every other test passes 0.
        server.setRealNameRules(1, 0, forcePay);
        // The SDK is initialised before login, and the wallet packages are installed after login
        // but before any pay call.
        initSdk();
        loginAs("payer01", "secret1");
        for (String pkg : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    private Dialog pay(int price, String tag) {
        TwAPI.getInstance().pay(activity, params(price));
        // Channel 56 shows its dialog under a different tag, so the caller names the tag to wait
        // for.
        return shown(tag).getDialog();
    }

    /** Taps a pay row and returns the pay page the dialog started. */
    private IntentForResult choose(Dialog pay, String row) {
        view(pay, row).performClick();
        // The pay page starts after the click is handled, so the test waits with peek, which
        // leaves the intent queued, before getNext takes it off the queue.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Opens the pay page, leaves it with back and hands its result to the dialog, as Android does. */
    private void comeBack(IntentForResult page) {
        // setup runs the page through create, start and resume, so back is pressed on a live page
        // as a player would.
        Robolectric.buildActivity(TwWebReActivity.class, page.intent).setup().get().onBackPressed();
        // The result is RESULT_CANCELED with null data in both the paid and the unpaid test. The
        // dialog therefore tells 10 from 11 only by querying the server, not from this result.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        // The pay query and the game callback run after the result arrives, so the test waits
        // until the game has received a code.
        await(() -> !game.pays.isEmpty());
    }

    private static String text(Dialog d, String id) {
        // A dialog's layout is inflated into its window's decor view, so views are looked up
        // there.
        return text(d.getWindow().getDecorView(), id);
    }

    @Test
    public void paidOrderGivesPayResult10() {
        playerLoggedIn(0);
        Dialog pay = pay(6, "twPayDialog");
        assertEquals("【一区】- ", text(pay, "eltator_tv_service_name"));
        assertEquals("60钻石礼包", text(pay, "eltator_tv_game_hint"));
        assertEquals("金额：6元", text(pay, "eltator_tv_price"));
        // The extension set in params is sent unchanged as the order request's extension.
        assertEquals("{\"cp\":\"x\"}", server.last("/api/h5/sdk_getOrderId.php", null).get("extension"));

        IntentForResult page = choose(pay, "eltator_ll_wxpay");
        assertEquals(TwWebReActivity.class.getName(), page.intent.getComponent().getClassName());
        // The "bg" extra tells the page which wallet to use: the wxpay row gives "wei" and the
        // zfbpay row gives "alipay".
        assertEquals("wei", page.intent.getStringExtra("bg"));
        // The order is marked paid before comeBack, so the pay query finds it paid and the game
        // gets 10.
        server.markPaid(server.lastOrderId()); // the player pays on the pay page
        comeBack(page);
        // The pay query carries the same order id that the order request produced.
        assertEquals(server.lastOrderId(), server.last("/api/pay_query.php", "Payquery").get("orderid"));
        assertEquals(Integer.valueOf(10), game.pays.get(0));
    }

    @Test
    public void unpaidOrderGivesPayResult11AndTheBindPhoneTip() {
        playerLoggedIn(0);
        IntentForResult page = choose(pay(6, "twPayDialog"), "eltator_ll_zfbpay");
        assertEquals("alipay", page.intent.getStringExtra("bg"));
        // Without markPaid, the query finds the order unpaid, which gives 11 and then the
        // bind-phone tip.
        comeBack(page);
        assertEquals(Integer.valueOf(11), game.pays.get(0));
        assertEquals(TwUtils.getString("eltator_bindphonebeforechangepsd"),
                text(shown("TwShowBindPhoneTipsDialog").getDialog(), "eltator_tv_dialog_content"));
    }

    /** Channel 1 shows the bank card row; tapping it asks the server for a union pay order. */
    @Test
    public void bankCardAsksForAUnionPayOrder() {
        playerLoggedIn(0);
        view(pay(6, "twPayDialog"), "eltator_ll_yhkpay").performClick();
        await(() -> "银联支付暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        // The union pay request carries the order id as ext, even though the SDK then shows that
        // union pay is unavailable.
        assertEquals(server.lastOrderId(), server.last("/api/h5/sdk.php", "unionpay").get("ext"));
    }

    @Test
    public void jsPayWithATextRoleLevelStillReachesThePayDialog() {
        playerLoggedIn(0);
        // The role level "十级" is not a number, and the order request still goes out, with
        // rolelevel "0".
        new WebJs(activity).pay("1", "cp_ext", "6", "p001", "60钻石", "60钻石礼包", "r001", "十级", "勇士", "s1", "一区", "0");
        assertEquals("金额：6元", text(shown("twPayDialog").getDialog(), "eltator_tv_price"));
        assertEquals("0", server.last("/api/h5/sdk_getOrderId.php", null).get("rolelevel"));
    }

    @Test
    public void walletPageWithoutTheWalletAppClosesWithoutACrash() {
        playerLoggedIn(0);
        // Once checkActivities is set, starting an activity that no installed app resolves throws,
        // as on a device without the wallet app.
        shadowOf(activity.getApplication()).checkActivities(true); // no app answers the wallet schemes
        Intent wx = new Intent(activity, TwWebReActivity.class).putExtra("bg", "wei");
        // A wallet-scheme pay_url that is given directly makes the page finish during setup
        // instead of crashing.
        assertTrue(Robolectric.buildActivity(TwWebReActivity.class, wx.putExtra("pay_url", "weixin://wap/pay?prepayid=1"))
                .setup().get().isFinishing());
        TwWebReActivity page = Robolectric.buildActivity(TwWebReActivity.class,
                wx.putExtra("pay_url", server.url() + "/pay/page.php")).setup().get();
        WebView web = page.findViewById(TwUtils.addRInfo("id", "eltator_web_recharge"));
        // The client returns true for the wallet scheme, which means the page took the URL itself.
        // The page then finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingOrBackCancelsWith33() {
        playerLoggedIn(0);
        view(pay(6, "twPayDialog"), "eltator_iv_close_dia").performClick();
        // settle lets the first dismissal and its callback run before the second dialog opens.
        settle();
        Dialog second = pay(6, "twPayDialog");
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // Both the close button and the back key report 33, once each, and both remove the
        // fragment.
        assertEquals("[33, 33]", game.pays.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));
    }

    @Test
    public void payPageResultWithoutExtrasCancelsWith33() {
        playerLoggedIn(0);
        choose(pay(6, "twPayDialog"), "eltator_ll_wxpay");
        // A result with an empty Intent reports 33 at once, with no server query to wait for.
        TwAPI.getInstance().onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        assertEquals("[33]", game.pays.toString());
    }

    @Test
    public void refusedPays() {
        playerLoggedIn(0);
        // 10001 is refused with a toast, and no pay dialog appears.
        TwAPI.getInstance().pay(activity, params(10001));
        settle();
        assertEquals("充值金额过大，请重新选择", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));

        TwAPI.getInstance().pay(activity, params(0)); // the server takes no order of 0 yuan
        settle();
        assertEquals("下单失败，请重试", ShadowToast.getTextOfLatestToast());

        TwAPI.getInstance().pay(activity, params(6));
        // The second call comes before any settle, while the first order is still being fetched,
        // so it only gets the duplicate-order toast.
        TwAPI.getInstance().pay(activity, params(6));
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        // shown checks that the first of the two calls still opens the pay dialog.
        shown("twPayDialog");
        long orders = server.requests().stream().filter(s -> s.path.equals("/api/h5/sdk_getOrderId.php")).count();
        // Of the four pay calls in this test, three reach the order endpoint, and the test fixes
        // that count.
        assertEquals(3, orders);
    }

    @Test
    public void realNameBeforePayStopsThePay() {
        playerLoggedIn(1);
        TwAPI.getInstance().pay(activity, params(6));
        Dialog notice = shown("twAuthenticationNoticeDialog").getDialog();
        assertEquals(TwUtils.getString("eltator_authentication_beforepay"),
                text(notice, "eltator_txt_authentication_content"));
        assertNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));
    }

    @Test
    public void discountedOrderShowsTheDiscountPrice() {
        // A discount of 20 shows as "8折" and prices 6 at 6 × (100 − 20) / 100 = 4.8. In this case
        // the price text has no "金额：" prefix.
        server.setDiscount(20);
        playerLoggedIn(0);
        Dialog pay = pay(6, "twPayDialog");
        assertEquals("8折", text(pay, "eltator_tv_price_discount"));
        assertEquals("4.8", text(pay, "eltator_tv_price"));
    }

    @Test
    public void channel56ShowsTheYybPayDialog() {
        // The channel id is written into the package's meta-data before initSdk, so the SDK reads
        // 56 when it starts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("ELTATOR_CHANNELID", 56);
        playerLoggedIn(0);
        Dialog yyb = pay(6, "twPayYybDialog");
        assertTrue(activity.getFragmentManager().findFragmentByTag("twPayYybDialog") instanceof TwPayYybDialog);
        assertEquals("金额：6元", text(yyb, "eltator_tv_price"));
    }

    @Test
    public void unboundPlayerGetsTheBindPhoneSwitchAndBoundPlayerSeesPayRecords() {
        playerLoggedIn(0);
        pay(6, "twPayDialog");
        // The bind-phone switch dialog appears for this player after the order is marked paid, and
        // its close button is hidden.
        server.markPaid(server.lastOrderId());

        Dialog bindSwitch = shown("bindPhoneSwitchDialogFragment").getDialog();
        assertEquals(View.GONE, view(bindSwitch, "eltator_iv_close_dia").getVisibility());
        view(bindSwitch, "eltator_tv_dialog_bind_phone").performClick();
        Dialog binding = shown("twBindingPhoneDialog").getDialog();
        ((EditText) view(binding, "eltator_account_phone")).setText("13800138000");
        view(binding, "eltator_btn_get_code").performClick();
        // The SMS code is produced on the server after the request, so the test waits for it
        // before typing it in.
        await(() -> server.lastSmsCode("13800138000") != null);
        ((EditText) view(binding, "eltator_et_input_code")).setText(server.lastSmsCode("13800138000"));
        view(binding, "eltator_btn_bind_phone").performClick();
        // A successful bind removes the switch dialog's fragment.
        await(() -> activity.getFragmentManager().findFragmentByTag("bindPhoneSwitchDialogFragment") == null);

        // The float view on the activity's window opens the user center, which in turn opens the
        // pay records.
        view(activity.getWindow().getDecorView(), "eltator_iv_float_view").performClick();
        view(shown("twUserCenterDialog").getDialog(), "eltator_btn_pay_record").performClick();
        Dialog records = shown("twNoticeDialog").getDialog();
        ListView list = view(records, "eltator_lv_pay_record");
        // Records load in the background. The single order of 6 yields one row and a total of
        // "累计充值￥6".
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("60钻石", text(list.getAdapter().getView(0, null, list), "eltator_pay_record_title"));
        assertEquals("累计充值￥6", text(records, "eltator_pay_record_money"));
    }
}
