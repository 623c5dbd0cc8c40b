/*
 * Lazily created singleton whose pay only logs the order id, so no payment is started through it.
 */
package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWPayParams;

/**
 * 第三方渠道支付插件入口，当前没有渠道插件
 */
public class EltatorPay {

    private static EltatorPay instance;

    private EltatorPay() {
    }

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    /**
     * params must be non-null because its order id is read for the log line.
     */
    public void pay(TWPayParams params) {
        Log.i("eltator", "EltatorPay pay : no pay plugin, orderID = " + params.getOrderID());
    }
}
