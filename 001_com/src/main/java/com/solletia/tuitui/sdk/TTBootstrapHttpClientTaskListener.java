/*
 * Receives status changes of tasks where this device is the receiving HTTP client. When a task
 * reaches the can-download status the download is started first; every change, including that one,
 * is then passed on to the bootstrap's receive-side handler.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.model.TTTaskInfo.TaskStatus;
import com.solletia.tuitui.sdk.task.ITTTaskManagerListener;

/**
 * Http 服务 当前设备 客户端 task 的监听器
 */
class TTBootstrapHttpClientTaskListener implements ITTTaskManagerListener {

	private TTBootstrap bootstrap;

	TTBootstrapHttpClientTaskListener(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void onTaskStatusChanged(TTTaskInfo taskInfo) {
		if (taskInfo.status == TaskStatus.CLIENT_CAN_DOWNLOAD) { // 客户端
			TTLogger.debug("TTBootstrap", "\u53ef\u4ee5\u5f00\u59cb\u4e0b\u8f7d");
			bootstrap.mHttpService.clientStartDonwload(taskInfo);
		}
		bootstrap.onRecvTaskStatusChanged(taskInfo);
	}
}
