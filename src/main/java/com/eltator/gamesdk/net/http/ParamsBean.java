/*
 * Holder for one request's progress-dialog options: whether to show the dialog, the Activity that
 * hosts it and its message text. The values are set only in the constructor and are read through
 * getters.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

public class ParamsBean {
    private boolean isShowprogressDia;
    private Activity activity;
    private String diaMsg;

    public ParamsBean(boolean isShowprogressDia, Activity activity, String diaMsg) {
        this.isShowprogressDia = isShowprogressDia;
        this.activity = activity;
        this.diaMsg = diaMsg;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getDiaMsg() {
        return diaMsg;
    }
}
