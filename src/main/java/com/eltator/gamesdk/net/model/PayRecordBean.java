/*
 * Recharge history response: date and allmoney sit at the top level beside a per-item data list,
 * and all amounts and dates are strings as sent. DataBean is static, so parsers can build it on
 * its own.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 充值记录 (do=get_yb_list)
 */
public class PayRecordBean extends BaseData {

    private String date;
    private String allmoney;
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String productName;
        private String date;
        private String money;

        public String getProductName() {
            return productName;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }
    }
}
