/*
 * Response body for the charge-service request: msg holds a status code and description, and data
 * holds two lists of pay options, both with PaydhwxBean entries. Only PaydhwxBean implements
 * Serializable, so a single entry can go through Java serialization while the outer objects
 * cannot. Each entry also has a click flag that callers set through setClik.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;
import java.util.List;

/**
 * 支付服务的实体类
 */
public class HttpRespChargeServiceModel  {

    /**
     * Stays null unless setData is called, so getData can return null and callers should check it.
     */
    private DataBean data;
    private MsgBean msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be built without an outer response instance.
     */
    public static class DataBean {
        /**
         * Either list is null until set; both lists use the same entry type.
         */
        private List<PaydhwxBean> paydhwx;

        public List<PaydhwxBean> getPaydhwx() {
            return paydhwx;
        }

        public void setPaydhwx(List<PaydhwxBean> paydhwx) {
            this.paydhwx = paydhwx;
        }

        /**
         * Declared after the first list's accessors but typed the same, so code that shows options
         * can treat both lists alike.
         */
        private List<PaydhwxBean> paydhcard;

        public List<PaydhwxBean> getPaydhcard() {
            return paydhcard;
        }

        public void setPaydhcard(List<PaydhwxBean> paydhcard) {
            this.paydhcard = paydhcard;
        }


        /**
         * Serializable on its own, unlike the enclosing classes; with no declared serialVersionUID
         * the JVM derives one from the class shape, so any field change alters it.
         */
        public static class PaydhwxBean implements Serializable{

            private int deletelogo;
            private String giveratio;
            /**
             * Amounts here are ints and recordedsum a double, unlike the string amounts in
             * ChargeServiceModel, so the two types need conversion between them.
             */
            private int givesum;
            private int id;
            private long inserttime;
            private int paysum;
            private double recordedsum;
            private String payname;
            private String payurl;
            private String remark;
            private String type;

            /**
             * Not filled by the other setters; starts false and changes only through setClik.
             */
            private boolean isClik;

            public boolean isClik() {
                return isClik;
            }

            /**
             * Named setClik with a boolean parameter, so the bean property is clik even though the
             * field is isClik.
             */
            public void setClik(boolean clik) {
                isClik = clik;
            }

            public int getDeletelogo() {
                return deletelogo;
            }

            public void setDeletelogo(int deletelogo) {
                this.deletelogo = deletelogo;
            }

            public String getGiveratio() {
                return giveratio;
            }

            public void setGiveratio(String giveratio) {
                this.giveratio = giveratio;
            }

            public int getGivesum() {
                return givesum;
            }

            public void setGivesum(int givesum) {
                this.givesum = givesum;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getInserttime() {
                return inserttime;
            }

            public void setInserttime(long inserttime) {
                this.inserttime = inserttime;
            }

            public String getPayname() {
                return payname;
            }

            public void setPayname(String payname) {
                this.payname = payname;
            }

            public int getPaysum() {
                return paysum;
            }

            public void setPaysum(int paysum) {
                this.paysum = paysum;
            }

            public String getPayurl() {
                return payurl;
            }

            public void setPayurl(String payurl) {
                this.payurl = payurl;
            }

            public double getRecordedsum() {
                return recordedsum;
            }

            public void setRecordedsum(double recordedsum) {
                this.recordedsum = recordedsum;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Status and desc together report the request's outcome; they stay 0 and null until set.
     */
    public static class MsgBean {

        private String desc;
        private int status;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
