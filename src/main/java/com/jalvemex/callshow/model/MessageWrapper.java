/*
 * SmsWrapper subclass adding a multimedia subject and image path, so one object carries content,
 * target number, send flag and the MMS parts.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;

public class MessageWrapper  extends SmsWrapper implements Serializable{

	private static final long serialVersionUID = -4400245992429270443L;

	private String mmsSubject;
	private String mmsImagePath;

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
