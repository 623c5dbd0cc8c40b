/*
 * Response that carries the pri_k2 key string.
 */
package com.eltator.gamesdk.net.model;

/**
 * 私钥接口返回
 */
public class PrivateKeyResult extends BaseData {

    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
