/*
 * Reply for the app version check, made of the inherited msg plus an AppVersionInfo data object.
 */
package com.jalvemex.callshow.bean;

/**
 * 程序版本更新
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
