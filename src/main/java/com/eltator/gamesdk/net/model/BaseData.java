/*
 * Common response envelope: the response models in this package extend it and add their payload
 * fields next to ret and msg; being Serializable lets those responses be serialized.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 服务器返回数据的基类：ret 为 1 表示成功，否则 msg 为错误信息
 */
public class BaseData implements Serializable {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
