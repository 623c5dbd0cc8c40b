/*
 * Registration response that adds a uid, user name, password and session id to BaseData's ret and
 * msg. uid and uname can also be set; the other two fields are read-only. Reporting code receives
 * it through IReport.onRegisterReport.
 */
package com.eltator.gamesdk.net.model;

/**
 * 注册返回 (do=fastreg / reg)
 */
public class FastRegResult extends BaseData {

    private String uid;
    private String uname;
    private String pwd;
    private String sessionid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * Prints only ret, msg, uid and uname; pwd and sessionid are left out of the text.
     */
    @Override
    public String toString() {
        return "FastRegResult{" +
                "ret=" + getRet() +
                ", msg='" + getMsg() + '\'' +
                ", uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                '}';
    }
}
