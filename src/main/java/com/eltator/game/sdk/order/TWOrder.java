/*
 * Response model for the order request. BaseData supplies the outer fields and DataBean holds the
 * order id and extension. getData is null when the response carried no data.
 */
package com.eltator.game.sdk.order;

import com.eltator.gamesdk.net.model.BaseData;

/**
 * 下单接口返回
 */
public class TWOrder extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderID;
        private String extension;   //订单扩展信息（折扣信息json）

        public String getOrderID() {
            return orderID;
        }

        public String getExtension() {
            return extension;
        }
    }
}
