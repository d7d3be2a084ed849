package com.solletia.player.core.proxy;

import com.solletia.player.core.log.Logger;

/**
 * 日志代理: TuiTui and the screens log through here; the lines go to the listener that the main
 * screen sets, or straight to the log while none is set.
 */
public class AppLog {
	static final int VERBOSE = 2;
	static final int DEBUG = 3;
	static final int INFO = 4;
	static final int WARN = 5;
	static final int ERROR = 6;

	private static AppLog instance;

	private AppLogListener listener;

	public static synchronized AppLog getInstance() {
		if (instance == null) {
			instance = new AppLog();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(AppLogListener listener) {
		this.listener = listener;
	}

	private static void write(int level, String tag, String msg) {
		AppLog log = instance;
		AppLogListener l = log != null ? log.listener : null;
		if (l != null) {
			l.onLog(level, tag, msg);
		} else {
			AppLogListener.toLogger(level, tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		write(VERBOSE, tag, msg);
	}

	public static void debug(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void d(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void log(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	/** 聊天相关日志 */
	public static void chat(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void info(String tag, String msg) {
		write(INFO, tag, msg);
	}

	public static void i(String tag, String msg) {
		write(INFO, tag, msg);
	}

	public static void warn(String tag, String msg) {
		write(WARN, tag, msg);
	}

	public static void error(String tag, String msg) {
		write(ERROR, tag, msg);
	}

	public static void e(String tag, String msg) {
		write(ERROR, tag, msg);
	}
}
