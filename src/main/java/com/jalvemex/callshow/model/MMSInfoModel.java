/*
 * Serializable holder for one row of the multimedia message table, keeping subject, image path and
 * content strings plus user, uuid and sync fields, with get and set pairs only.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;

public class MMSInfoModel implements Serializable {

	private static final long serialVersionUID = -8296683335243934674L;
	/**
	 * 彩信表中用到的字段
	 */
	private String uuid; // 标识  1 是唯一标记 2 是用于区分是否是默认号码和灵动号码
	private String userName;// 标识
	private String mmsSubject;// 彩信标题;
	private String mmsImagePath;// 彩信图片所在的位置;
	private String mmsContent; // 彩信内容;
	/**
	 * By the note, 1 means not synced and 0 synced; ints default to 0, so a new object reads as
	 * synced until setIsUpdated(1).
	 */
	private int isUpdated;// 是否同步   1代表未同步 0代表同步
	/**
	 * Capitalized field name; setIdenti assigns it without this, which works because the parameter
	 * is the lowercase identi.
	 */
	private int Identi;// 标识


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
