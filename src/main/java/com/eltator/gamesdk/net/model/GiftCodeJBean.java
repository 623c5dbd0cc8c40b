/*
 * Response holder that adds one read-only gift code to BaseData.
 */
package com.eltator.gamesdk.net.model;

/**
 * 领取礼包返回的礼包码 (do=get_gamecode)
 */
public class GiftCodeJBean extends BaseData {

    private String code;

    public String getCode() {
        return code;
    }
}
