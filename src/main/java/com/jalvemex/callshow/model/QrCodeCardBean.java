package com.jalvemex.callshow.model;

/** Reply of api/card/showqr: data is the QR image URL. */
public class QrCodeCardBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
