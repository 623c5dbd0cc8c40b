package com.eltator.mobile.eventbus;

/**
 * 账户升级成功事件
 */
public class AccountUpgradeEvent {
}
