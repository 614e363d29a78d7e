/*
 * Maps one page of SMS records. The page count sits at the top level beside data, and the records
 * are in data.list.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;
import java.util.List;

/**
 * receiveMessage/selectBySession 的返回：分页的短信记录
 */
public class SMSListBean extends HttpRespModel {
    /**
     * Read at the top level of the reply, not from inside data.
     */
    private int totalPage;
    private DataBean data;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only wraps the list, because the reply nests the records one level down.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Only the record type is Serializable, so single records can go into an Intent or Bundle
         * extra. The page and list wrappers cannot.
         */
        public static class ListBean implements Serializable {
            private String receiveTelphone;
            private String content;
            /**
             * A raw long as the reply gives it; no unit or format is applied here.
             */
            private long sendDate;
            /**
             * A string code, kept exactly as the reply sends it.
             */
            private String sendType;

            public String getReceiveTelphone() {
                return receiveTelphone;
            }

            public void setReceiveTelphone(String receiveTelphone) {
                this.receiveTelphone = receiveTelphone;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getSendDate() {
                return sendDate;
            }

            public void setSendDate(long sendDate) {
                this.sendDate = sendDate;
            }

            public String getSendType() {
                return sendType;
            }

            public void setSendType(String sendType) {
                this.sendType = sendType;
            }
        }
    }
}
