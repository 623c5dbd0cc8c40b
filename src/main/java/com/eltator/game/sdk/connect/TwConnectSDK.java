/*
 * Connects a game's Activity to the SDK through one lazily created singleton that handles
 * initialization, login, payment, logout, exit and lifecycle forwarding. initSDK registers
 * mSDKListener with TWSDK, then chains three steps: backup-domain setup, an OAID lookup on Android
 * 10 and later, and initConfig. initConfig sends one-time install and emulator reports, starts
 * third-party init or reports success, and uploads any stored crash log. mSDKListener turns every
 * TWSDK result code and auth result into calls on the game's TwSDKCallBack. At each step
 * isEltator, built from the channel id and the platform flag fetched at login, picks the official
 * flow or the EltatorUser and EltatorPay plugins.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hardy.safeverify.SafeManager;
import com.eltator.game.sdk.TWConfig;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.order.TWOrder;
import com.eltator.game.sdk.order.TWOrderUtils;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.IsFastClickUtils;
import com.eltator.game.sdk.utils.RSAUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.R;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.bindphone.BindPhoneSwitchManager;
import com.eltator.gamesdk.callback.BackupDomainCallBack;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwNoticeBeforeLoginDialog;
import com.eltator.gamesdk.floatView.TwFloatViewManager;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BackupDomainBean;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.ChackAccountUpgradeBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.eltator.gamesdk.net.model.WxPlatform;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.MDIDHelper;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.LogoutEvent;
import com.eltator.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入类
 */
public class TwConnectSDK {
    /**
     * Holds "class " followed by the fully qualified class name, because Class.toString adds the
     * kind prefix; it is used as the source tag when errors are uploaded to the server.
     */
    private final String TAG = "" + getClass().toString();
    private static TwConnectSDK mInstance = null;
    /**
     * Static, so the callback passed to the latest initSDK serves every caller; the listener uses
     * it without a null check, so initSDK must run before any SDK result is delivered.
     */
    private static TwSDKCallBack mSDKCallBack = null;
    /**
     * Holds the platform value from the login-type response. Once it is "1", isEltator returns
     * true for the rest of the process, even on a third-party channel. The forward reference reads
     * "0" rather than null because a static final String set from a literal is a compile-time
     * constant.
     */
    private static String mLoginPlatformFlag = TwConnectSDK.THIRDPLATFORM;//获取渠道接口返回值wxplatform
    private static final String THIRDPLATFORM = "0";
    private static final String TWPLATFORM = "1";
    /**
     * Checked in doPay against params.getPrice(): a price of 10001 is refused with a toast, while
     * 10000 goes ahead.
     */
    private final int mMaxPrice = 10000;//最大充值金额
    private TWPayParams mPayParams;
    /**
     * Set while an order request is in flight so that a second sdkPay call only shows a toast;
     * both order callbacks clear it, which allows a retry after success or failure.
     */
    private boolean isGetOreder=false;
    /**
     * Maps SDK result codes to game callbacks: 1 and 2 for init, 10, 11 and 33 for pay, 8 for
     * logout and 34 for exit. Any other code is only logged.
     */
    private TWSDKListener mSDKListener = new TWSDKListener() {// SDK回调事件监听
        @Override
        public void onResult(int code, String msg) {
            Log.i("eltator", "code : " + code + ",message : " + msg);
            // For official-channel pay codes, drops the result once Constants.ISPAYCALLBACK is
            // already true, so the game is not told twice about the same payment.
            if(isEltatorPayCallBack(code)){
                return;
            }
            switch (code) {
                case 1: // 初始化成功
                    mSDKCallBack.onInitResult(1);
                    break;
                case 2: // 初始化失败
                    mSDKCallBack.onInitResult(2);
                    break;
                case 10: // 支付成功
                    // Set after the check above, so the first pay result reaches the game and
                    // later official-channel pay results are swallowed while the flag stays true.
                    Constants.ISPAYCALLBACK=true;
                    mSDKCallBack.onPayResult(10);
                    break;
                case 11: // 支付失败
                    Constants.ISPAYCALLBACK=true;
                    mSDKCallBack.onPayResult(11);
                    break;
                case 33: // 支付取消
                    Constants.ISPAYCALLBACK=true;
                    mSDKCallBack.onPayResult(33);
                    break;
                case 8: // 注销成功
                    // Clears the stored auto-login preference so the next launch does not sign in
                    // silently; it is skipped when no global context has been captured yet.
                    if (TwBaseInfo.gContext != null) {
                        SPUtils.put(TwBaseInfo.gContext, "isautologin", false);
                    }
                    TwFloatViewManager.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(8);
                    LogReportUtils.getDefault().onLogoutResult();
                    break;
                case 34: // 退出成功
                    // An exception thrown by the game's exit handler is caught and logged, so it
                    // does not unwind back into TWSDK.
                    try {
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("eltator","退出异常");
                    }
                    break;
            }
        }

        @Override
        public void onAuthResult(TwUser u) {
            // A null user and a user whose isSuc is false are both treated as a failed login, and
            // the game receives (null, false).
            if (u != null && u.isSuc()) {
                // The announcement popup and the account-upgrade check run only after a successful
                // login; the upgrade check runs only on the official channel, because it reads the
                // official login result.
                startAnnouncementDia();
                mSDKCallBack.onLoginResult(u, true);
                if (isEltator()){
                        chackAccountUpgrade();
                }
            } else {
                mSDKCallBack.onLoginResult(null, false);
                SystemService.getInstance().upErrorToServerThread(TAG,
                        "onAuthResult(final TWUToken authResult) get Token fail !");
            }
        }
    };

    public TWPayParams getPayParams(){
        return mPayParams;
    }

    /**
     * Created lazily on first use. Every later call returns the same object, so mPayParams and
     * isGetOreder are shared by all callers.
     */
    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    /**
     * 官方渠道的支付结果已回调过时返回 true，避免重复回调
     */
    private boolean isEltatorPayCallBack(int payResultCode) {
        // Example: on the official channel with code 33 and ISPAYCALLBACK true, this returns true
        // and onResult returns before the switch.
        return isEltator()&&(payResultCode == 10||payResultCode==33||payResultCode==11)&&
                Constants.ISPAYCALLBACK;
    }

    /**
     * The order matters. App info is loaded and the secure-environment collection starts before
     * the host address is set. The game callback and listener are registered before TWSDK.init, so
     * init results have somewhere to go. The asynchronous chain that ends in initConfig starts
     * last.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        TWConfig.setAppInfo(activity);
        initManager(activity);
        TWConfig.setHostAddress(activity);
        mSDKCallBack = callBack;
        TWSDK.getInstance().setSDKListener(mSDKListener);
        TWSDK.getInstance().init(activity);
        initBackupDomain(activity,savedInstanceState);
    }

    private void initBackupDomain(final Activity activity,final Bundle savedInstanceState){
        // The error and success callbacks both continue to initMDID, so a failed backup-domain
        // lookup delays initialization but does not stop it.
        BaseService.initBackupDomain(activity, new BackupDomainCallBack() {
            @Override
            public void initBackupDomainError(int code, String msg) {
                initMDID(activity,savedInstanceState);
            }

            @Override
            public void initBackupDomainSucc(BackupDomainBean data) {
                initMDID(activity,savedInstanceState);
            }
        });
    }

    private void initMDID(final Activity activity,final Bundle savedInstanceState){
        // On Android 10 (API 29) and later, initConfig waits for MDIDHelper to deliver identifiers
        // and keeps only the OAID. If creating or starting the helper throws, it falls back to
        // running initConfig at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                new MDIDHelper(activity, new MDIDHelper.MDIDCallBack() {
                    @Override
                    public void MDIDValid(String OaId, String vaId, String aaId) {
                        TwBaseInfo.gOAId = OaId;
                        // initConfig is posted to the activity's UI thread, so the init result and
                        // the reports it starts begin there whichever thread MDIDHelper reports
                        // on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 初始化SDK配置
                                initConfig(activity,savedInstanceState);
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                initConfig(activity,savedInstanceState);
            }
        } else {
            // 初始化SDK配置
            initConfig(activity,savedInstanceState);
        }
    }

    /**
     * Runs the one-time install and emulator reports first. It then either starts the third-party
     * SDK, whose own result later arrives through mSDKListener, or sends code 1 straight away on
     * the official channel. Crash-log upload comes last.
     */
    private void initConfig(Activity activity,Bundle savedInstanceState){
        activityGame(activity);
        // seekSimulator returns at once if TwBaseInfo.des has not yet been filled by the
        // asynchronous callback started in initManager.
        seekSimulator(activity);
        if (!isEltator()) {// 第三方渠道初始化
            TWSDK.getInstance().thirdSDKinit();
        } else {
            // 通知初始化成功
            TWSDK.getInstance().onResult(1, "init success");
        }
        errorReport(activity);
    }

    private void initManager(Activity context){
        // The environment JSON is RSA-encrypted and then URL-encoded into TwBaseInfo.des; if UTF-8
        // encoding throws, des keeps its previous value.
        SafeManager.env(context, new SafeManager.CallBack() {
            @Override
            public void onComplete(JSONObject data) {
                String result = RSAUtils.encryptWithDefault(data.toString());
                try {
                    TwBaseInfo.des = URLEncoder.encode(result, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends an install report once per app id. The preference key is "tanwanflag" plus gAppId, and
     * it becomes "yes" only when the server replies successfully. An offline launch or an error
     * therefore leaves it unset, and the report is retried on the next initConfig.
     */
    private void activityGame(Activity context) {
        // 激活成功上报过一次后不再重复请求
        Object installReported = SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no");
        // Concatenating with "" turns a null or non-string stored value into text, so only the
        // exact string "yes" skips the report.
        if (!"yes".equals("" + installReported)) {
            if (Util.isNetworkConnected(context)){
                String result = null;
                JSONObject env = SafeLibUtil.env(context);
                if (env != null){
                    // The "virtual" entry is removed from the environment data before it is
                    // encrypted, so this report never carries it.
                    env.remove("virtual");
                    result = RSAUtils.encryptWithDefault(env.toString());
                }
                PostFormBuilder build = TwHttpUtils.getInstance().post().url(BaseService.ANDROID_LOG);
                build.addDo("install").addParams("action", "install");
                // des_data is added only when encryption produced text; with a null environment
                // the install report is sent without it.
                if (!TextUtils.isEmpty(result)){
                    try {
                        build.addParams("des_data", URLEncoder.encode(result, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                build.build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // The failure code and message are packed as {"ret":code,"msg":msg} and
                        // uploaded under type "101".
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ret", code);
                            object.put("msg", msg);
                            SystemService.getInstance().asyncErrorUpInfoData(TwConnectSDK.class.getSimpleName(),
                                    object.toString(), "101");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onNext(BaseData data) {
                        SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
                    }
                });
            }
        }
    }

    /**
     * Same once-only pattern as the install report, keyed by the stored value "SIMULATOR". The
     * saved environment data is posted, and the key is written only on success; errors are
     * ignored, so the report is tried again on the next initConfig.
     */
    public void seekSimulator(final Activity context){
        if (TextUtils.isEmpty(TwBaseInfo.des)) return;
        Object simulatorReported= SPUtils.get(context, "SIMULATOR", "");
        if (!(""+simulatorReported).equals("SIMULATOR") ){
            if (Util.isNetworkConnected(context)){
                TwHttpUtils.getInstance().post().url(BaseService.SIMULATOR).addParams("des_data", TwBaseInfo.des).build().
                        execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int code, String msg) {

                            }

                            @Override
                            protected void onNext(BaseData data) {
                                SPUtils.put(context,"SIMULATOR","SIMULATOR");
                            }
                        });
            }
        }
    }

    /**
     * Runs only when ELTATOR_CHANNELID metadata is present. It uploads the locally stored crash
     * text as type "3" together with the saved ERRORLOGTIME, and deletes the local copy only after
     * the server accepts it, so a failed upload is retried on a later init.
     */
    private void errorReport(Activity activity) {
        Object channelID = TWHttpUtils.getObjectFromMateData(activity, "ELTATOR_CHANNELID");
        if (channelID != null) {// 未配置渠道id时不上报错误日志
            String crashHandlerInfo = TwCrashHandlerInfoUtils.getCrashHandlerInfo(activity);
            if (!TextUtils.isEmpty(crashHandlerInfo)){
                TwHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL)
                        .addParams("msg", crashHandlerInfo).addParams("type", "3")
                        .addParams("error_time", SPUtils.get(activity, "ERRORLOGTIME", "").toString())
                        .build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        TwCrashHandlerInfoUtils.delCrashHandlerInfo(activity);
                    }

                    @Override
                    protected void onError(int code, String msg) {

                    }
                });

            }
        }
    }

    /**
     * Sends the device id and the current username, or "" when no user is logged in. A dialog
     * appears only when the response's show field equals 1, and TwBaseInfo.gContext must then be
     * an Activity for the cast to succeed.
     */
    public void startAnnouncementDia() {
        TwHttpUtils.getInstance().postBASE_URL().addDo("news")
                .addParams("device_id", Util.getDeviceParams(TWSDK.getInstance().getContext()))
                .addParams("uname", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
            @Override
            protected void onNext(ShowPopImgData imgData) {
                if (imgData.getShow() == 1) {
                    TwNoticeBeforeLoginDialog twDialog = new TwNoticeBeforeLoginDialog();
                    twDialog.show(((Activity) TwBaseInfo.gContext).getFragmentManager(), imgData.getUrl());
                }
            }
        });
    }
    /**
     * 检测账号升级
     */
    protected void chackAccountUpgrade() {
        // Requires a logged-in TWSDK user and a non-null TwBaseInfo.gTwLoginReturn, because both
        // are dereferenced while the request is built. Only the returned state is kept, and errors
        // are ignored.
        TwHttpUtils.getInstance().postBASE_URL().addDo("accountUp")
                .addParams("type", "1")
                .addParams("phpsessid",TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gTwLoginReturn.getUid()).build().
                execute(new Callback<ChackAccountUpgradeBean>(ChackAccountUpgradeBean.class) {
                    @Override
                    protected void onNext(ChackAccountUpgradeBean chackAccountUpgradeBean) {
                        TwBaseInfo.isHaveAccountUpgrade = chackAccountUpgradeBean.getState();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                    }
                });
    }
    /**
     * 获取登陆类型
     */
    private void getLoginType(final Activity activity) {
        // The server checks the request with a signature: MD5 of appId + seconds + channelId, with
        // the same seconds value sent through overWriteTime. Example: appId "100", time 5 and
        // channel "1" give MD5("10051").
        final long time = System.currentTimeMillis() / 1000L;
        TwHttpUtils.getInstance().post().url(BaseService.BASE_PLATFORMSTATE).
                isShowprogressDia(true,activity,activity.getResources().getString(R.string.eltator_getlogintype))
                .addDo("login")
                .overWriteSign(MD5.getMD5String(TwBaseInfo.gAppId + time + TwBaseInfo.gChannelId))
                .overWriteTime(time + "")
                .addParams("json", "1")
                .addParams("platform",TwBaseInfo.gChannelId)
                .build()
                .execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
                    @Override
                    protected void onNext(WxPlatform platform) {
                        startAnnouncementDia();
                        // Storing the returned platform can switch isEltator to true, so the
                        // branch just below and all later pay and logout calls follow the official
                        // flow when it is "1".
                        mLoginPlatformFlag = platform.getPlatform();
                        Log.i("eltator", "getLoginType success , mLoginPlatformFlag is " + mLoginPlatformFlag);
                        if (isEltator()){
                            eltatorLogin(activity);
                        }else{
                            EltatorUser.getInstance().login();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        Log.i("eltator","getLoginType onerror");
                        ToastUtils.toastShow(activity, msg);
                        SystemService.getInstance().upInfoToServerThread(TAG,
                                "getlogin type fail");
                        // When the lookup fails, only the official channel falls back to its own
                        // login; a third-party channel shows the error toast and does not start a
                        // login.
                        if (isEltator()) {
                            eltatorLogin(activity);
                        }
                    }
                });
    }

    public void sdkLogin(final Activity activity) {
        // Calls within 300 ms of a previous one are dropped, so a double tap does not start two
        // login-type requests.
        if (IsFastClickUtils.isFastClick(300L)){
            Log.e("eltator", "多次点击，返回...................");
            return;
        }
        getLoginType(activity);
    }

    private void eltatorLogin(final Activity activity) {// 官方登录接口
        TwLoginControl.getInstance().login(activity,false,"");

    }

    public void sdkPay(final Activity activity, final TWPayParams params) {
        if (!isGetOreder) {
            isGetOreder=true;
            mPayParams=params;
            // On success the server order id and extension are copied into the same params object,
            // which mPayParams also refers to, before doPay continues with it.
            TWOrderUtils.getdefault().getOrder(activity, params, new TWOrderUtils.OrderCallback() {
                @Override
                public void getOrderSuccess(TWOrder order, String extension) {
                    isGetOreder=false;
                    String orderId = order.getData().getOrderID();
                    params.setOrderID(orderId);
                    params.setExtension(extension);
                    doPay(activity, params);
                }

                @Override
                public void getOrderFail(int code, String msg) {
                    isGetOreder=false;
                    Toast.makeText(activity,"下单失败，请重试",Toast.LENGTH_LONG).show();
                }
            });
        }else{
            ToastUtils.toastShow(activity,"订单获取中，请勿重复下单");

        }
    }


    private void doPay(final Activity activity,final TWPayParams params){
        // Signed the same way as the login-type request: MD5 of appId, the current second and
        // channelId, with the timestamp sent alongside.
        final long time = System.currentTimeMillis() / 1000L;
        TwHttpUtils. getInstance().post().url(BaseService.BASE_PLATFORMSTATE).isShowprogressDia(true,activity)
                .addDo("pay").overWriteSign(
                MD5.getMD5String(TwBaseInfo.gAppId + time + TwBaseInfo.gChannelId))
                .addParams("json", "1").overWriteTime(time + "")
                .addParams("uname",TWSDK.getInstance().getUser().getUsername())
                .addParams("platform",TwBaseInfo.gChannelId)
                .build()
                .execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(activity, msg);

                    }

                    @Override
                    protected void onNext(WxPlatform platform) {
                        Log.i("eltator", "result: " + platform.getPlatform());
                        // The price limit is checked only after the platform reply arrives, so a
                        // refused price still costs one server round trip.
                        if(params.getPrice()>mMaxPrice){
                            ToastUtils.toastShow(activity,"充值金额过大，请重新选择");
                        }else{
                            // Example: channel "5" with platform flag "0" and a reply of "0" goes
                            // to EltatorPay. The same channel with a reply of "1" takes the
                            // official path and also triggers the bind-phone dialog with type 2.
                            if (!isEltator() && !platform.getPlatform().equals(TWPLATFORM)) {
                                EltatorPay.getInstance().pay(params);
                            } else {// 官方支付
                                eltatorPay(activity,params);
                                BindPhoneSwitchManager.getDefault().showdialog(activity, 2);
                            }
                        }
                    }
                });
    }

    /**
     * 官方支付，支付前先校验实名认证
     */
    private void eltatorPay(final Activity activity,TWPayParams params) {
        TwAuthenticationNoticeDialog authenticationNoticeDialog = new TwAuthenticationNoticeDialog();
        // The official payment opens only when the real-name check returns false; a true result
        // ends the payment here.
        if (!authenticationNoticeDialog.checkAuthenticationBeforePay(activity)){
            TwControlCenter.getInstance().pay(activity,params);
        }
    }

    /**
     * 退出接口
     */
    public void sdkExit(Activity activity){
        // isSupportExit always returns false on the official channel, so this condition is the
        // same as isEltator(). The official channel reports exit success at once, and a
        // third-party channel hands off to the plugin.
        if(isEltator() && !isSupportExit()){
            TWSDK.getInstance().onResult(34, "exit success");
        }else{
            EltatorUser.getInstance().exit();
        }
    }

    public void sdkLogout(final Activity activity) {
        // 注销
        Log.i("eltator", "logout");
        // The official logout asks the server to end the session. Code 8 then drives the
        // listener's cleanup and game callback, the user is cleared again, and a LogoutEvent is
        // broadcast over EventBus.
        if(isEltator()){// 官方注销
            Log.i("eltator","logout game inner");
            TwLoadingDialog.showDialogForLoading(activity, "正在注销", true);
            TwHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn lr) {
                            TWSDK.getInstance().onResult(8, "logout success");
                            setUserInfoNull();
                            EventBus.getDefault().post(new LogoutEvent());
                        }
                    });
        } else {
            EltatorUser.getInstance().logout();
        }
    }

    /**
     * Only a third-party plugin can declare its own exit support; the official channel reports
     * none.
     */
    private boolean isSupportExit(){
        if(!isEltator()){
            return EltatorUser.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * 将用户信息置空
     */
    private void setUserInfoNull() {
        // Each field is cleared before the user object is dropped, so code that still holds a
        // reference sees an unsuccessful, empty user. The user id is set to "0" rather than null.
        if (TWSDK.getInstance().getUser() !=null){
            TWSDK.getInstance().getUser().setExtension(null);
            TWSDK.getInstance().getUser().setSdkUserID(null);
            TWSDK.getInstance().getUser().setSdkUsername(null);
            TWSDK.getInstance().getUser().setSuc(false);
            TWSDK.getInstance().getUser().setSessionid(null);
            TWSDK.getInstance().getUser().setToken(null);
            TWSDK.getInstance().getUser().setUserID("0");
            TWSDK.getInstance().getUser().setUsername(null);
            TWSDK.getInstance().setUserNull();
        }
    }

    /**
     * 处理TanwanPay 支付回调
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("eltator", "requestCode : " + requestCode + " resultCode = " + resultCode);
        // Results are handled only while the official pay dialog is marked as showing and
        // gChannelId is exactly "1". Channel "67" and the login platform flag do not pass this
        // check.
        if(!Constants.TWPAYDIALOGSHOWING){
            // 不在支付中则不处理
            return ;
        }
        if (!TwBaseInfo.gChannelId.equals(TWPLATFORM)) {
            // 非官方渠道不在此处理
            return;
        }
        if (data == null) {
            Log.i("eltator", "data == null");
            return;
        }
        String msg = "";
        // The status is read from the "resultCode" extra first, with "pay_result" as the fallback.
        String payResult = data.getStringExtra("resultCode");
        if (TextUtils.isEmpty(payResult)) {
            payResult = data.getStringExtra("pay_result");
        }

        if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
            msg = "支付成功";
            TWSDK.getInstance().onResult(10, "pay success");
        } else if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("cancel")||(TextUtils.isEmpty(payResult))||payResult.equals("NOTPAY")) {
            TWSDK.getInstance().onResult(33, "pay cancel");
            msg = "支付取消";
        } else if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("fail")) {
            TWSDK.getInstance().onResult(11, "pay fail");
            msg = "支付失败";
        }
        // Posted after every handled result. A status matching none of the branches fires no SDK
        // code and posts an empty message.
        EventBus.getDefault().post(new PayResultEvent(10032, msg));
    }

    /**
     * gChannelId is filled lazily from ELTATOR_CHANNELID metadata, and a missing or zero value
     * becomes "67". Example: metadata 0 gives "67", so the result is true. Metadata 12 with flag
     * "0" gives false until a login-type reply sets the flag to "1".
     */
    public static boolean isEltator() {
        if(TextUtils.isEmpty(TwBaseInfo.gChannelId)){
            int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            TwBaseInfo.gChannelId = Integer.toString((channelId == 0) ? 67 : channelId);
        }
        return (TwBaseInfo.gChannelId.equals(TWPLATFORM) || TwBaseInfo.gChannelId.equals("67") || mLoginPlatformFlag.equals(TWPLATFORM));
    }
/****************************************
 *     下面是生命周期回调方法调用        *
 *****************************************
 */
public void onCreate(Bundle savedInstanceState) {
    TWSDK.getInstance().onCreate(savedInstanceState);
}
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Pay results are handled before TWSDK sees the same activity result.
    payActivityResult(requestCode, resultCode, data);
    TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
}
public void onStart() {
    TWSDK.getInstance().onStart();
}
/**
 * The lifecycle methods from here on forward to TWSDK first and then, where present, to the
 * log-report lifecycle hooks.
 */
public void onPause() {
    TWSDK.getInstance().onPause();
    LogReportUtils.getDefault().onPauseReport();

}
public void onResume() {
    TWSDK.getInstance().onResume();
    LogReportUtils.getDefault().onResumeReport();

}
public void onNewIntent(Intent intent) {
    TWSDK.getInstance().onNewIntent(intent);
    LogReportUtils.getDefault().onNewIntentReport(intent);

}
public void onStop() {
    TWSDK.getInstance().onStop();
    LogReportUtils.getDefault().onStopReport();


}
public void onDestroy() {
    TWSDK.getInstance().onDestroy();
    LogReportUtils.getDefault().onDestroyReport();


}
public void onRestart() {
    TWSDK.getInstance().onRestart();
    LogReportUtils.getDefault().onRestartReport();
}
/**
 * Permission results go only to TWSDK, with no log report.
 */
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
}
/**
 * The new configuration goes to TWSDK and to the log reporter.
 */
public void onConfigurationChanged(Configuration newConfig) {
    TWSDK.getInstance().onConfigurationChanged(newConfig);
    LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
}
public void onSaveInstanceState(Bundle savedInstanceState) {
    TWSDK.getInstance().onSaveInstanceState(savedInstanceState);
    LogReportUtils.getDefault().onSaveInstanceStateReport(savedInstanceState);

}

/**
 * Focus changes go only to TWSDK.
 */
public void onWindowFocusChanged(boolean hasFocus) {
    TWSDK.getInstance().onWindowFocusChanged(hasFocus);
}
}
