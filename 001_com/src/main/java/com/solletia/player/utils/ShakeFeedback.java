package com.solletia.player.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 摇一摇成功的反馈: a short vibration
 */
public class ShakeFeedback {

	static final long VIBRATE_MS = 100;

	public static void play(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_MS);
		}
	}
}
