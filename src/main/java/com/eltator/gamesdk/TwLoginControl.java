/*
 * Runs the login flow as a singleton. login() shows either the saved-credential loading dialog or
 * the login dialog, and both the loading dialog's timeout path and startAutoLogin post a "login"
 * request. On success each one stores the response in TwBaseInfo.gTwLoginReturn and then calls
 * startFloatViewService, the shared success path. That path closes the loading and login dialogs,
 * saves credentials, starts the float view, hands a JSON result to TWSDK and sends login reports.
 * The login dialog is held in one field and attached only by showLoginDialog under DIALOG_TAG, so
 * the show and dismiss checks look it up by that tag.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwLoginDialog;
import com.eltator.gamesdk.dialog.TwRegisterQuickDialog;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.floatView.TwFloatViewManager;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.dialog.TwSwiAccountLoadingDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;

import org.json.JSONObject;

/**
 * 登录控制
 */

public class TwLoginControl {
    private static final String TAG = TwLoginControl.class.getName();
    private static TwLoginControl mLoginControl;
    /**
     * A static service shared by all callers and used only by startUploadInfo.
     */
    private static LoginService mLoginService = new LoginService();
    /**
     * These three ids are refreshed on every startFloatViewService call and copied into the login
     * result JSON.
     */
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;

    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }
        return mLoginControl;
    }

    /**
     * Declared volatile so the double-checked creation in getLoginDialog publishes a fully built
     * dialog. showLoginDialog sets it back to null when it removes a stale dialog.
     */
    private volatile TwLoginDialog loginDialog;
    private static final String DIALOG_TAG = "logindialog"; // 对话框tag

    /**
     * 开启悬浮的服务
     */
    public void startFloatViewService(Activity activity, String uname, String pwd, boolean savepwd) {
        // The agent, site and device ids are re-read on each successful login, before the result
        // JSON is built.
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        mDeviceId = Util.getDeviceParams(activity);
//        登录界面取消动画
        TwLoadingDialog.cancelDialogForLoading();
        // The loading animation and the login dialog are both closed before the float view starts,
        // so neither stays over the game after a successful login.
        dismissLoginDialog(activity);
        // Credentials are written only when both name and password are non-empty, and savepwd is
        // passed through to LoginInfoUtils unchanged.
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd))
            LoginInfoUtils.addLoginInfoToSDCard(activity, uname, pwd, savepwd);
        //开启悬浮窗口
        TwFloatViewManager.getInstance().startFloatView(activity);
        View viewLoading = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout",
                        "eltator_dialog_swiaccountloading"),
                null);
        TextView tvLoading = (TextView) viewLoading.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
        //登录成功回调接口
        String result = getEltatorLoginParam(TwBaseInfo.gTwLoginReturn.getUname(), TwBaseInfo.gTwLoginReturn.getSessionid(), TwBaseInfo.gTwLoginReturn.getUid(), mDeviceId, mAgentId, mSiteId, "1");
        // TWSDK receives the JSON string built above as its login result.
        TWSDK.getInstance().onEltatorLoginResult(result);
        LogReportUtils.getDefault().onLoginReport(TwBaseInfo.gTwLoginReturn.getUname(), TwBaseInfo.gTwLoginReturn.getUid());
        // An extra retained_ext report carries the user name. If building the JSON fails, the
        // message is shown to the user as a toast.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ext_type", "retained_ext");
            jsonObject.put("uname", TwBaseInfo.gTwLoginReturn.getUname());
            LogReportUtils.getDefault().onExtension(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastShow(TWSDK.getInstance().getContext(), e.getMessage());
        }
    }


    /**
     * Builds a flat JSON object in which the session id appears twice, under sessionid and token.
     * For example, uname "a" and sessionid "s" give username "a", sessionid "s" and token "s".
     * Android's JSONObject.put drops a key whose value is null, and any JSONException is printed
     * while the object built so far is still returned.
     */
    private String getEltatorLoginParam(String uname, String sessionid, String userId, String deviceId, String agentId, String siteId, String platflag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", uname);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("token", sessionid);
            jsonObject.put("userID", userId);
            jsonObject.put("uuid", deviceId);
            jsonObject.put("agent_id", agentId);
            jsonObject.put("site_id", siteId);
            jsonObject.put("platflag", platflag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 自动登录
     */
    public void startAutoLogin(final Context context, final String account, final String password, String sessionid
            , final boolean isInput) {
        // Any exception while building or sending the request is printed and dropped, including
        // one from a null password at length(). In that case the caller gets no callback at all.
        try {
            // The device id is stored as the shared UDID before the request is sent.
            init(context);

            int pwdType = 1;
            // A password of exactly 32 characters is sent with type "2" and anything else with
            // type "1". For example, a 6-character password gives type "1".
            if (password.length() == 32) {
                pwdType = 2;
            }
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("phpsessid", sessionid)
                    .addParams("type", pwdType + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // The response is stored first because startFloatViewService reads it.
                            TwBaseInfo.gTwLoginReturn = loginReturn;
                            // When isInput is true, a quick-register dialog receives the account
                            // and password before the shared success path runs.
                            if (isInput) {
                                TwRegisterQuickDialog registerDialog = new TwRegisterQuickDialog();
                                // TwBaseInfo.gContext is cast to Activity here and in the calls
                                // below, so it must hold an Activity when the response arrives.
                                registerDialog.setActivity((Activity) TwBaseInfo.gContext);
                                Bundle mBundle = new Bundle();
                                mBundle.putString(TwRegisterQuickDialog.ACCOUNTTAG, account);
                                mBundle.putString(TwRegisterQuickDialog.PSDTAG, password);
                                registerDialog.setArguments(mBundle);
                                registerDialog.show(((Activity) TwBaseInfo.gContext).getFragmentManager(), "SignDialog");
                            }
                            // The savepsd preference, which defaults to true, is passed on as the
                            // savepwd flag.
                            startFloatViewService(((Activity) TwBaseInfo.gContext), account, password, (Boolean) SPUtils.get(TwBaseInfo.gContext, "savepsd", true));
                        }

                        @Override
                        protected void onError(int errorCode, String msg) {
                            // On failure the loading animation is closed and the server's message
                            // is toasted. No login response is stored.
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(TwBaseInfo.gContext, msg);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录：有保存的账号密码且开启自动登录时自动登录，否则弹出登录框
     */
    public void login(final Activity mActivity, boolean isAutoLogin, String type) {

        // Any float view and deeplink float left from an earlier session are cleared before a new
        // login starts.
        TwFloatViewManager.getInstance().onDestroyFloatView();

        TwDeeplinkFloat.getInstance().hideLinkFloat();
        // Auto login needs the isautologin preference (default true) plus a non-empty saved
        // account and a non-empty saved password. If any of these is missing, the login dialog
        // opens instead.
        if ((Boolean) SPUtils.get(mActivity, "isautologin", true) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(mActivity, "eltator_account")) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(mActivity, "eltator_password"))) {
            initAutoLogin(mActivity);
        } else {
            //弹出登录框
            showLoginDialog(mActivity);
        }
    }

    /**
     * 显示自动登录动画
     */
    private void initAutoLogin(final Activity activity) {
        // The loading dialog drives the flow through two callbacks. timeOutLogin logs in with the
        // saved credentials, and swiAccount falls back to the login dialog.
        TwSwiAccountLoadingDialog twSwiAccountLoadingPop = new TwSwiAccountLoadingDialog();
        twSwiAccountLoadingPop.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                final String userContent = TwUtils.getStringKeyForValue(activity, "eltator_account");
                final String passWordContent = TwUtils.getStringKeyForValue(activity, "eltator_password");
                // Uses the same 32-character rule as startAutoLogin, but this request sends no
                // phpsessid.
                int pwdType = 1;
                if (passWordContent.length() == 32) {
                    pwdType = 2;
                }
                TwHttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", userContent)
                        .addParams("pwd", passWordContent)
                        .addParams("type", pwdType + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn loginReturn) {
                                // On success this path also runs the authentication check, clears
                                // the islogout flag and closes the login dialog. It always passes
                                // true for savepwd.
                                TwBaseInfo.gTwLoginReturn = loginReturn;
                                TwLoginControl.getInstance().startFloatViewService(activity, userContent, passWordContent, true);
                                TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(activity);
                                SPUtils.put(activity, "islogout", false);
                                dismissLoginDialog(activity);
                            }

                            @Override
                            protected void onError(int errorCode, String msg) {
                                TwLoadingDialog.cancelDialogForLoading();
                                ToastUtils.toastShow(activity, msg);
                            }

                        });
            }

            @Override
            public void swiAccount() {
                //销毁掉悬浮窗
                TwFloatViewManager.getInstance().onDestroyFloatView();
                //弹出登录框
                showLoginDialog(activity);
            }
        });
        twSwiAccountLoadingPop.show(activity.getFragmentManager(), "twSwiAccountLoadingDialog");
    }

    private void dismissLoginDialog(Activity mActivity) {
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        // Dismisses only when a fragment with the tag exists and the held dialog is visible. A
        // held dialog that is not yet shown is left alone.
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) != null && loginDialog != null && loginDialog.isVisible()) {
            loginDialog.dismiss();
        }
    }

    private TwLoginDialog getLoginDialog() {
        // Double-checked creation, locked on the TwLoginDialog class object.
        if (loginDialog == null) {
            synchronized (TwLoginDialog.class) {
                if (loginDialog == null) {
                    loginDialog = new TwLoginDialog();
                }
            }
        }
        return loginDialog;
    }

    private synchronized void showLoginDialog(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        if (null != fm) {
            // A dialog already under the tag is removed at once through
            // executePendingTransactions, and the field is cleared. That way a fresh instance is
            // created rather than a used one being re-added.
            DialogFragment shownDialog = (DialogFragment) fm.findFragmentByTag(DIALOG_TAG);
            if (shownDialog != null) {
                fm.beginTransaction().remove(shownDialog).commitAllowingStateLoss();
                fm.executePendingTransactions();
                loginDialog = null;
            }
        }
        loginDialog = getLoginDialog();
        // The dialog is added only if the tag is free and the dialog is neither added nor visible;
        // otherwise a long toast asks the user to restart. commitAllowingStateLoss does not throw
        // after onSaveInstanceState, and executePendingTransactions applies the add immediately.
        if (null != fm && fm.findFragmentByTag(DIALOG_TAG) == null && loginDialog != null && !loginDialog.isAdded() && !loginDialog.isVisible()) {
            fm.beginTransaction().add(loginDialog, DIALOG_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        } else {
            Toast.makeText(activity, "登录操作异常，请完全关闭程序后重启或联系客服", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 上传游戏信息
     */
    public int startUploadInfo(String uname, String playerid) {
        // Returns -1 when uploadGameInfo throws; otherwise it returns uploadGameInfo's own result.
        // The value is logged in both cases.
        int uploadInfo = -1;
        try {
            uploadInfo = mLoginService.uploadGameInfo(uname, TwBaseInfo.gAppId, playerid);
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "UploadInfo:" + uploadInfo);
        return uploadInfo;
    }

    public void init(Context context) {
        // Writes the device params string into the UDID field of the shared TwApplicationContext.
        TwApplicationContext.shareContext().UDID = Util.getDeviceParams(context);//UDID(设备唯一标识)
    }

    /**
     * 关闭
     */

    public void cancelLoginDialog() {
        // Dismisses without the tag and visibility checks that dismissLoginDialog makes, and
        // leaves the field set.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }
}
