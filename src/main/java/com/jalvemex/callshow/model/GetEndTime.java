/*
 * Adds a data block with two expiry times to the common reply header.
 */
package com.jalvemex.callshow.model;

/**
 * login/endTime 的返回：短信和名片业务的到期时间（毫秒）
 */
public class GetEndTime extends HttpRespModel {
    /**
     * Null when the reply has no data key, so check it before reading either time.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Boxed Long, so a missing time stays null instead of 0. Unboxing it without a check
         * throws NullPointerException.
         */
        private Long endTime;
        private Long cardEndTime;

        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Long getCardEndTime() {
            return cardEndTime;
        }

        public void setCardEndTime(Long cardEndTime) {
            this.cardEndTime = cardEndTime;
        }
    }
}
