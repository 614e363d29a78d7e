package com.jalvemex.callshow.model;

import java.io.Serializable;

/**
 * This is the base of MessageWrapper, so these fields are serialized inside every MessageWrapper
 * as well.
 */
public class SmsWrapper implements Serializable{

	private static final long serialVersionUID = 9138038437946718249L;


	private String content; // 短信内容
	/**
	 * 发送短信时所用到的标记
	 * msgFlag表示发送短信时所用到的标记
	 * 1:当手机上有APP
	 * 2:change the photos and message content
	 * 3:change the message
	 * 4:厂商接口切换 5:都不发送
	 */
	private int msgFlag; // msgFlag表示发送短信时所用到的标记1:当手机上有APP 2:change the photos and
							// message content 3:change the message
	// 目标号码
	private String tartgetNumber;
	
	public String getTartgetNumber() {
		return tartgetNumber;
	}
	public void setTartgetNumber(String tartgetNumber) {
		this.tartgetNumber = tartgetNumber;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgFlag() {
		return msgFlag;
	}

	/**
	 * Values 1 to 5 are listed on the field. There is no range check, and the default of 0 matches
	 * none of them.
	 */
	public void setMsgFlag(int msgFlag) {
		this.msgFlag = msgFlag;
	}


}
