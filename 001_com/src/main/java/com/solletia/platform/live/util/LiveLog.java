package com.solletia.platform.live.util;

import android.util.Log;

/**
 * 直播模块日志
 */
public class LiveLog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
