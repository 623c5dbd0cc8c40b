/*
 * Order info response whose nested data holds the money amount as a string; DataBean is static so
 * parsers can create it.
 */
package com.eltator.gamesdk.net.model;

/**
 * 头条上报用的订单信息
 */
public class SyToutiaoGetOrderBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String money;

        public String getMoney() {
            return money;
        }
    }
}
