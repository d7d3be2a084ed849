/*
 * Receives the refresh broadcast that TaskIndexController registers and only sets the owner's
 * needsRefresh; the reload waits for refreshIfNeeded.
 */
package com.solletia.player.activity.file.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;

/**
 * 更新预加载列表的广播
 * 
 */
class TaskRefreshReceiver extends BroadcastReceiver {

	final TaskIndexController owner;

	TaskRefreshReceiver(TaskIndexController tabContent) {
		owner = tabContent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("TaskIndexController", "【广播】预加载数据被添加");
		owner.needsRefresh = true;
	}
}
