package com.solletia.tuitui.sdk.plugins;

/**
 * The sdk's log: hands each line to android.util.Log while TTPluginApiFactoryProxy.DEBUG is on.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (TTPluginApiFactoryProxy.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (TTPluginApiFactoryProxy.DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (TTPluginApiFactoryProxy.DEBUG) {
			android.util.Log.w(tag, msg);
		}
	}
}
