/*
 * Serializable record of one saved text message: its content and creation time, the owning user, a
 * sync marker, a uuid, and four boolean flags. Three flags mark the message as the default choice
 * on the token, non-token and outgoing-call settings screens, and the fourth marks it as pinned to
 * the top. Fields are only stored and returned. Nothing here makes the flags exclusive, so several
 * can be true at once, and callers must enforce any rule of a single default.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;

/**
 * @Title: SMInfo
 * @Description: 短信的基本信息
 */
public class SMInfo implements Serializable {

    private static final long serialVersionUID = -5179446973617768500L;
    private String content;
    /**
     * Stored as text rather than a number, so sorting or comparing by time needs parsing by the
     * caller.
     */
    private String createTime;
    private String userName; // 用户身份字段
    private int isUpdated; // 是否已服务器交互过 1=>已经交互过 0=>没有交互过
    private String uuid;
    /**
     * All four flags start false, so a new record is neither a default nor pinned until a setter
     * marks it.
     */
    private boolean isTokenDefault; // 在token设置界面是否为默认选中设置
    private boolean isUntokenDefault; // 在非token设置界面是否为默认选中设置
    private boolean isOutCallDefault; // 在外呼设置界面是否为默认选中设置
    private boolean isTopDefault; // 是否是顶置项

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isTokenDefault() {
        return isTokenDefault;
    }

    public void setTokenDefault(boolean isTokenDefault) {
        this.isTokenDefault = isTokenDefault;
    }

    public boolean isUntokenDefault() {
        return isUntokenDefault;
    }

    public void setUntokenDefault(boolean isUntokenDefault) {
        this.isUntokenDefault = isUntokenDefault;
    }

    public boolean isOutCallDefault() {
        return isOutCallDefault;
    }

    public void setOutCallDefault(boolean isOutCallDefault) {
        this.isOutCallDefault = isOutCallDefault;
    }

    public boolean isTopDefault() {
        return isTopDefault;
    }

    public void setTopDefault(boolean isTopDefault) {
        this.isTopDefault = isTopDefault;
    }
}
