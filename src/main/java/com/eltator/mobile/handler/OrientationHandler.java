/*
 * Maps a game orientation string onto an Android requested screen orientation for the given
 * activity, matching five names after lowercasing.
 */
package com.eltator.mobile.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

public class OrientationHandler {

    /**
     * Null or empty input falls back to portrait. An unrecognised non-empty value such as
     * "upsidedown" matches no branch, so the activity's requested orientation is left as it was.
     */
    public void setOrientation(Activity activity, String gameOrientation) {
        if (!TextUtils.isEmpty(gameOrientation)) {
            // Lowercasing lets values like "Landscape" or "SENSORPORTRAIT" match the lowercase
            // literals below.
            String orientation = gameOrientation.toLowerCase();
            if (orientation.equals("sensor")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (orientation.equals("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation.equals("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation.equals("sensorportrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (orientation.equals("sensorlandscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // 默认竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
