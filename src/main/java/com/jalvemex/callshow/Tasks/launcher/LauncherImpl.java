/*
 * Shared base for the message senders. It keeps the context each subclass needs and leaves send
 * abstract, so every concrete sender must supply it.
 */
package com.jalvemex.callshow.Tasks.launcher;

import android.content.Context;

import com.jalvemex.callshow.model.MessageWrapper;

/**
 * 短信发送器基类：本地发送（SmsNativeLauncher）与106发送（Sms106Launcher）
 */
public abstract class LauncherImpl implements LauncherInterface {

	protected Context context;

	public LauncherImpl(Context context) {
		this.context = context;
	}

	@Override
	public abstract void send(MessageWrapper msgWrapper);
}
