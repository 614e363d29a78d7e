/*
 * One row of MMS send statistics: the sender and receiver numbers, title, content, send date and
 * send type.
 */
package com.jalvemex.callshow.model;

/**
 * 彩信发送统计（mms_statistics表的一条记录）
 */
public class MMSStatModel {
    private String sendTelphone;
    private String receiveTelphone;
    private String title;
    private String content;
    /**
     * A String, unlike ConsumeModel's long sendDate, so the two records store time in different
     * forms. Sorting by this field orders the text, not the time.
     */
    private String sendDate;
    /**
     * Stored as text with no fixed set of values checked here.
     */
    private String sendType;

    public String getSendTelphone() {
        return sendTelphone;
    }

    public void setSendTelphone(String sendTelphone) {
        this.sendTelphone = sendTelphone;
    }

    public String getReceiveTelphone() {
        return receiveTelphone;
    }

    public void setReceiveTelphone(String receiveTelphone) {
        this.receiveTelphone = receiveTelphone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }
}
