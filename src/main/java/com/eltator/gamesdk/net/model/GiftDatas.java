/*
 * One gift pack entry in GiftFragmentJBean.data. The id, count and date are kept as the strings
 * the server sends, so callers parse them; had is the only numeric field. The class is
 * Serializable but is not a BaseData.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 单个礼包
 */
public class GiftDatas implements Serializable {

    private String hd;//礼包id
    private String name;
    private String content;
    private String num;//剩余量
    private String e_date;//截止日期
    private String img;
    private String code;//礼包码
    private int had;//1 已领取

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public String getCode() {
        return code;
    }

    public int getHad() {
        return had;
    }
}
