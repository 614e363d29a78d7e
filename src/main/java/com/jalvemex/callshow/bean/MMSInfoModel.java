/*
 * Serializable record of one MMS message: its subject, text and image path, a box marker, the
 * owning user name, a sync marker and a uuid. Fields are only stored and returned, so the callers
 * keep the 0/1 meanings of Identi and isUpdated, and nothing here checks them.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;

/**
 * @Title: MMSInfoModel
 * @Description: 彩信信息体
 */
public class MMSInfoModel implements Serializable {

    private static final long serialVersionUID = -8296683335243934674L;
    private int Identi; // 身份识别字段：0：发信箱mms;              1：收信箱彩信;
    private String mmsSubject;
    private String mmsContent;
    /**
     * Stores a path string only; the image itself is not held or loaded here.
     */
    private String mmsImagePath;

    public String getMmsSubject() {
        return mmsSubject;
    }

    public void setMmsSubject(String mmsSubject) {
        this.mmsSubject = mmsSubject;
    }

    public String getMmsContent() {
        return mmsContent;
    }

    public void setMmsContent(String mmsContent) {
        this.mmsContent = mmsContent;
    }

    public int getIdenti() {
        return Identi;
    }

    public void setIdenti(int identi) {
        Identi = identi;
    }

    private String userName; // 用户身份字段
    private int isUpdated; // 是否已服务器交互过 1=>已经交互过 0=>没有交互过
    /**
     * A plain string with no format check; it stays null until setUuid is called.
     */
    private String uuid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(int isUpdated) {
        this.isUpdated = isUpdated;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMmsImagePath() {
        return mmsImagePath;
    }

    public void setMmsImagePath(String mmsImagePath) {
        this.mmsImagePath = mmsImagePath;
    }
}
