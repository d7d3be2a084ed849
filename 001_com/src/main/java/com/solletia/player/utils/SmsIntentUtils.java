package com.solletia.player.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solletia.player.core.log.Logger;

/**
 * 短信: opens the SMS composer with the number and the text filled in
 */
public class SmsIntentUtils {

	public static void sendSms(Context context, String content, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error("SmsIntentUtils", "no sms app: " + e);
		}
	}
}
