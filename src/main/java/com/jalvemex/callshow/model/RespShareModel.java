/*
 * Maps the share reply as a flat code and msg with a ShareModel under data.
 */
package com.jalvemex.callshow.model;

/** Reply of the Vbcard/Company share calls. */
public class RespShareModel {
    /**
     * getShareLink stores a link only when this is 0, data is present and its url is non-empty.
     */
    private int code;
    private String msg;
    private ShareModel data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ShareModel getData() { return data; }
    public void setData(ShareModel data) { this.data = data; }
}
