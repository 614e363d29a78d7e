package com.jalvemex.callshow.Tasks.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalvemex.callshow.model.MessageWrapper;

import java.util.ArrayList;

public class SmsNativeLauncher extends LauncherImpl {

	public SmsNativeLauncher(Context context) {
		super(context);
	}

	@Override
	public void send(MessageWrapper msgWrapper) {
		final String mdn = msgWrapper.getTartgetNumber();
		if (TextUtils.isEmpty(mdn)) {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();

		ArrayList<String> contents = smsManager.divideMessage(msgWrapper.getContent());

		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>();
		for (int i = 0; i < contents.size(); i++) {
			Intent sentIntent = new Intent("com.callshow.action.SMS_SEND_RESULT");
			Intent deliverIntent = new Intent("com.callshow.action.SMS_DILIVERY_RESULT");
			deliverIntent.putExtra("target_number", mdn);
			deliverIntent.putExtra("sms_content", msgWrapper.getContent());
			deliverIntent.putExtra("send_type", msgWrapper.getMsgFlag());
			PendingIntent sentPI = PendingIntent.getBroadcast(context, i, sentIntent, PendingIntent.FLAG_ONE_SHOT);
			PendingIntent deliverPI = PendingIntent.getBroadcast(context, mdn.hashCode() + i, deliverIntent, PendingIntent.FLAG_ONE_SHOT);
			sentIntents.add(sentPI);
			deliverIntents.add(deliverPI);
			Log.e("本地手机号", msgWrapper.getTartgetNumber());
		}

		smsManager.sendMultipartTextMessage(mdn, null, contents, sentIntents, deliverIntents);

	}

}
