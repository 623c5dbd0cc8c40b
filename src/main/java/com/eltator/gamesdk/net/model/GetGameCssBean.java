/*
 * Customer-service info response: the data object carries the contact fields and a nested
 * game-circle object with two URLs. No class here has setters, so the fields are filled by
 * deserialisation. Both nested classes are Serializable, so the whole tree serialises along with
 * BaseData.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 客服信息 (do=kf)，"0" 表示不显示
 */
public class GetGameCssBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String u_qq;
        private String qq_url;
        private String phone;
        private String contactURL;
        private GameCircleBean game_circle;

        public String getU_qq() {
            return u_qq;
        }

        public String getQq_url() {
            return qq_url;
        }

        public String getPhone() {
            return phone;
        }

        public String getContactURL() {
            return contactURL;
        }

        public GameCircleBean getGame_circle() {
            return game_circle;
        }
    }

    /**
     * Static nested class, so a JSON parser can create it without an outer instance.
     */
    public static class GameCircleBean implements Serializable {

        private String download_url;
        private String game_url;

        public String getDownload_url() {
            return download_url;
        }

        public String getGame_url() {
            return game_url;
        }
    }
}
