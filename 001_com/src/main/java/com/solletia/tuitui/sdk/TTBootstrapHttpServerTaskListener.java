/*
 * Passes each status change of a task this device serves over HTTP straight to the bootstrap's
 * send-side handler, with no filtering or extra work.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.task.ITTTaskManagerListener;

/**
 * Http 服务 当前设备 服务器 task 的监听器
 * */
class TTBootstrapHttpServerTaskListener implements ITTTaskManagerListener {

	private TTBootstrap bootstrap;

	TTBootstrapHttpServerTaskListener(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void onTaskStatusChanged(TTTaskInfo taskInfo) {
		bootstrap.onSendTaskStatusChanged(taskInfo);
	}
}
