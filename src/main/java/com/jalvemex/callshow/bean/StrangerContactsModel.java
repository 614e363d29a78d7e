/*
 * Extends ContactsModel with the data kept for an unknown caller: dial mode, creation time, an
 * identification code, a sync marker, the current user and a nick name. toString prints only these
 * added fields, so the inherited number, name and flag never appear in its output.
 */
package com.jalvemex.callshow.bean;

/**
 * 陌生人信息的实体类
 */
public class StrangerContactsModel extends ContactsModel {

	/**
	 * Separate from the parent's serialVersionUID, and each class's value is checked when a
	 * serialized instance is read back.
	 */
	private static final long serialVersionUID = -3274900664014836117L;
	private int dialMode;
	private String createTime;
	private int identification;
	private int isUpdated; // 是否更新 1=》已经更新过；0=》没有更新过
	private String currentUser; // 当前用户
	
	private String nick_name;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(int isUpdated) {
		this.isUpdated = isUpdated;
	}

	public int getDialMode() {
		return dialMode;
	}

	public void setDialMode(int dialMode) {
		this.dialMode = dialMode;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIdentification() {
		return identification;
	}

	public void setIdentification(int identification) {
		this.identification = identification;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null one prints as 'null', while int
		// fields print bare.
		return "StrangerContactsModel{" +
				"dialMode=" + dialMode +
				", createTime='" + createTime + '\'' +
				", identification=" + identification +
				", isUpdated=" + isUpdated +
				", currentUser='" + currentUser + '\'' +
				", nick_name='" + nick_name + '\'' +
				'}';
	}
}
