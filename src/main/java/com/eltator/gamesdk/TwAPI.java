/*
 * The game's single entry point into the SDK. Most calls, including init, login, logout, exit, pay
 * and the Activity lifecycle callbacks listed here, pass straight to the TwConnectSDK instance.
 * Account, session, uid and orientation queries go to TwControlCenter instead. Player data enters
 * through submitExtendData and flows into submitData, which hands the same fields to SubmitData
 * and to the log reporter. The float view manager is touched only on pause and resume, and
 * onNewIntent also passes the intent to TwControlCenter for deeplink handling.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.floatView.TwFloatViewManager;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.net.http.OkHttpManager;
import com.eltator.gamesdk.net.http.EltatorOkhttpCallback;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.submitdata.SubmitData;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;
import com.eltator.logreport.LogReportUtils;

import java.util.Map;

/**
 * Tw 游戏接入SDK API 类（单例模式），欲调用SDK的功能，请参考该类
 */
public class TwAPI {
    /**
     * These are the values setScreenOrientation accepts. TwControlCenter maps 0 and 1 to sensor
     * portrait and sensor landscape, and maps 2 or any other int to plain sensor orientation.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;// 竖屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;// 横屏
    public static final int SCREEN_ORIENTATION_AUTO = 2;//自动适配

    /**
     * Created on the first getInstance call and then held in this static field, so every later
     * call returns the same object.
     */
    private static TwAPI mInstance;
    /**
     * Only read by printVersion, which logs it under the tag "version".
     */
    private final String mVersion = "v38.2.2";
    private boolean mIsMoreAct = false;

    /**
     * TwAPI的构造方法（私有）
     */
    private TwAPI() {
    }

    /**
     * 获取TwAPI类的唯一实例
     */
    public static TwAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    /**
     * 接入SDK调用的初始化
     */
    public void initSDK(Activity mActivity, Bundle savedInstanceState, TwSDKCallBack gTwSDKCallBack) {
        // The callback is handed to TwConnectSDK, and the login, pay, exit and lifecycle methods
        // below all reach that same TwConnectSDK instance.
        TwConnectSDK.getInstance().initSDK(mActivity, savedInstanceState, gTwSDKCallBack);
    }

    public void login(Activity activity) {
        TwConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(final Activity mActivity) {
        // Logout is posted to the Activity's UI thread, so it can be called from a background
        // thread such as a network callback. Login, pay and exit run on whatever thread the caller
        // uses.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(mActivity);
            }
        });
    }

    public void exit(Activity activity, TwExitDiglogFragment.TwExitListener listener) {
        // Interval event "630" is reported before the confirmation dialog is built.
        LogReportUtils.getDefault().onIntervalReport("630");
        // The caller's listener is given to the dialog, which is shown through the Activity's
        // framework FragmentManager under a fixed tag.
        TwExitDiglogFragment eltatorExitDiglogFragment = new TwExitDiglogFragment(listener);
        eltatorExitDiglogFragment.show(activity.getFragmentManager(), "退出确认");
    }

    /**
     * This overload shows no SDK confirmation dialog and leaves exit handling entirely to
     * TwConnectSDK.
     */
    public void exit(Activity activity) {
        TwConnectSDK.getInstance().sdkExit(activity);
    }


    /**
     * 游戏数据提交接口
     */
    public void submitExtendData(Activity activity, TWUserExtraData gUserExtraData) {
        // When TwConnectSDK.isEltator() is false, the data also goes to the EltatorUser plugin. In
        // both cases it is then sent through submitData below.
        if (!TwConnectSDK.isEltator()) {
            EltatorUser.getInstance().submitExtraData(gUserExtraData);
        }
        // Non-String getters are turned into strings with + "" so they fit submitData's all-String
        // parameters. For example, a gender of 1 becomes "1" and a vip level of 3 becomes "3".
        submitData(
                gUserExtraData.getDataType() + "",//接口数据类型
                gUserExtraData.getEventType(),//事件类型
                gUserExtraData.getAdditionalParameters(),//附加参数
                gUserExtraData.getServerID(),//区服id
                gUserExtraData.getServerName(),//区服名
                gUserExtraData.getUserID() + "",//此账号为游戏内账号
                gUserExtraData.getRoleID(),//角色id
                gUserExtraData.getRoleName(),//角色名
                gUserExtraData.getRoleLevel(),//玩家等级
                gUserExtraData.getProfession(),//职业类型
                gUserExtraData.getRoleGender() + "",//1为男,0为女
                gUserExtraData.getRoleCreateTime() + "",//游戏中角色创建时间
                gUserExtraData.getPower() + "",//战力
                gUserExtraData.getVip() + "",
                gUserExtraData.getMoneyNum());//账户余额
    }


    public void pay(Activity mActivity, TWPayParams gTWPayParams) {
        TwConnectSDK.getInstance().sdkPay(mActivity, gTWPayParams);
    }

    /**
     * 获取当前登录用户的游戏名
     */
    public String getAccountName(Context context) {
        // The context argument is not read. The name comes from the login response stored in
        // TwBaseInfo, and the result is an empty string when no response is stored.
        return TwControlCenter.getInstance().getAccount();
    }

    public void setScreenOrientation(int orientation) {
        TwControlCenter.getInstance().setScreenOrientation(orientation);
    }


    public String getSessionId(Context context) {
        // Returns null when no one is logged in. Otherwise it returns the TWSDK user's token, as
        // worked out by TwControlCenter.getSessionId.
        return TwControlCenter.getInstance().getSessionId(context);
    }

    public String getUid() {
        // Returns null when TWSDK holds no user; otherwise it returns the uid from the stored
        // login response as a string.
        return TwControlCenter.getInstance().getUserID();
    }

    /**
     * 打印sdk版本
     */
    public void printVersion() {
        Log.i("version", mVersion);
    }

    /**
     * 游戏数据提交接口
     *
     * @param dataType                接口数据类型
     * @param eventType               事件类型
     * @param AdditionalParameters    附加参数
     * @param Serverid                区服id
     * @param Servername              区服名
     * @param Useruniquesymbol        此账号为游戏内账号
     * @param Playerid                角色id
     * @param Playername              角色名
     * @param Player_level            玩家等级
     * @param Playeroccupation        职业类型
     * @param Playergender            1为男,0为女
     * @param PlayerbuildRoleTime     游戏中角色创建时间
     * @param power                   战力
     * @param vip                     vip
     * @param moneybalance            账户余额
     */
    public void submitData(String dataType, String eventType, String AdditionalParameters, String Serverid, String Servername, String Useruniquesymbol,
                           String Playerid, String Playername, String Player_level, String Playeroccupation, String Playergender, String PlayerbuildRoleTime, String power, String vip, String moneybalance) {
        // SubmitData receives all fifteen fields. The log reporter gets only type, server id and
        // name, account, role id and name, level and balance, in that order.
        SubmitData.submit(dataType, eventType, AdditionalParameters, Serverid, Servername, Useruniquesymbol, Playerid, Playername, Player_level, Playeroccupation, Playergender, PlayerbuildRoleTime, power, vip, moneybalance);
        LogReportUtils.getDefault().onUserInfoReport(dataType, Serverid, Servername, Useruniquesymbol, Playerid, Playername, Player_level, moneybalance);
    }


    /**
     * 当Activity的onStart()方法调用时
     */
    public void onStart() {
        TwConnectSDK.getInstance().onStart();
    }


    /**
     * 当Activity的onPause()方法调用时
     */
    public void onPause() {
        // The float view is paused before TwConnectSDK sees the event.
        TwFloatViewManager.getInstance().onPause();
        TwConnectSDK.getInstance().onPause();
    }

    /**
     * 当Activity或Application的onResume()方法调用时
     */

    public void onResume() {
        // The float view's onResume is called only when TWSDK has a user, so it is skipped before
        // any login. TwConnectSDK is resumed either way.
        if (TWSDK.getInstance().getUser() != null) {
            TwFloatViewManager.getInstance().onResume();
        }
        TwConnectSDK.getInstance().onResume();
    }

    /**
     * 当Activity的onNewIntent()方法调用时
     */
    public void onNewIntent(Intent intent) {
        TwConnectSDK.getInstance().onNewIntent(intent);
        // The same intent is also read by TwControlCenter, which may schedule the deeplink float
        // from the URI's os and type query parameters.
        TwControlCenter.getInstance().setDeeplink(intent);
    }


    /**
     * 当Activity或Application的onStop()方法调用时
     */
    public void onStop() {
        TwConnectSDK.getInstance().onStop();
    }

    /**
     * 当Activity或Application的onDestroy()方法调用时
     */
    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();

    }

    /**
     * 当Activity的onRestart()方法调用时
     */
    public void onRestart() {
        TwConnectSDK.getInstance().onRestart();

    }


    /**
     * 当Activity或Application的onConfigurationChanged()方法调用时
     */
    public void onConfigurationChanged(Configuration newConfig) {
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);

    }

    /**
     * 当Activity或Application的onSaveInstanceState()方法调用时
     */
    public void onSaveInstanceState(Bundle outState) {
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * 当Activity或Application的onActivityResult()方法调用时
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当Activity的onRequestPermissionsResult()方法调用时
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 当Activity的onWindowFocusChanged()方法调用时
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 检查版本
     */
    public void checkUpdateVersion(final Activity mActivity) {
        VersionUpdateManager.getDefault().checkVersion(mActivity);
    }


    public void stringNet(String url, Map<String, String> params, EltatorOkhttpCallback callback) {
        // The request carries the caller's url and params, the fixed string "eltator", an empty
        // string, null and false in the remaining constructor slots.
        TwHttpRequest twHttpRequest = new TwHttpRequest(url, "eltator", params, "", null, false);
        // The method is set to POST explicitly after construction, whatever TwHttpRequest's
        // default is.
        twHttpRequest.setMethod(HttpUtility.HttpMethod.POST);
        // OkHttpManager sends the request and reports the result through the caller's
        // EltatorOkhttpCallback, so stringNet itself returns nothing.
        OkHttpManager.getInstance().netWork(twHttpRequest, callback);
    }

}
