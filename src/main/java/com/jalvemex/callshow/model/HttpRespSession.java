/*
 * Extends the common reply with a Session block: the session id plus the two expiry times also
 * found in GetEndTime. AppLoginTask hands this object to its callbacks, where data may be null.
 */
package com.jalvemex.callshow.model;

/**
 * 登录/注册返回：会话及到期时间
 */
public class HttpRespSession extends HttpRespModel {
    private Session data;

    public Session getData() {
        return data;
    }

    public void setData(Session data) {
        this.data = data;
    }

    public static class Session {
        /**
         * Null when the reply carries no session, even if msg is present.
         */
        private String sessionId;
        /**
         * Boxed Long, as in GetEndTime: a missing time stays null rather than 0.
         */
        private Long endTime;
        private Long cardEndTime;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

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
