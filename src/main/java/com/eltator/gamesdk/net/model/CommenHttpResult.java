/*
 * Response holder that adds a read-only sessionid to the fields of BaseData.
 */
package com.eltator.gamesdk.net.model;

/**
 * 通用返回：验证码等接口返回的 sessionid
 */
public class CommenHttpResult extends BaseData {

    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
