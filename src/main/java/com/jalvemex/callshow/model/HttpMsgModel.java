/*
 * Two-field header bean. status is an int, so a reply without it reads as 0, the same as success.
 */
package com.jalvemex.callshow.model;

/**
 * Reply header: status 0 = success, desc = the server's message.
 */
public class HttpMsgModel {
    private int status;
    private String desc;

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
}
