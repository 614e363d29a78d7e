/*
 * Extends SmsWrapper with an MMS subject and image path, so one object can carry either a plain
 * text message or an MMS, told apart by the inherited msgFlag.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;

/**
 * 信息添加彩信属性
 */
public class MessageWrapper extends SmsWrapper implements Serializable {

    private static final long serialVersionUID = -4400245992429270443L;
    private String mmsSubject; // 彩信主题
    private String mmsImagePath; // 彩信图片路径

    public String getMmsSubject() {
        return mmsSubject;
    }

    public void setMmsSubject(String mmsSubject) {
        this.mmsSubject = mmsSubject;
    }

    public String getMmsImagePath() {
        return mmsImagePath;
    }

    public void setMmsImagePath(String mmsImagePath) {
        this.mmsImagePath = mmsImagePath;
    }
}
