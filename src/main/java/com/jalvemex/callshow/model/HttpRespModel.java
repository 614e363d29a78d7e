/*
 * Base response type holding only the msg header; subclasses add their own data field.
 */
package com.jalvemex.callshow.model;

public class HttpRespModel {
    private HttpMsgModel msg;

    public HttpMsgModel getMsg() {
        return msg;
    }

    public void setMsg(HttpMsgModel msg) {
        this.msg = msg;
    }
}
