/*
 * A lazily created singleton that holds the SDK's session-facing helpers. It answers login,
 * account, session and uid queries from TwBaseInfo.gTwLoginReturn and TWSDK's user, picks a
 * payment dialog by channel id, and turns the game's orientation choice into an ActivityInfo
 * constant. Login work is handed to TwLoginControl. It also reads deeplink intents, and for os=1
 * and type=1 it posts delayed handler messages that first show and later remove the deeplink
 * float.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.eltator.gamesdk.dialog.TwPayYybDialog;
import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwControlCenter {
    private static final String TAG = TwControlCenter.class.getName();


    private static TwControlCenter instance;
    /**
     * Starts as true and is read and written only through the getter and setter below.
     */
    private boolean isContinue = true;


    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * 用于获取TwControlCenter实例，单例模式
     */
    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    /**
     * 判断当前账号是否已登录
     */
    public boolean isLogin(Context context) {
        // Counts as logged in only when a login response is stored and its uid is non-empty. A
        // null response and an empty uid both give false.
        String id = TwBaseInfo.gTwLoginReturn == null ? null : TwBaseInfo.gTwLoginReturn.getUid();
        return !TextUtils.isEmpty(id);

    }

    /**
     * 获取当前账号
     */
    public String getAccount() {
        // The catch covers exceptions thrown while reading the name. A null response skips the try
        // body and also ends in an empty string, but without a log line.
        try {
            if (TwBaseInfo.gTwLoginReturn != null) {
                return TwBaseInfo.gTwLoginReturn.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }
        return "";
    }

    /**
     * UI层接收到充值请求，发送充值消息，发送完成
     */
    public void pay(Context context, TWPayParams params) {
        // Null params return at once, and an empty gChannelId also shows no dialog.
        if (params == null) return;
        if (!TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            // Channel id "56" gets TwPayYybDialog, and every other non-empty id gets TwPayDialog.
            // Both dialogs are shown on the context cast to Activity, so any other kind of context
            // throws ClassCastException.
            if (TwBaseInfo.gChannelId.equals("56")) {
                TwPayYybDialog twPayYybDialog = new TwPayYybDialog();
                twPayYybDialog.setParams(params);
                twPayYybDialog.show(((Activity) context).getFragmentManager(), "twPayYybDialog");

            } else {
                TwPayDialog twPayDialog = new TwPayDialog();
                twPayDialog.setParams(params);
                twPayDialog.show(((Activity) context).getFragmentManager(), "twPayDialog");
            }
        }
    }

    /**
     * 游戏方的设置屏幕方向
     */
    public void setScreenOrientation(int screenOrientation) {
        // For example, TwAPI.SCREEN_ORIENTATION_LANDSCAPE (1) stores
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE in TwBaseInfo.screenOrientation. A value of 2, or an
        // unknown value such as 7, falls to the default.
        switch (screenOrientation) {
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
    }

    /**
     * 接收到登录请求，发送登录消息，发送完成
     */
    public void autoLogin(final Context context, final String account, final String password, String sessionid
            , final boolean isInput) {

        TwLoginControl.getInstance().startAutoLogin(context, account, password, sessionid, isInput);

    }


    public String getSessionId(Context context) {
        // Both the isLogin check and a TWSDK user are required; if either is missing the result is
        // null.
        if (!isLogin(context)) {
            return null;
        } else {
            if (TWSDK.getInstance().getUser() != null) {
                return TWSDK.getInstance().getUser().getToken();
            } else {
                return null;
            }
        }
    }

    public String getUserID() {
        if (TWSDK.getInstance().getUser() != null) {
            // Appending "" turns the uid into a string, so for example 1234 becomes "1234".
            return TwBaseInfo.gTwLoginReturn.getUid() + "";
        } else {
            return null;
        }
    }


    public void registerSuccess(Context context, String account, String password, String sessionid
            , final boolean isInput) {
        // Registration finishes by logging in with the new credentials through the same autoLogin
        // path.
        autoLogin(context, account, password, sessionid, isInput);
    }

    /**
     * The delay before the deeplink float is removed, in milliseconds: 1000 * 60 * 30 = 1,800,000,
     * which is 30 minutes.
     */
    private int showDeeplinkFloatTime = 1000 * 60 * 30;

    /**
     * Message 0 creates the deeplink float on TwBaseInfo.gContext cast to Activity, message 1
     * destroys it, and other codes are ignored. This no-argument Handler binds to the looper of
     * the thread that creates this singleton.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
            } else if (msg.what == 1) {
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    public void setDeeplink(Intent intent) {
        String os = "";
        String type = "";
        Uri uri = intent.getData();
        // Both the os and the type query parameter must parse to 1. A missing or non-numeric value
        // makes Integer.valueOf throw, and the catch only logs it, so nothing is scheduled.
        if (uri != null) {
            try {
                os = uri.getQueryParameter("os");
                type = uri.getQueryParameter("type");
                int osValue = Integer.valueOf(os);
                int typeValue = Integer.valueOf(type);
                Log.i("twDeeplink", "dispatchUribuffer:" + osValue + "type:" + typeValue);
                if (osValue == 1 && typeValue == 1) {
                    // The float appears after one second and is removed 30 minutes later. A second
                    // matching intent schedules another pair without cancelling the first.
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    public String getVersion() {
        return TwBaseInfo.gVersion;
    }


}
