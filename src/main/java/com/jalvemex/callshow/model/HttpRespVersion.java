/*
 * Version-check response: the inherited msg header plus an AppVersionInfo data part, null until
 * set.
 */
package com.jalvemex.callshow.model;

/**
 * 检测版本
 */
public class HttpRespVersion extends HttpRespModel {
    private AppVersionInfo data;

    public AppVersionInfo getData() {
        return data;
    }

    public void setData(AppVersionInfo data) {
        this.data = data;
    }


}
