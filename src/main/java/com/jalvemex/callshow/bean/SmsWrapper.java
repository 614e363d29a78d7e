/*
 * Serializable content of one outgoing message: the target number, the text and a mode flag.
 * MessageWrapper extends it with MMS fields.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;

/**
 * 信息添加内容包装类
 */
public class SmsWrapper implements Serializable {

    private static final long serialVersionUID = 9138038437946718249L;
    private String tartgetNumber; // 发送短信对象
    private String content; // 短信内容
    /**
     * Starts at 0, so a new wrapper counts as a text message until it is set to 1. Other values
     * are not rejected.
     */
    private int msgFlag; // 短信或彩信模式；msgFlag = 0：短信；1：彩信；

    public String getTartgetNumber() {
        return tartgetNumber;
    }

    public void setTartgetNumber(String tartgetNumber) {
        this.tartgetNumber = tartgetNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }
}
