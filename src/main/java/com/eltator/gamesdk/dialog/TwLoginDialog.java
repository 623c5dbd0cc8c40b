/*
 * Login dialog that swaps one of three child views into a container: phone login, account login or
 * quick register. showLoginView picks the first view, and the three tab texts switch it
 * afterwards. Outside touches and the back key cannot cancel it. initView registers it on
 * EventBus, and a LoginEvent with code 1 dismisses it, while code 2 puts back the phone login view
 * with a toast. onDismiss and onDestroy unregister it. show() removes this instance from the
 * manager before showing, so it can be shown again.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.login.TwLoginByAccountView;
import com.eltator.gamesdk.login.TwLoginByPhoneNunView;
import com.eltator.gamesdk.login.TwRegisterQuickView;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 登录弹窗
 */

public class TwLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 本布局容器
     */
    private LinearLayout mBaseChildView;
    /**
     * 短信登录，或者手机登录
     */
    private TextView mPhoneLogin;
    /**
     * 已有账号登录
     */
    private TextView mAccountLogin;
    /**
     * 快速注册
     */
    private TextView mQuickRegister;
    private final String MSGLOGIN = "短信登录";
    private final String PHONELOGIN = "手机登录";
    private ImageView eltator_iv_title;
    private TextView eltator_sdkversion;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume because the Dialog exists by then, and reapplied on every resume.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            disallowcancelbyBackKey();
        }
    }

    @Override
    public void onClick(View v) {
        // The phone tab goes through setPhoneLoginType, which keeps an already-shown phone view.
        // The other two tabs always clear the container and build a fresh view.
        if (v == mPhoneLogin) {
            LogReportUtils.getDefault().onIntervalReport("70");
            setPhoneLoginType();

        } else if (v == mAccountLogin) {
            LogReportUtils.getDefault().onIntervalReport("100");
            mBaseChildView.removeAllViews();
            showAccountLoginView();

        } else if (v == mQuickRegister) {
            mBaseChildView.removeAllViews();
            showRegisterQuickView();
        }
    }

    /**
     * 显示已有账号登录
     */
    private void showAccountLoginView() {
        mPhoneLogin.setText(PHONELOGIN);
        TwLoginByAccountView loginByAccountView = new TwLoginByAccountView(mContext);
        // Report code "30" is handed to the base helper together with the new account view before
        // it is added.
        addViewInflateFinishReport(loginByAccountView, "30");
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    /**
     * <p>如果渠道为审核渠道，显示已有账号登录；否则没有账号缓存时快速注册，有账号缓存时显示已有账号登录</p>
     */
    private void showLoginView() {
        Boolean exchangeLogin = false;
        Log.i("eltator", "login showview oncreat");
        // The string resource is looked up by name first, so a build without it leaves
        // exchangeLogin false. Boolean.valueOf is true only for "true" in any letter case, and any
        // exception also falls back to false.
        try {
            if (mContext.getResources().getIdentifier("is_yyb_guide", "string", mContext.getPackageName()) > 0) {
                exchangeLogin = Boolean.valueOf(mContext.getString(TwUtils.addRInfo("string", "is_yyb_guide")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchangeLogin = false;
        }

        if (exchangeLogin) {//应用宝审核切换登录
            showAccountLoginView();
        } else {
            // Cached login records decide the default: with none, null or empty, quick register is
            // shown; with at least one, account login is shown.
            List<LoginInfo> infoList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity());
            if (infoList == null || infoList.size() <= 0) {
                showRegisterQuickView();
            } else {
                showAccountLoginView();//已有账号登录
            }
        }
    }

    private void setPhoneLoginType() {
        //避免重叠添加
        if (mBaseChildView != null && mBaseChildView.getChildCount() > 0 && mBaseChildView.getChildAt(0) instanceof TwLoginByPhoneNunView) {
            return;
        }
        mBaseChildView.removeAllViews();
        showPhoneLoginView();
    }

    /**
     * 手机登录
     */
    private void showPhoneLoginView() {
        mPhoneLogin.setText(PHONELOGIN);
        TwLoginByPhoneNunView loginByPhoneNunView = new TwLoginByPhoneNunView(mContext);

        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    /**
     * 快速注册
     */
    private void showRegisterQuickView() {
        // The account fetch starts before the view is attached, and report code "20" is registered
        // for it before it is added.
        TwRegisterQuickView registerQuickView = new TwRegisterQuickView(mContext);
        //从网络获取账号
        registerQuickView.getAccountFromNet();
        //准备展示，上报要展示
        addViewInflateFinishReport(registerQuickView, "20");
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * Every child view fills the whole container in both directions.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Report "40" is sent on each dismissal, and the EventBus registration made in initView is
        // dropped here.
        LogReportUtils.getDefault().onIntervalReport("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_login_child";
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls this by its method name on the main thread. Codes other than 1 and
     * 2 are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {

            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            TwLoginByPhoneNunView loginByPhoneNunView = new TwLoginByPhoneNunView(mContext);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
        }
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    /**
     * 在此处添加重复调用show()，Already added的问题
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Log.i("TwLoginDialog", tag);
            // Removing this instance first lets show() be called again on the same instance
            // without an "already added" failure. Any exception is only printed, leaving the
            // dialog unshown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initView(View v) {
        // Registration happens before showLoginView builds a child view, so a LoginEvent sent
        // while that view starts up is still received.
        EventBus.getDefault().register(this);
        eltator_sdkversion = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_sdkversion"));
        if (eltator_sdkversion != null) {
            eltator_sdkversion.setText(TwBaseInfo.gVersion);
        }
        eltator_iv_title = (ImageView) v.findViewById(TwUtils.addRInfo("id", "eltator_iv_title"));
        // A true manifest metadata flag hides the title image.
        if (TWHttpUtils.getBooleanFromMateData(mContext, "H5GAME_ISHIDETANWAN"))
            eltator_iv_title.setVisibility(View.GONE);
        mBaseChildView = (LinearLayout) v.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        mPhoneLogin = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_phonelogin"));
        mAccountLogin = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_alreadyaccount"));
        mQuickRegister = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_registeraccount"));
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        //替换布局
        showLoginView();
    }


    /**
     * Converts dp to pixels with rounding via the added 0.5. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which truncates to 5.
     */
    public int dip2px(float dpValue) {
        final float scale = this.mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private void disallowcancelbyBackKey() {
        // Returning true for the back key consumes both its down and up events, so the dialog is
        // never cancelled by it. Other keys return false and go on to normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键，不让弹窗被取消
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
}
