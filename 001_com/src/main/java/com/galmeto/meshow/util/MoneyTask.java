package com.galmeto.meshow.util;

import android.content.Context;

import com.galmeto.meshow.http.HttpManager;

/**
 * 查询余额: asks the live server for the user's balance; the answer is event 10005030 with the
 * balance in strParam. mode 1 follows a top-up, -1 a purchase that found too little money.
 */
public class MoneyTask {
	private final int mode;
	private final int roomId;

	public MoneyTask(Context context, int mode, int roomId) {
		this.mode = mode;
		this.roomId = roomId;
	}

	public void start() {
		HttpManager.getInstance().getUserMoney(mode, roomId);
	}
}
