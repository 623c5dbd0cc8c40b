// The start command's host part (README: mvn -B -Pstart test): runs the H5 shell's launcher in Robolectric against the
// backend stand-in and prints each screen it reaches (the activity, each dialog shown and its texts) up to the login dialog.
package com.eltator.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.backend.BackendServer;
import com.eltator.mobile.activity.EltatorH5InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartShell {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(); // on a free loopback port
        try {
            server.seedDomain(RuntimeEnvironment.getApplication()); // the stored-domain setting
            ActivityController<EltatorH5InitActivity> launcher = Robolectric.buildActivity(EltatorH5InitActivity.class).setup();
            Activity activity = launcher.get();
            print("activity " + activity.getClass().getName(), activity.getWindow().getDecorView());
            Set<Dialog> seen = new HashSet<>();
            int toasts = 0;
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                run(300); // the app works: its requests answer on other threads, the main looper runs what they post
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && seen.add(d)) {
                        print("dialog " + name(activity, d), d.getWindow().getDecorView());
                    }
                }
                for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                    System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
                }
                Fragment login = activity.getFragmentManager().findFragmentByTag("logindialog");
                if (login != null && seen.contains(((DialogFragment) login).getDialog())) {
                    launcher.pause().stop().destroy();
                    return;
                }
            }
            throw new AssertionError("no login dialog within 60 s");
        } finally {
            server.stop();
        }
    }

    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String name(Activity activity, Dialog dialog) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog) {
                return f.getClass().getSimpleName() + " (" + f.getTag() + ")";
            }
        }
        return dialog.getClass().getSimpleName();
    }

    /** The screen's title and its texts as shown: visible text, an empty field's hint, a web page's address. */
    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title);
        for (String t : texts) {
            System.out.println("   " + t);
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView) {
            texts.add("[web page " + shadowOf((WebView) v).getLastLoadedUrl() + "]");
        } else if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
            texts.add("[" + ((EditText) v).getHint() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
