/*
 * Carries a message and a numeric code, both fixed at construction; the receiver decides what the
 * code means.
 */
package com.eltator.mobile.eventbus;

/**
 * 登录事件：code 1 登录成功
 */
public class LoginEvent {
    private String msg;
    private int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
