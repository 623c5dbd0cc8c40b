/*
 * Carries one boolean, fixed at construction and read through isSuccess.
 */
package com.eltator.mobile.eventbus;

/**
 * 实名认证结果事件
 */
public class AntiOauthEvent {
    private boolean success;

    public AntiOauthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
