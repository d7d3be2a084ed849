package com.zalratec.epubreader.cm.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Sends one SMS (the CM top-up or login message) and tells the SMSInterface how it went: 0 when
 * sent, else the radio's error code.
 */
public class SMS {
	private static final String ACTION_SENT = "com.zalratec.epubreader.cm.SMS_SENT";

	private final Context context;
	private final SMSInterface listener;

	public SMS(Context context, SMSInterface listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public void sendSMS(String host, String content) {
		BroadcastReceiver registered = null;
		try {
			Intent sent = new Intent(ACTION_SENT).setPackage(context.getPackageName());
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE);
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					c.unregisterReceiver(this);
					int code = getResultCode();
					listener.SMSDidFinished(code == Activity.RESULT_OK ? 0 : (code == 0 ? -1 : code));
				}
			};
			context.registerReceiver(receiver, new IntentFilter(ACTION_SENT), Context.RECEIVER_NOT_EXPORTED);
			registered = receiver;
			SmsManager.getDefault().sendTextMessage(host, null, content, pi, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (registered != null) {
				context.unregisterReceiver(registered);
			}
			listener.SMSDidFinished(-1);
		}
	}
}
