/*
 * Carries only an HttpMsgModel header for the SMS sending reply, with no data field.
 */
package com.jalvemex.callshow.model;

/**
 * 106短信发送结果
 */
public class NetSendSmsBean {
    private HttpMsgModel msg;

    public HttpMsgModel getMsg() {
        return msg;
    }

    public void setMsg(HttpMsgModel msg) {
        this.msg = msg;
    }
}
