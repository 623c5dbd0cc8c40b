package com.eltator.gamesdk.net.model;

/**
 * 消息已读上报返回
 */
public class AlreadyReadJBean extends BaseData {
}
