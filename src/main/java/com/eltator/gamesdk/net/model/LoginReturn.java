/*
 * Holds account and session data: name, id, password, session id, binding and verification flags,
 * a nested IsForceBean of three int flags and a nested ConfigBean of display and game settings.
 * The only constructor takes uid and uname, so every other field stays null or 0 until a setter
 * runs. IsForceBean has its own toString, while ConfigBean does not, so LoginReturn's toString
 * shows config only in Object's default form.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class LoginReturn extends BaseData {

    private String uname;
    private int reg;
    private String uid;
    private String pwd;
    private String bindPhone;
    private String sessionid;
    private String fcm;
    private ConfigBean config;
    private int is_account_up;
    private int is_verify;
    private IsForceBean is_force;


    /**
     * There is no no-argument constructor. reg, the flag ints, is_force and config all start at 0
     * or null here, so code that reads the nested beans right after construction must handle null.
     */
    public LoginReturn(String uid, String uname) {
        this.uid = uid;
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }

    public int getReg() {
        return reg;
    }

    public void setReg(int reg) {
        this.reg = reg;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    //是否绑定帐号
    public int getIs_account_up() {
        return is_account_up;
    }

    public void setIs_account_up(int is_account_up) {
        this.is_account_up = is_account_up;
    }

    //是否认证
    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    //是否强弹
    public IsForceBean getIs_force() {
        return is_force;
    }

    public void setIs_force(IsForceBean is_force) {
        this.is_force = is_force;
    }

    /**
     * Leaves out pwd and reg. uname, uid and sessionid are quoted while bindPhone and fcm are not,
     * so a null uname prints as uname='null' but a null bindPhone prints as bindPhone=null.
     */
    @Override
    public String toString() {
        return "LoginReturn{" +
                "uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", bindPhone=" + bindPhone +
                ", sessionid='" + sessionid + '\'' +
                ", fcm=" + fcm +
                ", config=" + config +
                ", is_account_up=" + is_account_up +
                ", is_verify=" + is_verify +
                ", is_force=" + is_force +
                '}';
    }

    /**
     * All three flags default to 0. For example, reg 1, p 0 and login 0 print as
     * IsForceBean{reg=1, p=0, login=0}.
     */
    public static class IsForceBean {

        private int reg;
        private int p;
        private int login;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        @Override
        public String toString() {
            return "IsForceBean{" +
                    "reg=" + reg +
                    ", p=" + p +
                    ", login=" + login +
                    '}';
        }
    }

    /**
     * Has no toString override, so the config part of LoginReturn's toString shows a class name
     * and hash rather than these fields.
     */
    public static class ConfigBean {

        private int webLeiXing;
        private String UIType;
        private String UIForce;
        private String right_in;

        private String game_env;//游戏环境
        /**
         * localPushArr and xiuLi are typed List<?>, so their elements come out as Object and the
         * reader must cast them. The setters store the given list itself.
         */
        private List<?> localPushArr;
        private List<?> xiuLi;
        private String game_type;//游戏类型
        private String pptype;

        private String welcome_img;//欢迎页图片
        private String window_top_bg;//悬浮球展开界面顶部背景图
        private String float_window_icon;//悬浮球icon

        private String show_kf;//客服内容是否显示
        private String show_gift;//礼包码是否显示
        /**
         * show_kf and show_gift are Strings that stay null until set, while show_fr is an int that
         * defaults to 0, so callers must test them in different ways.
         */
        private int show_fr;

        public String getShow_gift() {
            return show_gift;
        }

        public void setShow_gift(String show_gift) {
            this.show_gift = show_gift;
        }

        public String getShow_kf() {
            return show_kf;
        }

        public void setShow_kf(String show_kf) {
            this.show_kf = show_kf;
        }

        public int getShow_fr() {
            return show_fr;
        }

        public void setShow_fr(int show_fr) {
            this.show_fr = show_fr;
        }

        public String getPptype() {
            return pptype;
        }

        public void setPptype(String pptype) {
            this.pptype = pptype;
        }

        public String getGame_env() {
            return game_env;
        }

        public void setGame_env(String game_env) {
            this.game_env = game_env;
        }

        public String getWelcome_img() {
            return welcome_img;
        }

        public void setWelcome_img(String welcome_img) {
            this.welcome_img = welcome_img;
        }

        public String getFloat_window_icon() {
            return float_window_icon;
        }

        public void setFloat_window_icon(String float_window_icon) {
            this.float_window_icon = float_window_icon;
        }

        public String getWindow_top_bg() {
            return window_top_bg;
        }

        public void setWindow_top_bg(String window_top_bg) {
            this.window_top_bg = window_top_bg;
        }

        public String getUIType() {
            return UIType;
        }

        public void setUIType(String UIType) {
            this.UIType = UIType;
        }

        public String getUIForce() {
            return UIForce;
        }

        public void setUIForce(String UIForce) {
            this.UIForce = UIForce;
        }

        public String getRight_in() {
            return right_in;
        }

        public void setRight_in(String right_in) {
            this.right_in = right_in;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public int getWebLeiXing() {
            return webLeiXing;
        }

        public void setWebLeiXing(int webLeiXing) {
            this.webLeiXing = webLeiXing;
        }

        public List<?> getLocalPushArr() {
            return localPushArr;
        }

        public void setLocalPushArr(List<?> localPushArr) {
            this.localPushArr = localPushArr;
        }

        /**
         * Returns the stored list itself, so if that list is mutable, a caller that changes it
         * also changes this bean's state.
         */
        public List<?> getXiuLi() {
            return xiuLi;
        }

        public void setXiuLi(List<?> xiuLi) {
            this.xiuLi = xiuLi;
        }
    }
}
