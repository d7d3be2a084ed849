package com.solletia.player.core.proxy;

import android.content.Context;

import com.solletia.player.core.api.stat.StatApi;

/**
 * 统计代理的接收者: the player side of StatsReporter, saving each report through StatApi.
 */
public class StatsProxyListener {

	public void onPayApiTime(Context context, long time, boolean success, int apiId) {
		StatApi.saveStatTimePay(context, time, success, apiId);
	}

	public void onPictureScanTime(Context context, long time, boolean success, int interfaceId, int failType) {
		StatApi.saveStatTimePictureScan(context, time, success, interfaceId, failType);
	}

	public void onWebTTTime(Context context, long time, boolean success, int interfaceId) {
		StatApi.saveStatTimeWebTT(context, time, success, interfaceId);
	}

	public void onTTDisconnectRoom(Context context, int connTime, int disconnReason, int houseStatus) {
		StatApi.saveTTDisconnectRoom(context, connTime, disconnReason, houseStatus);
	}

	public void onIntoBookShelf(Context context, int entrys) {
		StatApi.saveBookUserCount(context, entrys);
	}

	public void onOpenBookShop(Context context, int entryMode, int entrys) {
		StatApi.saveOpenBookShop(context, entryMode, entrys);
	}

	public void onBookOrder(Context context, boolean success, int bookId, int bookIsp, String bookName,
			int bookType, int buyPos, int buyType, int payType, float payAmount) {
		StatApi.saveBookOrder(context, success, bookId, bookIsp, bookName, bookType, buyPos, buyType,
				payType, payAmount);
	}

	public void onUdiskInstallApp(Context context, int appId) {
		StatApi.saveUdiskInstallApp(context, appId);
	}

	/** The U disk use record carries the type of the counted action, once a count. */
	public void onUdiskCount(Context context, int type, int count) {
		for (int i = 0; i < count; i++) {
			StatApi.saveUdiskUse(context, type);
		}
	}
}
