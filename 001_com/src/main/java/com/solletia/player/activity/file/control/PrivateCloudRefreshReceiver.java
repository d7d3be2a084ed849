/*
 * Handles the refresh broadcast registered by CloudController by setting its pendingRefresh flag;
 * the refresh itself runs when refreshIfPending is called later.
 */
package com.solletia.player.activity.file.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;

/**
 * 刷新私有云的广播接收器
 */
class PrivateCloudRefreshReceiver extends BroadcastReceiver {

	PrivateCloudRefreshReceiver(CloudController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("CloudController", "【广播】云寄存被添加");
		controller.pendingRefresh = true;
	}

	final CloudController controller;
}
