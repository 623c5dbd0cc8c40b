/*
 * Plain account record with a no-arg constructor for parsers; TwUtils.getLoginInfo sets only u and
 * p, which leaves s false and is_yyb 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录账号记录：u 账号，p 密码，s 是否保存密码
 */
public class LoginInfo {

    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    public LoginInfo() {
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
