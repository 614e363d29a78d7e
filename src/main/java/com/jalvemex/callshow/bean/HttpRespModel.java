/*
 * Base reply holding only the msg part; subclasses add their own data field.
 */
package com.jalvemex.callshow.bean;

/**
 * Http返回的字段
 */
public class HttpRespModel {
    private HttpMsgModel msg;

    public HttpMsgModel getMsg() {
        return msg;
    }

    public void setMsg(HttpMsgModel msg) {
        this.msg = msg;
    }
}
