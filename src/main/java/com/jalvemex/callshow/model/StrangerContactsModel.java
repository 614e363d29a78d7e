/*
 * ContactsModel subclass for a number not in the contact list, adding dial mode, creation time,
 * sync flag, current user, nick name and an identification value to the inherited name, number and
 * flags.
 */
package com.jalvemex.callshow.model;

/**
 * 陌生人号码对应的实体类
 */
public class StrangerContactsModel extends ContactsModel {

	/**
	 * Has its own serialVersionUID, apart from the parent's, since each Serializable class in the
	 * hierarchy is versioned on its own.
	 */
	private static final long serialVersionUID = -3274900664014836117L;
	
	private int identification; 	//sms_token_recording  1 埋在这个字段里面的唯一标记;
	private String createTime;		//创建时间
	private int dialMode;          //拨打模式  1：灵动模式 2：手动模式
	/**
	 * By the note, 1 means updated and 0 not, so a new object starts as not updated until
	 * setIsUpdated(1).
	 */
	private int isUpdated;          //是否更新 1 更新 0 未更新;
	private String currentUser; //记录当前的登陆用户;
	/**
	 * Held apart from the inherited contractsName; setting one leaves the other unchanged.
	 */
	private String nick_name; //姓名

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
}
