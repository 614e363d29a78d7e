/*
 * One-method contract: a sender takes a wrapped message and sends it.
 */
package com.jalvemex.callshow.Tasks.launcher;

import com.jalvemex.callshow.model.MessageWrapper;

/**
 * 短信发送器接口
 */
public interface LauncherInterface {
	void send(MessageWrapper msgWrapper);
}
