/*
 * TimerTask that starts one hotspot scan with the bootstrap's context each time it fires.
 */
package com.solletia.tuitui.sdk;

import java.util.TimerTask;

/**
 * 扫描热点任务
 * */
class TTBootstrapScanApTask extends TimerTask {

	private TTBootstrap bootstrap;

	TTBootstrapScanApTask(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void run() {
		bootstrap.startScanAp(bootstrap.mContext);
	}

}
