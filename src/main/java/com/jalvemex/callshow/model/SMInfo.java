/*
 * Serializable holder for one saved text template: content, creation time as a string, owner name,
 * uuid, a sync flag and four booleans marking which default or pinned role the template has.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;

public class SMInfo implements Serializable {

	private static final long serialVersionUID = -5179446973617768500L;
	private String uuid; // 标识  1 是唯一标记 2 是用于区分是否是默认号码和灵动号码
	private String userName;// 标识
	/**
	 * With 1 meaning not synced and 0 synced, a new instance defaults to 0, synced, until
	 * setIsUpdated(1) is called.
	 */
	private int isUpdated;// 是否同步   1代表未同步 0代表同步
	private String content; // 短信内容;
	/**
	 * Kept as a string, so sorting by it follows its text form, not a parsed time.
	 */
	private String createTime; // 短信创建时间;
	/**
	 * All four role booleans start false and are set separately, so one template can hold several
	 * roles at once.
	 */
	private boolean isTokenDefault; // 是否是灵动模式的默认模板(默认勾选)
	private boolean isUntokenDefault; // 是否是手动模式的默认模板(默认勾选)
	private boolean isOutCallDefault; // 是否为常用短语
	private boolean isTopDefault; // 是否为置顶模板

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

	/**
	 * Setters drop the is prefix, so the bean property names are tokenDefault, untokenDefault,
	 * outCallDefault and topDefault.
	 */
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
