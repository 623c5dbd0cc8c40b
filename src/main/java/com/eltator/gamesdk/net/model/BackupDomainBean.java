/*
 * Carries a list of ListsBean entries, each made of eight string fields and compared by value.
 * BackupDomainBean adds only the lists field to BaseData. The equals and hashCode of ListsBean
 * both cover all eight fields, so two entries with the same text in every field count as the same
 * in hash sets or in List.contains.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class BackupDomainBean extends BaseData {

    /**
     * Null until set; setLists stores the caller's list reference rather than a copy.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    public static class ListsBean {

        private String apisdk;
        private String pay;
        private String gdtapi;
        private String www;
        private String msdk;
        private String payapi;
        private String userlg;
        private String api_sdk;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass rather than instanceof means an instance of a subclass never equals a
            // plain ListsBean.
            if (o == null || getClass() != o.getClass()) return false;

            ListsBean listsBean = (ListsBean) o;

            // Each check treats two nulls as equal and null against non-null as different. The
            // first mismatch returns false, and api_sdk, checked last, decides the result.
            if (apisdk != null ? !apisdk.equals(listsBean.apisdk) : listsBean.apisdk != null)
                return false;
            if (pay != null ? !pay.equals(listsBean.pay) : listsBean.pay != null) return false;
            if (gdtapi != null ? !gdtapi.equals(listsBean.gdtapi) : listsBean.gdtapi != null)
                return false;
            if (www != null ? !www.equals(listsBean.www) : listsBean.www != null) return false;
            if (msdk != null ? !msdk.equals(listsBean.msdk) : listsBean.msdk != null) return false;
            if (payapi != null ? !payapi.equals(listsBean.payapi) : listsBean.payapi != null)
                return false;
            if (userlg != null ? !userlg.equals(listsBean.userlg) : listsBean.userlg != null)
                return false;
            return api_sdk != null ? api_sdk.equals(listsBean.api_sdk) : listsBean.api_sdk == null;
        }

        @Override
        public int hashCode() {
            // Starts from apisdk's hash (0 when null) and folds in each later field as 31 * result
            // + hash, wrapping on int overflow. With only apisdk set to a string of hash h, the
            // result is h * 31^7 in int arithmetic; with all fields null it is 0.
            int result = apisdk != null ? apisdk.hashCode() : 0;
            result = 31 * result + (pay != null ? pay.hashCode() : 0);
            result = 31 * result + (gdtapi != null ? gdtapi.hashCode() : 0);
            result = 31 * result + (www != null ? www.hashCode() : 0);
            result = 31 * result + (msdk != null ? msdk.hashCode() : 0);
            result = 31 * result + (payapi != null ? payapi.hashCode() : 0);
            // api_sdk is folded in before userlg, the reverse of the order in equals. Because the
            // order is fixed, equal objects still get equal hashes.
            result = 31 * result + (api_sdk != null ? api_sdk.hashCode() : 0);
            result = 31 * result + (userlg != null ? userlg.hashCode() : 0);
            return result;
        }

        public String getApisdk() {
            return apisdk;
        }

        public void setApisdk(String apisdk) {
            this.apisdk = apisdk;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getGdtapi() {
            return gdtapi;
        }

        public void setGdtapi(String gdtapi) {
            this.gdtapi = gdtapi;
        }

        public String getWww() {
            return www;
        }

        public void setWww(String www) {
            this.www = www;
        }

        public String getMsdk() {
            return msdk;
        }

        public void setMsdk(String msdk) {
            this.msdk = msdk;
        }

        public String getPayapi() {
            return payapi;
        }

        public void setPayapi(String payapi) {
            this.payapi = payapi;
        }

        public String getApi_sdk() {
            return api_sdk;
        }

        public void setApi_sdk(String api_sdk) {
            this.api_sdk = api_sdk;
        }

        public String getUserlg() {
            return userlg;
        }
    }
}
