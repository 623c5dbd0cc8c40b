package com.eltator.gamesdk.net.model;

/**
 * 检查是否绑定手机 (do=checkBindPhones)，ret 为 -16 表示未绑定
 */
public class CheckBindPhonesBean extends BaseData {
}
