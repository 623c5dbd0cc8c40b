/*
 * Wraps one message string, set once and returned unchanged by getMsg.
 */
package com.eltator.mobile.eventbus;

/**
 * 支付网页的通知，如 "close"
 */
public class TwGetEventNotify {
    private String msg;

    public TwGetEventNotify(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
