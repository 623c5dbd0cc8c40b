/*
 * Forwards game-SDK lifecycle, login, registration, order and payment events to the TeaAgent
 * analytics library, and posts registrations and payments to the BaseService.TOUTIAO_UP_DATE
 * endpoint. initLogReport must run first: it reads the jrtt_appiid string resource into jrttAppId
 * and initialises TeaAgent. While jrttAppId is empty, every other handler except onResumeReport
 * does nothing. onOrderReport caches the order bean, and onPayReport later takes the amount from
 * it, so a payment is reported only after an order has been. A registration is recorded locally
 * and posted as a reg event only after the server call in the three-argument onRegisterReport
 * succeeds.
 */
package com.eltator.logreport.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportAdapter;

public class LogReportSDK extends LogReportAdapter {
    /**
     * Last order bean passed to onOrderReport; onPayReport reads its money and skips reporting
     * while it is null. Each new order overwrites it and nothing clears it.
     */
    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;
    private Context mContext;

    /**
     * Empty means reporting is off; it stays empty until initLogReport finds the jrtt_appiid
     * resource.
     */
    private String jrttAppId = "";

    @Override
    public void initLogReport(Context context, Bundle mBundle) {
        this.mContext = context;
        // getIdentifier returns 0 when the resource does not exist, so this check keeps getString
        // from being called for a missing resource.
        int resId = mContext.getResources().getIdentifier("jrtt_appiid", "string", mContext.getPackageName());
        if (resId > 0) {
            jrttAppId = context.getString(TwUtils.addRInfo("string", "jrtt_appiid"));
            Log.i("eltator", "LogReportSDK :jrttAppId=" + jrttAppId);
        } else {
            jrttAppId = "";
        }
        if (!TextUtils.isEmpty(jrttAppId)) {
            // A value with a decimal part is accepted and truncated, e.g. "1234.0" becomes 1234;
            // non-numeric text throws NumberFormatException out of this method before TeaAgent is
            // initialised.
            int int_appId = Float.valueOf(jrttAppId).intValue();
            Log.i("eltator", "LogReportSDK : initLogReport");
            int refCode = TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID");
            // A zero from the manifest metadata is replaced by channel 67.
            if (refCode == 0) refCode = 67;
            String channel_id = refCode + "";
            TeaConfig config = TeaConfigBuilder.create(context)
                    .setAppName(CommonFunctionUtils.getAppName(context))
                    .setChannel(channel_id)
                    .setAid(int_appId)
                    .createTeaConfig();
            TeaAgent.init(config);
            Log.i("eltator", "LogReportSDK: init succ");
            TeaAgent.setDebug(false);
        }
    }

    @Override
    public void onLoginReport(LoginReturn mLoginReturn) {
        if (!TextUtils.isEmpty(jrttAppId)) {
            Log.i("eltator", "LogReportSDK: onLoginReport loginReturn.getReg()=" + mLoginReturn.getReg());
            // Only a reg flag of 1 counts as a new account; any other login reports nothing.
            if (mLoginReturn.getReg() == 1) {
                postEltaTor("reg", "");
                EventUtils.setRegister("eltator", true);
            }
        }
    }

    @Override
    public void onRegisterErrorReport(int type, String msg) {
        if (!TextUtils.isEmpty(jrttAppId)) {
            Log.i("eltator", "LogReportSDK: onRegisterErrorReport");
            // Records a failed registration locally; nothing is posted to the server.
            EventUtils.setRegister("eltator", false);
        }
    }

    @Override
    public void onRegisterReport(FastRegResult mFastRegResult, RegisterEvent type) {
        // fastRegResult 中未获取到注册成功失败code来判断是否注册成功，暂时列为默认注册成功
        if (!TextUtils.isEmpty(jrttAppId)) {
            // Passes a null role level, which is read only for ROLE_LEVEL_UP.
            onRegisterReport(mFastRegResult, type, null);
        }
    }

    @Override
    public void onRegisterReport(FastRegResult fastRegResult, RegisterEvent type, String roleLevel) {
        if (!TextUtils.isEmpty(jrttAppId)) {
            Log.i("eltator", "LogReportSDK: onRegisterReport with servel type");
            String mType = "";
            String role_level = "";
            // Maps the event to the server's do value; role_level stays empty except for
            // level-ups, where it carries the caller's roleLevel.
            switch (type) {
                case REGISTER:
                    mType = "upt_reg";
                    break;
                case ROLE_LEVEL_UP:
                    mType = "upt_role_level";
                    role_level = roleLevel;
                    break;
                case ROLE_CREATE:
                    mType = "upt_role";
                    break;
            }
            TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE)
                    .addDo(mType)
                    .addParams("ad_type", "toutiao")
                    .addParams("role_level", role_level)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                            Log.i("eltator", "头条校验接口失败 , ret is " + ret + " msg is " + msg);
                        }

                        @Override
                        protected void onNext(BaseData mBaseData) {
                            Log.i("eltator", "头条校验接口成功");
                            Log.i("eltator", "LogReportSDK: onRegisterReport");
                            // Only REGISTER events, and only after the server call succeeds, mark
                            // the registration and post the reg record; role events end with the
                            // server call.
                            if (type == RegisterEvent.REGISTER) {
                                EventUtils.setRegister("eltator", true);
                                postEltaTor("reg", "");
                            }
                        }
                    });
        }
    }

    @Override
    public void onRegisterReport(FastRegResult mFastRegResult) {
        if (!TextUtils.isEmpty(jrttAppId)) {
            // Defaults to REGISTER, so the registration is recorded only after the server round
            // trip succeeds.
            onRegisterReport(mFastRegResult, RegisterEvent.REGISTER);
        }
    }

    @Override
    public void onResumeReport() {
        // Checks the global context and the resource rather than jrttAppId, so TeaAgent.onResume
        // can run even if initLogReport has not run on this instance.
        if (TwBaseInfo.gContext != null) {
            int resId = TwBaseInfo.gContext.getResources().getIdentifier("jrtt_appiid", "string", TwBaseInfo.gContext.getPackageName());
            if (resId > 0) {
                Log.i("eltator", "LogReportSDK: onResumeReport");
                TeaAgent.onResume(TwBaseInfo.gContext);
            }
        }
    }

    @Override
    public void onPauseReport() {
        if (!TextUtils.isEmpty(jrttAppId)) {
            Log.i("eltator", "LogReportSDK: onPauseReport");
            // jrttAppId is non-empty only after initLogReport, which also sets mContext, so
            // mContext is set here.
            TeaAgent.onPause(mContext);
        }
    }

    @Override
    public void onOrderReport(TWPayParams mPayParams, SyToutiaoGetOrderBean mSyToutiaoGetOrderBean, boolean isSuccess) {
        if (!TextUtils.isEmpty(jrttAppId)) {
            Log.i("eltator", "LogReportSDK onOrderReport");
            // Caching the bean lets a later onPayReport take the paid amount from it.
            this.mSyToutiaoGetOrderBean = mSyToutiaoGetOrderBean;
            EventUtils.setCheckout(mPayParams.getProductDesc(), mPayParams.getProductName(),
                    mPayParams.getProductId(), mPayParams.getBuyNum(), true, mPayParams.getProductName(), "RMB", isSuccess);
        }
    }

    @Override
    public void onPayReport(TWPayParams mPayParams, String payWayName, boolean isSuccess) {
        // Without a cached order there is no amount to report, so nothing is sent.
        if (!TextUtils.isEmpty(jrttAppId) && mSyToutiaoGetOrderBean != null) {
            Log.i("eltator", "LogReportSDK onPayReport");
            try {
                // The amount comes from the order bean's money string, truncated to an int, e.g.
                // "6.80" gives 6; a malformed value is only logged.
                EventUtils.setPurchase(mPayParams.getProductName()
                        , mPayParams.getProductName()
                        , mPayParams.getProductId() // content id
                        , mPayParams.getBuyNum() // num
                        , payWayName
                        , "RMB" // 货币类型
                        , isSuccess // success
                        , Double.valueOf(mSyToutiaoGetOrderBean.getData().getMoney()).intValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Posted whatever isSuccess is and even if parsing the amount failed.
            postEltaTor("pay", mPayParams.getOrderID());
        }
    }

    //确定为虚拟产品
    @Override
    public boolean getVirtualOrders() {

        return true;
    }

    /**
     * 头条数据上报
     */
    private void postEltaTor(String type, String ext) {
        // Posts with no callback, so failures are not reported back; ad_id is fixed at "4", and
        // ext is empty for reg and the order id for pay.
        TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE)
                .addDo(type)
                .addParams("ad_id", "4")
                .addParams("ext", ext)
                .build()
                .execute();
    }

}
