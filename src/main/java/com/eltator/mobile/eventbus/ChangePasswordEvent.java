package com.eltator.mobile.eventbus;

/**
 * 修改密码成功事件
 */
public class ChangePasswordEvent {
}
