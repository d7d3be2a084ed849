package com.solletia.player.core.proxy;

import com.solletia.player.core.log.Logger;

/**
 * 日志代理的接收者: the player side of AppLog, writing each line to the player's log.
 */
public class AppLogListener {

	public void onLog(int level, String tag, String msg) {
		toLogger(level, tag, msg);
	}

	static void toLogger(int level, String tag, String msg) {
		switch (level) {
		case AppLog.VERBOSE:
			Logger.verbose(tag, msg);
			break;
		case AppLog.INFO:
			Logger.info(tag, msg);
			break;
		case AppLog.WARN:
			Logger.warn(tag, msg);
			break;
		case AppLog.ERROR:
			Logger.error(tag, msg);
			break;
		default:
			Logger.debug(tag, msg);
			break;
		}
	}
}
