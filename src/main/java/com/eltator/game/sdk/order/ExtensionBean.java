/*
 * Holds an order's discount details with getters but no setters, so the field values must be
 * filled from outside this class.
 */
package com.eltator.game.sdk.order;

/**
 * 订单扩展信息：折扣
 */
public class ExtensionBean {

    private int has_discount;             //1:有折扣
    private String discount_label;        //折扣标签
    private String after_discount_money;  //折后金额

    public int getHas_discount() {
        return has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }
}
