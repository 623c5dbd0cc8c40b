/*
 * Shows a short toast and silently skips a null context or a null or empty message, so callers may
 * pass getActivity() even after the fragment is detached.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
