/*
 * Order creation response that holds the server order id beside BaseData's ret and msg.
 */
package com.eltator.gamesdk.net.model;

/**
 * 下单返回的订单号 (do=unionpay)
 */
public class AlipayOrderResult extends BaseData {

    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
