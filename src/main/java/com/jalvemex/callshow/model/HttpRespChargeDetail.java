/*
 * Binds the charge-history reply. status and desc sit at the top level, and a data block holds the
 * list of ChargeModel records.
 */
package com.jalvemex.callshow.model;

import java.util.List;

/**
 * account/query 的返回：充值记录，状态在顶层
 */
public class HttpRespChargeDetail {
    private int status;
    private String desc;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Each layer can be null when its key is absent, so check data and then details before
         * iterating.
         */
        private List<ChargeModel> details;

        public List<ChargeModel> getDetails() {
            return details;
        }

        public void setDetails(List<ChargeModel> details) {
            this.details = details;
        }
    }
}
