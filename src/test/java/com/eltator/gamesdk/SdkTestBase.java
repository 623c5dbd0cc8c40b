/*
 * Base class for Robolectric tests that drive the SDK inside a bare Activity against a
 * BackendServer started for each test. Before each test it starts the server, wipes saved
 * accounts, builds the activity and seeds the server's domain into it; afterwards it ends the
 * activity and stops the server. Network answers come on other threads, so the helpers pump the
 * main looper: await runs until a condition holds or 10 seconds pass, and settle always runs for
 * 400 ms. Game records every callback in lists for tests to compare, and the login helpers click
 * through the login dialog by resource name.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.backend.BackendServer;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game activity that runs the SDK against the backend stand-in, pointed at it by the stored-domain setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected BackendServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /**
     * JUnit creates a new test instance for each test, so every list in Game starts empty.
     */
    protected final Game game = new Game();

    /** The game's side of TwSDKCallBack: records every result. */
    public static class Game implements TwSDKCallBack {
        public final List<Integer> init = new ArrayList<>();
        public final List<TwUser> logins = new ArrayList<>();
        public final List<Integer> logouts = new ArrayList<>();
        public final List<Integer> pays = new ArrayList<>();
        public final List<Boolean> exits = new ArrayList<>();

        @Override
        public void onInitResult(int code) {
            init.add(code);
        }

        @Override
        public void onLoginResult(TwUser user, boolean success) {
            // A failed login is recorded as null, so logins.size() counts attempts and the last
            // entry tells whether the latest one succeeded.
            logins.add(success ? user : null);
        }

        @Override
        public void onLogoutResult(int code) {
            logouts.add(code);
        }

        @Override
        public void onPayResult(int code) {
            pays.add(code);
        }

        @Override
        public void onExitResult(boolean success) {
            exits.add(success);
        }
    }

    @Before
    public void startGame() throws Exception {
        server = BackendServer.start();
        deleteAll(new File(Constants.ACCOUNT_DIR_PATH)); // saved accounts of an earlier test
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        server.seedDomain(activity);
        Thread.sleep(310); // TwConnectSDK.sdkLogin ignores a second call within 300 ms
    }

    @After
    public void stopServer() {
        // The activity's lifecycle is ended before the server stops.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * If the path is missing, listFiles returns null and delete returns false, so a first run with
     * no saved accounts passes.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until the condition holds (requests answer on okhttp's threads). */
    protected void await(BooleanSupplier condition) {
        // The condition is checked right after each idle, so one that already holds returns
        // without sleeping. The deadline is only checked after a false result, and failing it
        // raises "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests and posted work finish. */
    protected void settle() {
        // Unlike await, this always waits the full 400 ms, idling the looper about every 10 ms,
        // for work that leaves no flag to wait on.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void initSdk() {
        TwAPI.getInstance().initSDK(activity, null, game);
        // Returns once the first onInitResult arrives, whatever its code.
        await(() -> !game.init.isEmpty());
    }

    /** Logs a new account in through the login dialog's account view, as a player does. */
    protected TwUser loginAs(String account, String password) {
        // The account is created on the server first. before snapshots the count so the await
        // waits for this login and not an earlier one, and the returned user is null if the login
        // failed.
        server.addAccount(account, password, "");
        int before = game.logins.size();
        TwAPI.getInstance().login(activity);
        loginOnDialog(account, password);
        await(() -> game.logins.size() > before);
        return game.logins.get(game.logins.size() - 1);
    }

    /** Types the account into the login dialog's account view and logs in, as a player does. */
    protected void loginOnDialog(String account, String password) {
        // Waits for the fragment tagged logindialog to show, switches it to the account view, then
        // settles so that view is in place before its fields are filled.
        Dialog login = shown("logindialog").getDialog();
        view(login, "eltator_tv_alreadyaccount").performClick();
        settle();
        ((EditText) view(login, "eltator_account_login_account")).setText(account);
        ((EditText) view(login, "eltator_account_login_password")).setText(password);
        // Only clicks; callers wait for the result themselves.
        view(login, "eltator_btn_login_account").performClick();
    }

    /** The dialog fragment shown under the tag, once it is on screen. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T shown(String tag) {
        // A fragment counts as shown only when it exists, has a Dialog, and that Dialog is
        // showing. The unchecked cast trusts the caller's type.
        await(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static <V extends View> V view(Dialog dialog, String id) {
        // The id is resolved by name; a missing view yields null.
        return dialog.findViewById(TwUtils.addRInfo("id", id));
    }

    protected static <V extends View> V view(View root, String id) {
        return root.findViewById(TwUtils.addRInfo("id", id));
    }

    protected static String text(View root, String id) {
        // Throws a ClassCastException if the view is not a TextView, or a NullPointerException if
        // it is missing.
        return ((TextView) view(root, id)).getText().toString();
    }
}
