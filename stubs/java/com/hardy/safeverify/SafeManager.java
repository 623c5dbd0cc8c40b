// Stand-in for com.hardy.safeverify.SafeManager (hardy safe-verify library): collects device environment facts as JSON.
package com.hardy.safeverify;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeManager {

    public interface CallBack {
        void onComplete(JSONObject data);
    }

    public static void env(Context context, CallBack callBack) {
        callBack.onComplete(env(context));
    }

    public static JSONObject env(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("package", context.getPackageName());
            data.put("brand", Build.BRAND);
            data.put("manufacturer", Build.MANUFACTURER);
            data.put("model", Build.MODEL);
            data.put("device", Build.DEVICE);
            data.put("product", Build.PRODUCT);
            data.put("hardware", Build.HARDWARE);
            data.put("fingerprint", Build.FINGERPRINT);
            data.put("sdk_int", Build.VERSION.SDK_INT);
            data.put("release", Build.VERSION.RELEASE);
            data.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("virtual", isEmulator());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("robolectric") || hardware.contains("goldfish")
                || hardware.contains("ranchu") || hardware.contains("robolectric");
    }
}
