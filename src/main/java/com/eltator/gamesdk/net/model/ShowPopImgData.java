/*
 * Pre-login notice response; if the JSON lacks them, Gson leaves show at 0 and url at null.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录前公告 (do=news)：show 为 1 时显示 url
 */
public class ShowPopImgData extends BaseData {

    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
