package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.floatView.TwFloatViewManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import com.eltator.mobile.eventbus.ChangePasswordEvent;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;

/**
 * 用户中心dialog
 *
 */
public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView eltator_user_center_logo;
    private Button eltator_btn_pay_record;
    private TextView eltator_tv_account;
    private TextView eltator_tv_official_website;
    private TextView eltator_tv_gift_bag;
    private TextView eltator_tv_announcement;
    private TextView eltator_tv_forum;
    private TextView eltator_tv_user_account;
    private ImageView eltator_iv_red_dot;
    private TextView eltator_tv_customer_service;
    private GetGameCssBean getGameCssBean;
    private boolean isLogOut = false;

    private ImageView eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_user_center";
    }


    @Override
    public void initView(View view) {

        // Subscribes to RedPointShowEvent, AccountUpgradeEvent and ChangePasswordEvent. The
        // matching unregister is in onDestroyView, so the pair follows the view's lifetime.
        EventBus.getDefault().register(this);

        eltator_user_center_logo = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_user_center_logo"));

        // This one meta-data flag hides the logo, the official website entry and the forum entry
        // together.
        boolean hidetanwan = TWHttpUtils.getBooleanFromMateData(mContext, "H5GAME_ISHIDETANWAN");

        if (hidetanwan)
            eltator_user_center_logo.setVisibility(View.GONE);

        eltator_btn_pay_record = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_record"));
        eltator_btn_pay_record.setOnClickListener(this);
        eltator_tv_account = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"));
        eltator_tv_account.setOnClickListener(this);
        eltator_tv_official_website = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_official_website"));
        eltator_tv_official_website.setOnClickListener(this);
        if (hidetanwan) eltator_tv_official_website.setVisibility(View.GONE);
        eltator_tv_gift_bag = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_bag"));
        eltator_tv_gift_bag.setOnClickListener(this);
        eltator_tv_announcement = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_announcement"));
        eltator_tv_announcement.setOnClickListener(this);
        eltator_tv_forum = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_forum"));
        eltator_tv_forum.setOnClickListener(this);
        if (hidetanwan) eltator_tv_forum.setVisibility(View.GONE);
        eltator_tv_user_account = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_user_account"));
        eltator_tv_customer_service = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_customer_service"));
        eltator_tv_customer_service.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);

        eltator_iv_red_dot = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_red_dot"));

        // The account text is read once when the view is created.
        eltator_tv_user_account.setText(TwControlCenter.getInstance().getAccount());

        // This request is asynchronous. Until it succeeds, getGameCssBean stays null: website and
        // forum clicks fall back to fixed URLs, and customer service receives a null argument.
        initData();

        addViewInflateFinishReport(view, "160");
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    private void initData() {

        // phpsessid is an empty string when there is no user. TwBaseInfo.gTwLoginReturn is
        // dereferenced without a check, so login must have completed first.
        TwHttpUtils.getInstance().postBASE_URL().addDo("kf").addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken()).addParams("uid", TwBaseInfo.gTwLoginReturn.getUid())
                .build().execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {

            @Override
            protected void onNext(GetGameCssBean data) {
                getGameCssBean = data;
            }

            // Errors are dropped, and getGameCssBean keeps its previous value.
            @Override
            protected void onError(int code, String message) {
            }
        });
    }

    /**
     * Shows the red dot if any notice has read == 0. It is hidden when all notices are read or the
     * list is empty.
     */
    private void initRedPoint() {

        TwHttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type", "1").addParams("uname", TwBaseInfo.gTwLoginReturn.getUname())
                .build().execute(new Callback<NoticeBean>(NoticeBean.class) {

            @Override
            protected void onNext(NoticeBean data) {
                // Returns on the first unread notice, so the GONE line below runs only when none
                // is unread.
                for (int i = 0; i < data.getData().size(); i++) {
                    if (data.getData().get(i).getRead() == 0) {
                        eltator_iv_red_dot.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                eltator_iv_red_dot.setVisibility(View.GONE);
            }

            @Override
            protected void onError(int code, String message) {
            }
        });
    }

    @Override
    public void onClick(View view) {

        // The first three branches form an else-if chain and the rest are separate ifs. Each
        // compares against a different view, so at most one branch runs per click.
        if (view == eltator_tv_account) {
            LogReportUtils.getDefault().onIntervalReport("190");
            //账号中心
            TwAccountDialog accountDialog = new TwAccountDialog();
            // isLogOut is set before dismiss() so that onDismiss sees it and leaves the float view
            // paused after a logout.
            accountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    TwUserCenterDialog.this.dismiss();
                }
            });
            accountDialog.show(getFragmentManager(), "twUserCenterDialog");

        } else if (eltator_tv_gift_bag == view) {
            LogReportUtils.getDefault().onIntervalReport("400");
            //礼包
            TwGiftBagDialog twGiftBagDialog = new TwGiftBagDialog();
            twGiftBagDialog.show(getFragmentManager(), "twGiftBagDialog");

        } else if (eltator_btn_pay_record == view) {
            LogReportUtils.getDefault().onIntervalReport("170");
            //充值记录
            if (TwBaseInfo.gTwLoginReturn != null && TwBaseInfo.gTwLoginReturn.getBindPhone() != null) {
                if (!TwBaseInfo.gTwLoginReturn.getBindPhone().equals("1")) {
                    // The tips dialog is a shared instance from getDefault(). It is dismissed
                    // before the binding dialog opens, so the two are not shown together.
                    TwShowBindPhoneTipsDialog.getDefault().setContent(TwUtils.getString("eltator_bindphonebeforechangepsd")).setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TwShowBindPhoneTipsDialog.getDefault().dismiss();
                            TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
                            twBindingPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
                        }
                    }).show(getActivity().getFragmentManager(), "TwShowBindPhoneTipsDialog");
                } else {
                    //充值记录
                    TwPayRecordFrgment twPayRecordFrgment = new TwPayRecordFrgment();
                    twPayRecordFrgment.show(getFragmentManager(), "twNoticeDialog");
                }
            }
        }

        if (view == eltator_tv_announcement) {
            LogReportUtils.getDefault().onIntervalReport("460");
            //系统公告
            TwNoticeDialog twNoticeDialog = new TwNoticeDialog();
            twNoticeDialog.show(getFragmentManager(), "twNoticeDialog");
        }

        if (view == eltator_iv_close_dia) {
            //关闭

            this.dismiss();

        }

        if (view == eltator_tv_official_website) {
            LogReportUtils.getDefault().onIntervalReport("380");
            //官网
            if (getGameCssBean != null && getGameCssBean.getData().getGame_circle() != null && !TextUtils.isEmpty(getGameCssBean.getData().getGame_circle().getDownload_url())) {
                startWeb("示例手游", getGameCssBean.getData().getGame_circle().getDownload_url(), "390");
            } else {
                startWeb("示例手游", "http://m.portal.example/wap/", "390");
            }
        }

        if (view == eltator_tv_customer_service) {
            //客服
            LogReportUtils.getDefault().onIntervalReport("530");
            TwContactCustomerServicesDialog callCenterDialog = new TwContactCustomerServicesDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("GETGAMECSSBEAN", getGameCssBean);
            callCenterDialog.setArguments(bundle);
            if (!callCenterDialog.isAdded() && !callCenterDialog.isVisible() && !callCenterDialog.isRemoving()) {
                // Added through the activity's FragmentManager. commitAllowingStateLoss avoids an
                // exception when the activity state is already saved, at the cost of that
                // transaction not being restored.
                getActivity().getFragmentManager().beginTransaction().add(callCenterDialog, "logindialog").commitAllowingStateLoss();
            }

        }

        if (view == eltator_tv_forum) {
            LogReportUtils.getDefault().onIntervalReport("510");
            //论坛
            if (getGameCssBean != null && getGameCssBean.getData().getGame_circle() != null && !TextUtils.isEmpty(getGameCssBean.getData().getGame_circle().getGame_url())) {
                startWeb("游戏圈", getGameCssBean.getData().getGame_circle().getGame_url(), "520");
            } else {
                // Requests the data again so a later click can use game_url. This click still
                // opens the fallback page.
                initData();
                startWeb("示例论坛", "https://m.portal.example/club/", "520");
            }
        }
    }


    private void startWeb(String title, String url) {
        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", url));
    }

    private void startWeb(String title, String url, String action) {
        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", url).putExtra("action", action));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Pauses the float view while this dialog is shown. onDismiss resumes it unless the user
        // logged out.
        TwFloatViewManager.getInstance().onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isLogOut) TwFloatViewManager.getInstance().onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(RedPointShowEvent event) {
        // Re-queries the unread state only when the event carries "0". NoticeListFragment posts
        // that after marking a notice read.
        if (event.getRead().equals("0")) {
            initRedPoint();
        }
    }

    public void onEvent(AccountUpgradeEvent event) {
        // An account upgrade or password change closes this dialog. Allowing state loss lets it
        // close even after the activity state was saved.
        dismissAllowingStateLoss();
    }

    public void onEvent(ChangePasswordEvent event) {
        dismissAllowingStateLoss();
    }
}
