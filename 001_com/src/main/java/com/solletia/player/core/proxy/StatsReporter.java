package com.solletia.player.core.proxy;

import android.content.Context;

/**
 * 统计代理: the plug-in parts (TuiTui, scan, reader, pay) report their timings and counts here;
 * the listener that the main screen sets stores them. Without a listener nothing is recorded.
 */
public class StatsReporter {
	private static StatsReporter instance;

	private StatsProxyListener listener;

	public static synchronized StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(StatsProxyListener listener) {
		this.listener = listener;
	}

	/** 计费接口耗时 */
	public void report(Context context, long time, boolean success, int apiId) {
		if (listener != null) {
			listener.onPayApiTime(context, time, success, apiId);
		}
	}

	/** 计费接口耗时 */
	public void reportApiTime(Context context, long time, boolean success, int apiId) {
		report(context, time, success, apiId);
	}

	/** 计费接口耗时 */
	public void recordApiTime(Context context, long time, boolean success, int apiId) {
		report(context, time, success, apiId);
	}

	/** 图片扫描接口耗时 */
	public void report(Context context, long time, boolean success, int interfaceId, int failType) {
		if (listener != null) {
			listener.onPictureScanTime(context, time, success, interfaceId, failType);
		}
	}

	/** 推推接口耗时 */
	public void reportTime(Context context, long time, boolean success, int interfaceId) {
		if (listener != null) {
			listener.onWebTTTime(context, time, success, interfaceId);
		}
	}

	/** 网络推推房间断开 */
	public void reportConnection(Context context, int connTime, int disconnReason, int houseStatus) {
		if (listener != null) {
			listener.onTTDisconnectRoom(context, connTime, disconnReason, houseStatus);
		}
	}

	/** 推推资源加载耗时 */
	public void reportLoadTime(Context context, long time, boolean success, int interfaceId) {
		reportTime(context, time, success, interfaceId);
	}

	/** 进入书架次数 */
	public void saveStatIntoBookShelf(Context context, int entrys) {
		if (listener != null) {
			listener.onIntoBookShelf(context, entrys);
		}
	}

	/** 打开书城次数 */
	public void saveStatOpenBookShop(Context context, int entryMode, int entrys) {
		if (listener != null) {
			listener.onOpenBookShop(context, entryMode, entrys);
		}
	}

	/** 购书订单 */
	public void reportOrder(Context context, boolean success, int bookId, int bookIsp, String bookName,
			int bookType, int buyPos, int buyType, int payType, float payAmount) {
		if (listener != null) {
			listener.onBookOrder(context, success, bookId, bookIsp, bookName, bookType, buyPos, buyType,
					payType, payAmount);
		}
	}

	/** U盘: 安装了U盘上的应用 (the appId the server gave) */
	public void reportInstalledApp(Context context, int appId) {
		if (listener != null) {
			listener.onUdiskInstallApp(context, appId);
		}
	}

	/** U盘: 一类操作的次数 */
	public void reportTypedCount(Context context, int type, int count) {
		if (listener != null) {
			listener.onUdiskCount(context, type, count);
		}
	}

	/** U盘: 删除次数 */
	public void reportCount(Context context, int count) {
		reportTypedCount(context, 0, count);
	}
}
