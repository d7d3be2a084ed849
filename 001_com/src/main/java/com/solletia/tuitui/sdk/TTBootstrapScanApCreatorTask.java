/*
 * Periodically sends a request to find the AP creator and counts the attempts; once the count
 * reaches the configured maximum it gives up, stopping this scan, leaving the AP, reporting
 * failure and stopping all services.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;

import java.util.TimerTask;

/**
 * 周期性扫描AP创建者，超过最大重试次数仍未发现ap 创建者 则中断连接
 * */
class TTBootstrapScanApCreatorTask extends TimerTask {
	private TTBootstrap bootstrap;

	TTBootstrapScanApCreatorTask(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void run() {
		// Checked before sending: with a maximum of 3, runs one to three send and raise the
		// counter to 3, and the fourth run reports failure with code 1 and returns.
		if (bootstrap.mScanApCreatorCounter >= bootstrap.mConfig
				.getScanApCreatorMaxRetry()) { // 扫描次数超过上限
			TTLogger.info("TTBootstrap", "\u626b\u63cf" + bootstrap.mScanApCreatorCounter + "\u6b21AP\u521b\u5efa\u8005\u4e86\uff0c\u8fd8\u6ca1\u6709\u626b\u63cf\u5230\uff0c\u7b97\u8fde\u63a5\u5931\u8d25");
			bootstrap.stopScanApCreatorInterval();
			bootstrap.disconnectAp();
			bootstrap.onConnectToSvrFailed(1);
			bootstrap.stopAll();
			return;
		}
		bootstrap.sendScanApCreatorCmd();
		bootstrap.mScanApCreatorCounter++;
	}
}
