/*
 * Binds the permission-check reply: code and msg are the header, and data is an int flag that
 * stays 0 when the key is missing, which reads the same as no permission.
 */
package com.jalvemex.callshow.model;

/** Reply of api/card/check: data 1 means the user may edit the card. */
public class CheckPermissionBean {
    private int code;
    private String msg;
    private int data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getData() { return data; }
    public void setData(int data) { this.data = data; }
}
