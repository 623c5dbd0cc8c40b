/*
 * Notice list response: BaseData plus a list of entries, each with an id, title, date text, link
 * and read flag, all exposed only through getters.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 公告列表 (do=get_gg)
 */
public class NoticeBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Declared static, so an entry can be created without an enclosing NoticeBean instance.
     */
    public static class DataBean {

        private String notice_id;
        private String title;
        private String tdate;
        private String URL;
        private int read;//0 未读 ，1 已读

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }
    }
}
