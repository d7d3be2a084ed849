package com.solletia.kuaiwan.kb.utils;

import android.util.Log;

/**
 * Log helper: a tag (or class) and a message, or any values joined into one line.
 */
public class LogUtil {

	private static final String TAG = "KuaiWan";

	public static void i(Class<?> cls, String method, String msg) {
		Log.i(cls.getSimpleName(), method + ": " + msg);
	}

	public static void d(Class<?> cls, String method, String msg) {
		Log.d(cls.getSimpleName(), method + ": " + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String tag, String method, String msg) {
		Log.i(tag, method + ": " + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String method, String msg) {
		Log.d(tag, method + ": " + msg);
	}

	public static void w(String tag, String method, String msg) {
		Log.w(tag, method + ": " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String method, String msg) {
		Log.e(tag, method + ": " + msg);
	}

	public static void e(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(v);
		}
		Log.e(TAG, sb.toString());
	}
}
