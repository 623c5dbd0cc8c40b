/*
 * setAlipayId must come before upmpPay. An empty or null id gives an error toast; any other id is
 * logged and answered with a not-available toast.
 */
package com.eltator.gamesdk.widget.view;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * 银联支付控制：持有服务端返回的银联订单号，拉起银联支付。
 * 银联支付插件不在本工程中，拉起时只提示不可用。
 */
public class TwControlAllPay {
    private String alipayId;

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void upmpPay(Activity activity) {
        if (TextUtils.isEmpty(alipayId)) {
            ToastUtils.toastShow(activity, "订单号为空");
            return;
        }
        Log.d("eltator upmpPay orderid:" + alipayId);
        ToastUtils.toastShow(activity, "银联支付暂不可用");
    }
}
