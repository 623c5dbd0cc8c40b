/*
 * Shows the game's customer service contact options: a phone number, a QQ link, a QQ group link
 * and an online contact page. initView binds the option views and starts a frame animation in a
 * loading area. It then takes the contact data from the fragment arguments, or, when none was
 * passed, from a "kf" request to the server. initGetGameCss ends the loading state, keeps the data
 * in getGameCssBean and shows each option only when its field has a usable value. onClick reads
 * that stored data to launch the matching intent, and reports a numeric event code through
 * LogReportUtils for each tap and for each launch that resolves.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

import java.util.List;

public class TwContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView eltator_tv_call_phone;
    private TextView eltator_tv_add_qq;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_add_qq_group;
    /**
     * Contact data, set only by initGetGameCss. Every option handler in onClick reads its phone
     * number or URL from here.
     */
    private GetGameCssBean getGameCssBean;
    private TextView eltator_tvcontact_online;
    private LinearLayout eltator_ll_contact_customer;
    private ImageView eltator_iv_contact_customer;
    private TextView eltator_tv_contact_customer;
    /**
     * Waiting indicator, running until contact data arrives or the request fails.
     */
    private AnimationDrawable mFrameAnim;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_call_phone = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_call_phone"));
        eltator_tv_call_phone.setOnClickListener(this);
        eltator_tv_add_qq = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq"));
        eltator_tv_add_qq.setOnClickListener(this);
        eltator_tvcontact_online = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tvcontact_online"));
        eltator_tvcontact_online.setOnClickListener(this);
        eltator_tv_add_qq_group = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq_group"));
        eltator_tv_add_qq_group.setOnClickListener(this);
        eltator_ll_contact_customer = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_contact_customer"));
        // The loading area is made visible up front and stays so until data arrives or the request
        // fails.
        eltator_ll_contact_customer.setVisibility(View.VISIBLE);
        eltator_iv_contact_customer = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_contact_customer"));
        eltator_tv_contact_customer = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_contact_customer"));

        // The frame animation drawable is looked up by resource name and started at once as the
        // waiting indicator.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_wait_anim"));
        eltator_iv_contact_customer.setImageDrawable(mFrameAnim);
        mFrameAnim.start();
        // Data passed in under the GETGAMECSSBEAN argument key skips the network request entirely.
        if(getArguments() != null && getArguments().get("GETGAMECSSBEAN") != null){
            initGetGameCss((GetGameCssBean) getArguments().get("GETGAMECSSBEAN"));
        }else{
            initData();
        }
        addViewInflateFinishReport(view, "540");
    }

    private void initData(){
        String userName = "";
        String u_id = "";

        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUname())) {
                userName = TwBaseInfo.gTwLoginReturn.getUname();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
                userName = TWSDK.getInstance().getUser().getUsername();
        }

        // The uid prefers the login result and falls back to the SDK user's id. When neither is
        // set it stays an empty string.
        if (TwBaseInfo.gTwLoginReturn != null&& !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUid())) {
            u_id = TwBaseInfo.gTwLoginReturn.getUid();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUserID())) {
            u_id = TWSDK.getInstance().getUser().getUserID();
        }
        // Posts the kf action with the user's token as phpsessid, or an empty string when there is
        // no user, together with the resolved uid.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("kf")
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .addParams("uid", u_id)
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        // On failure the animation stops and the error message replaces the
                        // loading text, so the loading area stays on screen as an error display.
                        ToastUtils.toastShow(getActivity(), message);
                        mFrameAnim.stop();
                        eltator_tv_contact_customer.setText(message);
                        eltator_ll_contact_customer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onNext(GetGameCssBean bean) {
                        initGetGameCss(bean);
                    }
                });
    }

    private void initGetGameCss (GetGameCssBean getGameCssBean) {
        // Called both for argument data and for the network reply, so it stops the animation and
        // hides the loading area itself in either case.
        mFrameAnim.stop();
        eltator_ll_contact_customer.setVisibility(View.GONE);
        this.getGameCssBean = getGameCssBean;

        // Each option is shown only when its field is non-empty and not the string "0". For
        // example, a phone value of "0" hides the call option.
        if(!TextUtils.isEmpty(getGameCssBean.getData().getU_qq())&&!getGameCssBean.getData().getU_qq().equals("0")){
            eltator_tv_add_qq_group.setVisibility(View.VISIBLE);
        }else{
            eltator_tv_add_qq_group.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getGameCssBean.getData().getQq_url())&&!getGameCssBean.getData().getQq_url().equals("0")){
            eltator_tv_add_qq.setVisibility(View.VISIBLE);
        }else{
            eltator_tv_add_qq.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getGameCssBean.getData().getPhone())&&!getGameCssBean.getData().getPhone().equals("0")){
            eltator_tv_call_phone.setVisibility(View.VISIBLE);
        }else{
            eltator_tv_call_phone.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(getGameCssBean.getData().getContactURL())&&!getGameCssBean.getData().getContactURL().equals("0")){
            eltator_tvcontact_online.setVisibility(View.VISIBLE);
        }else{
            eltator_tvcontact_online.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields bound in initView.
        if (view == eltator_tv_call_phone ) {
            LogReportUtils.getDefault().onIntervalReport("550");

            try {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getGameCssBean.getData().getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // The resolve check runs only after startActivity returned, so 560 is reported
                // only when at least one activity matches the dial intent.
                List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (apps != null && apps.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport("560");
                }
            } catch (Exception e) {
                // Starting the intent with no matching activity throws and lands here, which shows
                // the "device does not support phone" toast.
                e.printStackTrace();
                Log.e("eltator", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }
        } else if (view == eltator_tv_add_qq) {
            LogReportUtils.getDefault().onIntervalReport("570");

            String qqUrl = getGameCssBean.getData().getQq_url();
            Log.i("eltator", "qqUrl is " + qqUrl);
            try {
                // Opens qq_url with whichever app handles that URI. If none does, the catch shows
                // the QQ-not-installed toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                startActivity(intent);

                List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (apps != null && apps.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport("580");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (view == eltator_tvcontact_online) {
            LogReportUtils.getDefault().onIntervalReport("610");

            String contactUrl = getGameCssBean.getData().getContactURL();
            Log.i("eltator", "contact_online is " + contactUrl);
            // The online page opens in TwCommonWebActivity, passing the URL and the action value
            // 620 as extras.
            mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", contactUrl).putExtra("action", "620"));
        } else if (view == eltator_tv_add_qq_group) {
            LogReportUtils.getDefault().onIntervalReport("590");
            initQqGroup();
        } else if (view == eltator_iv_close_dia) {
            dismiss();
        }
    }

    private void initQqGroup() {
        try {
            // The intent carries only the U_qq data URI and no action. Any failure to start it
            // shows the QQ missing or unsupported toast.
            Intent intent = new Intent();
            intent.setData(Uri.parse(getGameCssBean.getData().getU_qq()));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
        }
    }
}
