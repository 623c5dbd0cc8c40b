package com.eltator.mobile.eventbus;

/**
 * 注销事件
 */
public class LogoutEvent {
}
