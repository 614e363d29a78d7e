/*
 * Sends a message wrapper's text as a native SMS through the default SmsManager. The text is split
 * into SMS-sized parts, and each part gets two one-shot broadcast intents: one reports the send
 * result and one reports delivery.
 */
package com.jalvemex.callshow.Tasks.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.ui.modules.base.Definition;

import java.util.ArrayList;

public class SmsNativeLauncher extends LauncherImpl {

	/**
	 * Request code of the next report intent: each part of each message has its own pending intent
	 * and extras. It starts from the clock, so reports still pending from an earlier run keep theirs.
	 */
	private static int sRequestCode = (int) System.currentTimeMillis();

	public SmsNativeLauncher(Context context) {
		super(context);
	}

	@Override
	public void send(MessageWrapper msgWrapper) {
		final String mdn = msgWrapper.getTartgetNumber();
		// An empty or null target number returns before any intent is created or anything is sent.
		if (TextUtils.isEmpty(mdn)) {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();

		// divideMessage returns one entry per SMS part. Both intent lists below are filled with
		// exactly one entry per part, because sendMultipartTextMessage pairs them with the parts
		// by index.
		ArrayList<String> contents = smsManager.divideMessage(msgWrapper.getContent());

		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>();
		for (int i = 0; i < contents.size(); i++) {
			Intent sentIntent = new Intent(Definition.SMS_SEND_RESULT);
			Intent deliverIntent = new Intent(Definition.SMS_DELIVER_RESULT);
			// Only the delivery report carries the number, the full text and the flag, so a
			// receiver of SMS_DELIVER_RESULT can tell which message arrived. The sent report
			// carries no extras.
			deliverIntent.putExtra("target_number", mdn);
			deliverIntent.putExtra("sms_content", msgWrapper.getContent());
			deliverIntent.putExtra("send_type", msgWrapper.getMsgFlag());
			// Each part takes two request codes, so a three-part message advances sRequestCode by
			// six. Distinct codes stop PendingIntent from matching an earlier intent and reusing
			// its extras.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, sRequestCode++, sentIntent, PendingIntent.FLAG_ONE_SHOT);
			PendingIntent deliverPI = PendingIntent.getBroadcast(context, sRequestCode++, deliverIntent, PendingIntent.FLAG_ONE_SHOT);
			sentIntents.add(sentPI);
			deliverIntents.add(deliverPI);
			Log.e("本地手机号", msgWrapper.getTartgetNumber());
		}

		// The service-centre address is null, which makes SmsManager use the device default.
		smsManager.sendMultipartTextMessage(mdn, null, contents, sentIntents, deliverIntents);

	}

}
