/*
 * Single-method callback receiving a result code and a phone number after binding.
 */
package com.eltator.gamesdk.callback;

/**
 * 绑定手机的回调
 */
public interface BindPhoneListern {
    void bindPhone(int code, String phoneNumber);
}
