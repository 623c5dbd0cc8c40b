/*
 * Shows a payment dialog for one order: the price, server, role and product text, plus buttons for
 * the wx, zfb and yhkpay channels. The order comes from setParams or, failing that, from
 * TwConnectSDK. The wx and zfb buttons ask the pay server for a pay_url and open TwWebReActivity
 * with request code 123. When any activity result arrives, onActivityResult closes the dialog and
 * getOrderResult checks the order with the server, which leads to a success or failure report
 * through TWSDK.onResult and setCheckout. The dialog shares the static flags
 * Constants.TWPAYDIALOGSHOWING and ISPAYCALLBACK, and it is registered on EventBus from initView
 * until onDestroyView.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hardy.logger.Logger;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.order.ExtensionBean;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AlipayOrderResult;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.widget.view.TwControlAllPay;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建任务描述：创建用于展示商品价格，以及支付渠道选择的弹框
 */
public class TwPayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Log tag with a %s placeholder, passed to Logger calls.
     */
    private static final String TAG = "TwPayDialog->%s";
    /**
     * Set by setParams, or filled from TwConnectSDK in initView and setCheckout; every order
     * request reads its server id, price and order id.
     */
    private TWPayParams mPayParams;
    /**
     * Starts empty and becomes "wx" or "zfb" only when one of those buttons is tapped; setCheckout
     * passes it to onPayReport, so a yhkpay payment reports whatever value it held before.
     */
    private String payChannel = "";
    private LinearLayout eltator_ll_notify;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_service_name;
    private TextView eltator_tv_game_name;
    private TextView eltator_tv_price;
    private LinearLayout eltator_ll_wxpay;
    private LinearLayout eltator_ll_zfbpay;
    private LinearLayout eltator_ll_yhkpay;
    private TextView eltator_tv_game_hint;
    private TextView eltator_tv_notify_paomadeng;
    private ImageView eltator_iv_pay_notify;
    /**
     * Frame animation loaded in initView; it is attached and started only when the notice request
     * returns at least one item.
     */
    private AnimationDrawable mFrameAnim;
    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;
    private TextView eltator_tv_price_discount;

    /**
     * Must be called before the dialog builds its view for these params to be used; otherwise
     * initView takes the params from TwConnectSDK.
     */
    public void setParams(TWPayParams payParams) {
        mPayParams = payParams;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void initView(View rootView) {
        // The assignment inside the condition means a missing local value is fetched from
        // TwConnectSDK, and the dialog closes without building anything only when both sources are
        // null.
        if (mPayParams == null && ((mPayParams = TwConnectSDK.getInstance().getPayParams()) == null)) {
            Logger.e(TAG, "mPayParams is null");
            dismissAllowingStateLoss();
            return;
        }
        Constants.ISPAYCALLBACK = false;
        // Back reports code 33 with "pay cancel" and closes the dialog; Menu is consumed by
        // returning true; all other keys return false so they are handled normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("eltator", "onkeydown");
                    TWSDK.getInstance().onResult(33, "pay cancel");
                    dismissAllowingStateLoss();
                    return true;
                } else {
                    return keyCode == KeyEvent.KEYCODE_MENU;
                }
            }
        });
        // Needed so onEventMainThread receives PayResultEvent; onDestroyView removes the
        // registration.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        eltator_ll_notify = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_ll_notify"));
        // INVISIBLE rather than GONE keeps the notice row's space reserved while the notice
        // request is pending or returns nothing.
        eltator_ll_notify.setVisibility(View.INVISIBLE);
        eltator_tv_notify_paomadeng = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_notify"));
        eltator_iv_pay_notify = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_pay_notify"));
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_notify_anim"));
        // Starts the asynchronous notice request; it depends on the three notice views and
        // mFrameAnim having just been assigned.
        setNotifyPaomadeng();

        eltator_iv_close_dia = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_service_name = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_service_name"));
        eltator_tv_service_name.setOnClickListener(this);
        eltator_tv_game_name = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_name"));
        eltator_tv_price = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_price"));
        eltator_tv_game_hint = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_hint"));
        eltator_ll_wxpay = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_ll_wxpay"));
        eltator_ll_wxpay.setOnClickListener(this);
        eltator_ll_zfbpay = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_ll_zfbpay"));
        eltator_ll_zfbpay.setOnClickListener(this);

        eltator_ll_yhkpay = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_ll_yhkpay"));
        eltator_ll_yhkpay.setOnClickListener(this);

        // Shows the raw price with a fixed prefix and unit; the discount block below may replace
        // this text.
        eltator_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        eltator_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        eltator_tv_game_hint.setText(mPayParams.getProductDesc());
        eltator_tv_game_name.setText(mPayParams.getRoleName());
        // A channel id of exactly "1" sends the order report and keeps the yhkpay row; any other
        // id hides that row; gChannelId must not be null here.
        if (TwBaseInfo.gChannelId.equals("1")) {
            syToutiaoGetOrder();
        } else {
            eltator_ll_yhkpay.setVisibility(View.GONE);
        }

        eltator_tv_price_discount = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_price_discount"));
        // The discount view is looked up with a null check, so layouts without it skip discount
        // handling.
        if (eltator_tv_price_discount != null) {
            ExtensionBean extension = JsonUtils.fromJson(mPayParams.getExtension(), ExtensionBean.class);
            // has_discount must equal 1 to show the label; in that case the price text becomes
            // after_discount_money as given, without the prefix and unit added above.
            if (extension != null && extension.getHas_discount() == 1) {
                eltator_tv_price_discount.setVisibility(View.VISIBLE);
                eltator_tv_price_discount.setText(extension.getDiscount_label());
                eltator_tv_price.setText(extension.getAfter_discount_money());
            } else {
                eltator_tv_price_discount.setVisibility(View.GONE);
            }
        }

        // Builds the purchase-shown event with id "12" and the order number, which is reported
        // once the root view has been inflated.
        JSONObject json = new JSONObject();
        try {
            json.put("SDK_PURCHASE_ID", "12");
            json.put("ornum", mPayParams.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addViewInflateFinishReport(rootView, "SDK_PURCHASE", json);
    }

    private void syToutiaoGetOrder() {
        // Only forwards the current pay params to the order report; no request result comes back
        // to this dialog.
        LogReportUtils.getDefault().onOrderReport(mPayParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is sized from the activity display: landscape gets half the width and portrait
        // gets 80%. For example, 1920x1080 gives 960 px and 1080x1920 gives 864 px; the height
        // always wraps content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void setNotifyPaomadeng() {
        // With no user or an empty id or token, the notice request sends uid and token at their
        // initial values.
        String uid = "";
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUserID())) {
            uid = TWSDK.getInstance().getUser().getUserID();
        }
        String token = "";
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            token = TWSDK.getInstance().getUser().getToken();
        }
        // Posts do=pmd to the base URL; the response is parsed as NoticeBean.
        TwHttpUtils.getInstance().postBASE_URL().addDo("pmd")
                .addParams("uname", uid)
                .addParams("phpsessid", token)
                .build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int errorNo, String errorMsg) {
                // Errors only show a toast, and only while mContext is set; the notice row stays
                // INVISIBLE.
                if (mContext != null)
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(NoticeBean noticeBean) {
                // Only the first item's title is shown; an empty list keeps the row hidden.
                if (noticeBean.getData().size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // setBackground exists from API 16; older devices use the deprecated
                        // setBackgroundDrawable.
                        eltator_iv_pay_notify.setBackground(mFrameAnim);
                    } else {
                        eltator_iv_pay_notify.setBackgroundDrawable(mFrameAnim);
                    }
                    mFrameAnim.start();
                    eltator_ll_notify.setVisibility(View.VISIBLE);
                    eltator_tv_notify_paomadeng.setText(noticeBean.getData().get(0).getTitle());
                    // The text view is made focusable only after its title is set.
                    eltator_tv_notify_paomadeng.setFocusable(true);
                    eltator_tv_notify_paomadeng.setFocusableInTouchMode(true);
                } else {
                    eltator_ll_notify.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onClick(View v) {
        // Any click inside the dialog marks it as showing, including the close button.
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == eltator_iv_close_dia) {
            // Close reports code 33 with "pay cancel", the same as the Back key.
            dismissAllowingStateLoss();
            TWSDK.getInstance().onResult(33, "pay cancel");
        }

        if (v == eltator_ll_wxpay) {
            payChannel = "wx";
            weChatPay();
            // The "rolet" pay-type report is sent even when weChatPay stops early because the app
            // is not installed.
            reportPayType("rolet");

        }

        if (v == eltator_ll_zfbpay) {
            payChannel = "zfb";
            alipay();
            reportPayType("roleo");
        }

        if (v == eltator_ll_yhkpay) {
            // Each yhkpay tap creates a new TwControlAllPay and does not change payChannel.
            upmpPay(new TwControlAllPay());
        }
    }

    /**
     * Sends event id "13" with the order number and the given role-type tag, used for the channel
     * button that was tapped.
     */
    private void reportPayType(String roletype) {
        JSONObject json = new JSONObject();
        try {
            json.put("SDK_PURCHASE_ID", "13");
            json.put("ornum", mPayParams.getOrderID());
            json.put("gameroleid", roletype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onIntervalReport("SDK_PURCHASE", json);
    }

    //微信支付
    private void weChatPay() {
        // Checks whether the package com.tencent.mm is installed; if not, a toast is shown, the
        // dialog stays open, and no request is sent.
        boolean wachatState = CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm");
        if (!wachatState) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
            return;
        }
        webWxPay();
    }


    private void webWxPay() {
        // Posts do=w_w with the order fields and the price turned into a string; getUser() must be
        // non-null here. On success TwWebReActivity opens with bg "wei" and the returned pay_url,
        // and its result comes back through onActivityResult.
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("w_w")
                .addParams("serverid", mPayParams.getServerId())
                .addParams("orderid", mPayParams.getOrderID())
                .addParams("paymoney", mPayParams.getPrice() + "")
                .addParams("username", TWSDK.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
            @Override
            protected void onNext(RechargeWebJavaBean mRechargeWebJavaBean) {
                Intent wxintent = new Intent(getActivity(), TwWebReActivity.class);
                wxintent.putExtra("bg", "wei");
                wxintent.putExtra("pay_url", mRechargeWebJavaBean.getPay_url());
                startActivityForResult(wxintent, 123);
            }

            @Override
            protected void onError(int errorNo, String errorMsg) {
                payFailDeal(errorMsg);
            }
        });
    }

    /**
     * Shared failure path: it closes any loading dialog, shows the server message, reports code 11
     * with "pay fail", and closes this dialog.
     */
    private void payFailDeal(String errorMsg) {
        TwLoadingDialog.cancelDialogForLoading();
        if (mContext != null)
            ToastUtils.toastShow(mContext, errorMsg);
        TWSDK.getInstance().onResult(11, "pay fail");
        dismissAllowingStateLoss();
    }

    private void alipay() {

        // Same install check as weChatPay, for the package com.eg.android.AlipayGphone.
        boolean aliState = CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone");
        if (!aliState) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
            return;
        }
        webAlipay();
    }

    private void webAlipay() {
        // Same request and activity flow as webWxPay, with do=w_a and bg "alipay"; it uses the
        // same request code 123, so onActivityResult handles both channels the same way.
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("w_a")
                .addParams("serverid", mPayParams.getServerId())
                .addParams("paymoney", mPayParams.getPrice() + "")
                .addParams("username", TWSDK.getInstance().getUser().getUsername())
                .addParams("orderid", mPayParams.getOrderID())
                .build().execute(new CallBackAdapter<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
            @Override
            protected void onNext(RechargeWebJavaBean mRechargeWebJavaBean) {
                Intent ailintent = new Intent(getActivity(), TwWebReActivity.class);
                ailintent.putExtra("bg", "alipay");
                ailintent.putExtra("pay_url", mRechargeWebJavaBean.getPay_url());
                startActivityForResult(ailintent, 123);
            }

            @Override
            protected void onError(int errorNo, String errorMsg) {
                payFailDeal(errorMsg);
            }
        });
    }


    private void upmpPay(final TwControlAllPay mPayControl) {
        // Sends the order id as "ext" instead of "orderid", and asks the builder to show a
        // progress dialog. On success the loading dialog is closed and the returned orderid goes
        // to mPayControl before upmpPay starts with mContext.
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("unionpay")
                .addParams("serverid", mPayParams.getServerId())
                .addParams("paymoney", mPayParams.getPrice() + "")
                .addParams("username", TWSDK.getInstance().getUser().getUsername())
                .addParams("ext", mPayParams.getOrderID())
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<AlipayOrderResult>(AlipayOrderResult.class) {
                    @Override
                    protected void onNext(AlipayOrderResult result) {
                        Log.i("eltator", "upmpPay");
                        TwLoadingDialog.cancelDialogForLoading();
                        mPayControl.setAlipayId(result.getOrderid());
                        mPayControl.upmpPay(mContext);
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        payFailDeal(errorMsg);
                    }
                });
    }


    /**
     * EventBus calls this on the main thread for each posted PayResultEvent. Codes 10, 11 and 33
     * choose fixed texts, 10032 uses the event's own message, and other codes leave msg at its
     * initial value; the dialog is dismissed in every case.
     */
    public void onEventMainThread(PayResultEvent event) {
        Log.i("eltator", "onEventMainThread");

        String msg = "";
        if (event.getPayCode() == 10) {
            msg = "支付成功";
            dismissAllowingStateLoss();
        } else if (event.getPayCode() == 11) {
            msg = "支付失败";
        } else if (event.getPayCode() == 33) {
            msg = "支付取消";
        }

        if (event.getPayCode() == 10032) {
            msg = event.getMsg();
        }

        if (mContext != null)
            ToastUtils.toastShow(mContext, msg);
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("eltator", "onActivityResult pay");
        TwLoadingDialog.cancelDialogForLoading();
        dismissAllowingStateLoss();
        getOrderResult();
    }

    /**
     * 再次校验订单是否成功
     */
    private void getOrderResult() {
        // The loading dialog is shown only while mContext is set; both callbacks later close it.
        if (mContext != null) {
            TwLoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        long timeStamp = System.currentTimeMillis();
        // The sign is MD5 of the app key followed by the millisecond timestamp; overWriteSign and
        // overWriteTime replace the builder's own values so the sign and time match. For example,
        // a timeStamp of 1000 signs gAppKey + "1000".
        String commonSign = MD5.getMD5String(TwBaseInfo.gAppKey + timeStamp);
        // The order id comes from TwConnectSDK rather than mPayParams. flag is MD5 of (MD5 of
        // timestamp plus key) plus key, using the same timestamp as the sign.
        TwHttpUtils.getInstance().post().url(BaseService.ORDER_RESULT_CHECK)
                .addDo("Payquery")
                .overWriteSign(commonSign).overWriteTime(timeStamp + "")
                .addParams("orderid", TwConnectSDK.getInstance().getPayParams().getOrderID())
                .addParams("flag", MD5.getMD5String(MD5.getMD5String(timeStamp + "YOUR_PAY_QUERY_KEY")
                        + "YOUR_PAY_QUERY_KEY"))
                .addParams("key", "YOUR_PAY_QUERY_KEY")
                .build().execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
            @Override
            protected void onNext(CommenHttpResult result) {
                TwLoadingDialog.cancelDialogForLoading();
                if (mContext != null)
                    ToastUtils.toastShow(mContext, result.getMsg());
                // On success the pay report is sent with isSuccess true, then code 10 with "pay
                // success" goes to TWSDK.
                setCheckout(true);
                TWSDK.getInstance().onResult(10, "pay success");
                dismissAllowingStateLoss();
            }

            @Override
            protected void onError(int errorNo, String errorMsg) {
                // On failure the report is sent with isSuccess false, payFailDeal reports code 11,
                // and then the bind-phone tip may be shown.
                setCheckout(false);
                payFailDeal(errorMsg);
                bindPhone();
            }
        });
    }

    private void bindPhone() {
        // Stops when the global context is null or its activity is finishing or destroyed;
        // gContext is cast to Activity after this check.
        if (TwBaseInfo.gContext == null || ((Activity) TwBaseInfo.gContext).isFinishing() || ((Activity) TwBaseInfo.gContext).isDestroyed()) {
            Logger.e(TAG, "activity has destroy");
            return;
        }
        if (TwBaseInfo.gTwLoginReturn != null && TwBaseInfo.gTwLoginReturn.getBindPhone() != null) {
            // The tip appears only when bindPhone is set and is not "1", and the
            // eltator_not_firstpay preference is still false.
            if (!TwBaseInfo.gTwLoginReturn.getBindPhone().equals("1")) {
                if (!TwUtils.getStringKeyForBoolValue(TwBaseInfo.gContext, "eltator_not_firstpay")) {
                    TwShowBindPhoneTipsDialog.getDefault()
                            .setContent(TwUtils.getString("eltator_bindphonebeforechangepsd"))
                            .setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the tip closes it and opens the phone-binding dialog
                                    // on the same activity's fragment manager.
                                    TwShowBindPhoneTipsDialog.getDefault().dismiss();
                                    TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
                                    twBindingPhoneDialog.show(((Activity) TwBaseInfo.gContext).getFragmentManager(),
                                            "twBindingPhoneDialog");
                                }
                            })
                            .show(((Activity) TwBaseInfo.gContext).getFragmentManager(), "TwShowBindPhoneTipsDialog");
                    // Setting the preference right after showing the tip means later failed checks
                    // skip it for as long as the preference stays stored.
                    TwUtils.setSharePreferences(TwBaseInfo.gContext, "eltator_not_firstpay", true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }

    /**
     * Can run after the dialog has lost its params, so it refills them from TwConnectSDK before
     * sending the pay report with payChannel and the result.
     */
    public void setCheckout(boolean isSuccess) {
        Log.i("eltator", "setCheckout is " + isSuccess);
        if (mPayParams == null) {
            mPayParams = TwConnectSDK.getInstance().getPayParams();
        }
        LogReportUtils.getDefault().onPayReport(mPayParams, payChannel, isSuccess);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.e(TAG, "onLowMemory");
    }
}
