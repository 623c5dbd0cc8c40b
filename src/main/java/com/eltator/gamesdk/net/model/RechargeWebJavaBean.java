/*
 * Web payment response that carries the page address in pay_url.
 */
package com.eltator.gamesdk.net.model;

/**
 * 网页支付地址 (do=w_w / w_a)
 */
public class RechargeWebJavaBean extends BaseData {

    private String pay_url;

    public String getPay_url() {
        return pay_url;
    }
}
