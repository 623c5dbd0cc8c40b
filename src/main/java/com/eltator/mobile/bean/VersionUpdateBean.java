/*
 * Holds the parsed result of a version-update request on top of BaseData: two integer flags, a
 * session id and a nested QgConfigBean with version, download and tip fields, all exposed through
 * plain getter and setter pairs. KfInfoBean and ConfigBean are nested here too, but no field of
 * the outer class holds them, so they are filled and read separately. The outer class and
 * QgConfigBean implement Serializable, so Java serialization can write them, for example into a
 * Bundle; the other two nested classes do not implement it.
 */
package com.eltator.mobile.bean;

import com.eltator.gamesdk.net.model.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * Function: 获取版本升级信息返回Bean
 */

public class VersionUpdateBean extends BaseData implements Serializable {

    /**
     * These int flags read 0 when never set, so 0 cannot be told apart from an absent value.
     */
    private int is_qg;
    private int updateflag;
    /**
     * null until setSessionid is called.
     */
    private String sessionid;
    /**
     * null when no config was set; callers must check it before reading its fields.
     */
    private QgConfigBean qg_config;

    public int getIs_qg() {
        return is_qg;
    }

    public void setIs_qg(int is_qg) {
        this.is_qg = is_qg;
    }

    public int getUpdateflag() {
        return updateflag;
    }

    public void setUpdateflag(int updateflag) {
        this.updateflag = updateflag;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public QgConfigBean getQg_config() {
        return qg_config;
    }

    /**
     * Stores the reference as given, so later changes to that object show through getQg_config.
     */
    public void setQg_config(QgConfigBean qg_config) {
        this.qg_config = qg_config;
    }

    /**
     * Every field is a String, version codes included, so comparing versions needs parsing first;
     * as text, "10" sorts before "9".
     */
    public static class QgConfigBean implements Serializable {

        private String updateType;
        private String versionCode;
        private String versionName;
        private String downloadPath;
        private String sdkVersionCode;
        private String sdkVersionName;
        private String updateTip;

        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSdkVersionCode() {
            return sdkVersionCode;
        }

        public void setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public void setSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;
        }

        public String getUpdateTip() {
            return updateTip;
        }

        public void setUpdateTip(String updateTip) {
            this.updateTip = updateTip;
        }
    }

    /**
     * Does not implement Serializable, so Java serialization cannot write it the way it writes the
     * outer class.
     */
    public static class KfInfoBean {

        /**
         * All contact fields are Strings and start as null.
         */
        private String phone;
        private String qq;
        private String contactURL;
        private String qq_url;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getContactURL() {
            return contactURL;
        }

        public void setContactURL(String contactURL) {
            this.contactURL = contactURL;
        }

        public String getQq_url() {
            return qq_url;
        }

        public void setQq_url(String qq_url) {
            this.qq_url = qq_url;
        }
    }

    /**
     * Mixes types: show_fr and webLeiXing are ints that default to 0, and the other scalar fields
     * are Strings that start as null.
     */
    public static class ConfigBean {

        private String show_gift;
        private String show_kf;
        private int show_fr;
        private String pptype;
        private String game_env;
        private String welcome_img;
        private String float_window_icon;
        private String window_top_bg;
        private String UIType;
        private String UIForce;
        private String right_in;
        private String game_type;
        private int webLeiXing;
        /**
         * The element type is unchecked, so readers must cast each element themselves.
         */
        private List<?> localPushArr;
        private List<?> xiuLi;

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

        /**
         * Keeps the caller's list without copying, so later changes to that list show through
         * getLocalPushArr.
         */
        public void setLocalPushArr(List<?> localPushArr) {
            this.localPushArr = localPushArr;
        }

        public List<?> getXiuLi() {
            return xiuLi;
        }

        public void setXiuLi(List<?> xiuLi) {
            this.xiuLi = xiuLi;
        }
    }
}
