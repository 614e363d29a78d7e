/*
 * Binds the balance reply, which carries status and desc at the top level instead of inside a msg
 * header. That is why it does not extend the common reply class.
 */
package com.jalvemex.callshow.model;

/**
 * account/balance 的返回：状态在顶层
 */
public class HttpRespBalanceModel {
    /**
     * A missing status reads as 0, the success value.
     */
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
         * A String, never parsed here. It is null when data or the key is absent.
         */
        private String balance;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
