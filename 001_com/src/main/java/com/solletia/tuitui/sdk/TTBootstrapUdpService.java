/*
 * UDP service that logs its start result and passes it to the bootstrap's UDP-start handler; it
 * holds only the bootstrap given at construction.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.sdk.service.TTUdpService;

/**
 * udp服务，启动完成后通知TTBootstrap
 * */
class TTBootstrapUdpService extends TTUdpService {

	private TTBootstrap bootstrap;

	TTBootstrapUdpService(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void onServerStartFinish(boolean start) {
		TTLogger.debug("TTBootstrap", "mCmdServer started:" + start);
		bootstrap.onStartUdpFinished(start);

	}

}
