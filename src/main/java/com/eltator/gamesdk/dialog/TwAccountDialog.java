/*
 * An account-center dialog offering change password, bind phone, real-name verification,
 * unsubscribe and account upgrade. initView picks which rows to show from the shared login state
 * in TwBaseInfo; for channels "56" and "122", the user's float-window config can override those
 * picks. onClick sends each row to a child dialog or an HTTP request. Account upgrade first asks
 * the server whether a phone is bound, then opens either a hint dialog or the upgrade dialog.
 * While the view exists the dialog listens on EventBus, refreshing rows or closing on upgrade,
 * password-change and verification events. A hidden six-tap gesture on the title sends a test
 * report.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CheckBindPhonesBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import com.eltator.mobile.eventbus.AntiOauthEvent;
import com.eltator.mobile.eventbus.ChangePasswordEvent;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账户中心
 */
public class TwAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView eltator_change_psd;//修改密码
    private TextView eltator_tv_account_upgrade;//账户升级
    private TextView eltator_tv_top_title;//title
    private TextView eltator_tv_binding_phone;//绑定手机
    private TextView eltator_tv_registration;//实名认证
    private TextView eltator_tv_unsubscribe;//注销
    private ImageView eltator_iv_close_dia;//关闭当前界面
    /**
     * Optional; it is called only after the unsubscribe request succeeds, and a null value is
     * skipped.
     */
    private LogOutListern logOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account";
    }

    @Override
    public void initView(View view) {
        // Registered per view creation and removed in onDestroyView, so the onEvent handlers fire
        // only while the view exists.
        EventBus.getDefault().register(this);
        eltator_change_psd = view.findViewById(TwUtils.addRInfo("id", "eltator_change_psd"));
        eltator_change_psd.setOnClickListener(this);
        eltator_tv_binding_phone = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_binding_phone"));
        eltator_tv_binding_phone.setOnClickListener(this);
        eltator_tv_registration = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registration"));
        eltator_tv_registration.setOnClickListener(this);
        eltator_tv_unsubscribe = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_unsubscribe"));
        eltator_tv_unsubscribe.setOnClickListener(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_account_upgrade = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_upgrade"));
        eltator_tv_account_upgrade.setOnClickListener(this);
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        bindTitleClick(eltator_tv_top_title);
        // The upgrade row appears only when the flag is exactly 1; any other value hides it.
        if (TwBaseInfo.isHaveAccountUpgrade == 1) {
            eltator_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            eltator_tv_account_upgrade.setVisibility(View.GONE);
        }
        //判断是否实名认证,如果1 就不实名认证,否则展示
        if(TwBaseInfo.gTwLoginReturn!=null&&TwBaseInfo.gTwLoginReturn.getFcm()!=null&&TwBaseInfo.gTwLoginReturn.getFcm().equals("1")){
            eltator_tv_registration.setVisibility(View.GONE);
        }else{
            eltator_tv_registration.setVisibility(View.VISIBLE);
        }
        //判断是否绑定手机,如果1 就不绑定手机,否则展示
        if(TwBaseInfo.gTwLoginReturn!=null&&"1".equals(TwBaseInfo.gTwLoginReturn.getBindPhone())){
            eltator_tv_binding_phone.setVisibility(View.GONE);
        }else{
            eltator_tv_binding_phone.setVisibility(View.VISIBLE);
        }
        // For these two channels, when both the user and its float-window config exist, the config
        // replaces the visibility chosen above. The password row is then always hidden, and
        // unsubscribe, bind phone and real name each show only when their config value is 1. For
        // example, bind_phone=1 shows the bind row even if getBindPhone() returned "1". If the
        // user or config is null, the earlier choices stand.
        boolean is_show_abroad_upgrade = "56".equals(TwBaseInfo.gChannelId) || "122".equals(TwBaseInfo.gChannelId);
        if (is_show_abroad_upgrade) {
            if (TWSDK.getInstance().getUser() != null && TWSDK.getInstance().getUser().getFloat_window_config() != null) {
                eltator_change_psd.setVisibility(View.GONE);
                if (TWSDK.getInstance().getUser().getFloat_window_config().getLogout()==1){
                    eltator_tv_unsubscribe.setVisibility(View.VISIBLE);
                }else {
                    eltator_tv_unsubscribe.setVisibility(View.GONE);
                }
                if (TWSDK.getInstance().getUser().getFloat_window_config().getBind_phone()==1){
                    eltator_tv_binding_phone.setVisibility(View.VISIBLE);
                }else {
                    eltator_tv_binding_phone.setVisibility(View.GONE);
                }
                if (TWSDK.getInstance().getUser().getFloat_window_config().getReal_name()==1){
                    eltator_tv_registration.setVisibility(View.VISIBLE);
                }else {
                    eltator_tv_registration.setVisibility(View.GONE);
                }
            }
        }
        //加载fragment 上报
        addViewInflateFinishReport(view, "200");
    }

    @Override
    public void onClick(View view) {
        // Each branch matches by view identity against the stored fields, so each click runs at
        // most one branch.
        if (eltator_change_psd == view) {
            LogReportUtils.getDefault().onIntervalReport("260");
            // Without login data, the click is only reported and nothing opens.
            if (TwBaseInfo.gTwLoginReturn == null) {
                return;
            }
            // Only a non-null bind flag other than "1" triggers the bind-phone tips dialog; a null
            // flag or "1" goes straight to the change-password dialog.
            if (TwBaseInfo.gTwLoginReturn.getBindPhone()!=null&&!TwBaseInfo.gTwLoginReturn.getBindPhone().equals("1")) {
                TwShowBindPhoneTipsDialog.getDefault().setContent(TwUtils.getString("eltator_bindphonebeforechangepsd"), "270")
                        .setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tips dialog is the shared instance from getDefault, so it is
                                // closed before the binding dialog opens.
                                TwShowBindPhoneTipsDialog.getDefault().dismiss();
                                TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
                                twBindingPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
                            }
                        }).show(getActivity().getFragmentManager(), "TwShowBindPhoneTipsDialog");
            } else {
                TwChangePsdDialog dialog = new TwChangePsdDialog();
                dialog.show(getFragmentManager(), "twChangePsdDialog");
            }
        }
        else if (eltator_iv_close_dia == view) {
            dismiss();
        }
        else if (view == eltator_tv_binding_phone) {
            //绑定手机
            LogReportUtils.getDefault().onIntervalReport("300");
            TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
            twBindingPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
        }
        else if (view == eltator_tv_registration) {
            //实名认证
            LogReportUtils.getDefault().onIntervalReport("340");
            TwAuthenticationDialog twAuthenticationDialog = new TwAuthenticationDialog();
            twAuthenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
        }
        else if (view == eltator_tv_unsubscribe) {
            //注销
            LogReportUtils.getDefault().onIntervalReport("370");
            // Not cancelable, so the user can't dismiss it while the unsubscribe request runs.
            TwLoadingDialog.showDialogForLoading(getActivity(), "正在注销", false);
            TwHttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn loginReturn) {
                    //海外渠道配置了注销时走自己的登出流程
                    boolean is_show_abroad_upgrade = TwBaseInfo.gChannelId.equals("56") || TwBaseInfo.gChannelId.equals("122");
                    // When the config enables logout, the connect SDK runs its own logout.
                    // Otherwise the game receives result 8, and the stored flags turn off
                    // auto-login and mark the session as logged out.
                    if (is_show_abroad_upgrade && TWSDK.getInstance().getUser() != null && TWSDK.getInstance().getUser().getFloat_window_config() != null&&TWSDK.getInstance().getUser().getFloat_window_config().getLogout()==1) {
                        TwConnectSDK.getInstance().sdkLogout(mContext);
                    } else {
                        TWSDK.getInstance().onResult(8, "logout success");
                        SPUtils.put(mContext, "isautologin", false);
                        SPUtils.put(mContext, "islogout", true);
                    }
                    // Runs in both branches, before this dialog closes.
                    if (logOutListern!=null){
                        logOutListern.logOut();
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        else if (view == eltator_tv_account_upgrade) {
            //账户升级
            LogReportUtils.getDefault().onIntervalReport("210");
            checkAccountUpgrade();
        }
    }

    /*快速连续点击title 6次,获取并上报测试数据*/
    private void bindTitleClick(TextView view) {
        // The anonymous listener keeps its own counter and timestamp, so the count lives only as
        // long as this view.
        view.setOnClickListener(new View.OnClickListener() {
            int clickCount = 0;
            public long startClickTime = 0;
            @Override
            public void onClick(View view) {
                long clickTime = System.currentTimeMillis();
                // The first tap records the time and sets the count to 1. Each later tap under 600
                // ms after the previous one moves the time and increments the count, and the
                // report fires when the count reaches exactly 6. A gap of 600 ms or more resets
                // both to zero without counting that tap. Taps beyond the sixth don't fire again
                // until a reset.
                if (startClickTime <= 0) {
                    startClickTime = System.currentTimeMillis();
                    clickCount++;
                } else if ((clickTime - startClickTime) < 600) {
                    startClickTime = System.currentTimeMillis();
                    clickCount++;
                    if (clickCount == 6) {
                        getAndReportVirtualData();
                    }
                } else {
                    startClickTime = 0;
                    clickCount = 0;
                }
            }
        });
    }

    //获取更新和上报数据
    private void getAndReportVirtualData() {
        // Posts the fictitiousUptData action to its own URL. On success, only an extension log
        // with isTest=true is sent; the response body is not read, and errors are just logged.
        TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE).addDo("fictitiousUptData")
                .addParams("ad_type", "toutiao").build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String msg) {
                Log.d("eltator.getAndReportVirtualData>>>" + code + "," + msg);
            }

            @Override
            protected void onNext(BaseData gResultData) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isTest", true);
                    LogReportUtils.getDefault().onExtension(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Upgrade eligibility depends only on the bind-phone check below.
     */
    private void checkAccountUpgrade() {
        //是否绑定了手机
        checkBindPhone();
    }

    /*
     * 先判断是否绑定手机
     * */
    private void checkBindPhone() {
        // When there is no user, an empty string is sent as the session token.
        TwLoadingDialog.showDialogForLoading(mContext, "正在加载", false);
        TwHttpUtils.getInstance().postBASE_URL().addDo("checkBindPhones")
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gTwLoginReturn.getUid())
                .build().execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(getActivity(), msg);
                // Every failure shows its message as a toast; only code -16 also opens the upgrade
                // hint dialog.
                if(code==-16) {
                    //如果没有绑定手机
                    TwAccountUpgradeHintDialog twAccountUpgradeHintDialog = new TwAccountUpgradeHintDialog();
                    twAccountUpgradeHintDialog.show(getFragmentManager(), "twAccountUpgradeHintDialog");
                }
            }

            @Override
            protected void onNext(CheckBindPhonesBean bean) {
                //如果绑定了手机,就去升级账户
                TwAccountUpgradeDialog twAccountUpgradeDialog = new TwAccountUpgradeDialog();
                twAccountUpgradeDialog.show(getFragmentManager(), "twAccountUpgradeDialog");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //账户升级成功
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        // Applies the same flag rule as initView, then closes the dialog.
        if (TwBaseInfo.isHaveAccountUpgrade == 1) {
            eltator_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            eltator_tv_account_upgrade.setVisibility(View.GONE);
        }
        dismissAllowingStateLoss();
    }

    /**
     * 修改密码成功后注销
     */
    public void onEvent(ChangePasswordEvent changePasswordEvent) {
        // The dialog closes first, then the whole SDK logout runs for the hosting activity.
        dismissAllowingStateLoss();
        TwAPI.getInstance().logout(getActivity());
    }

    //实名认证
    public void onEvent(AntiOauthEvent authenticationEvent) {
        // Only the row is refreshed from the fcm flag; the dialog stays open.
        if(TwBaseInfo.gTwLoginReturn.getFcm().equals("1")){
            eltator_tv_registration.setVisibility(View.GONE);
        }else{
            eltator_tv_registration.setVisibility(View.VISIBLE);
        }
    }
}
