package com.eltator.mobile.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

public class OrientationHandler {

    public void setOrientation(Activity activity, String gameOrientation) {
        if (!TextUtils.isEmpty(gameOrientation)) {
            String str = gameOrientation.toLowerCase();
            if (str.equals("sensor")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (str.equals("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (str.equals("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (str.equals("sensorportrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (str.equals("sensorlandscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // 默认竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
