package com.eltator.gamesdk.net.model;

/**
 * 论坛地址返回
 */
public class BBSUrl extends BaseData {
}
