package com.solletia.player.utils;

import android.os.Handler;

/**
 * 向 Handler 发送消息
 */
public class HandlerUtils {

	public static void send(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void send(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
