/*
 * Pairs an integer result code with a message; both are set once in the constructor and only read
 * afterward.
 */
package com.eltator.mobile.eventbus;

/**
 * 支付结果事件
 */
public class PayResultEvent {
    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
