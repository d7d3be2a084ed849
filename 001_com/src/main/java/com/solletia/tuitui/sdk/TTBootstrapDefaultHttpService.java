/*
 * Concrete HTTP service built with the same four arguments as its parent; its override of
 * server-start completion only calls up, so the parent's handling of the start result applies
 * unchanged.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.sdk.task.ITTTaskManagerListener;

/**
 * http 服务
 * */
class TTBootstrapDefaultHttpService extends TTBootstrapHttpService {

	TTBootstrapDefaultHttpService(TTBootstrap bootstrap, ITTIDGenerator idGenerator, ITTTaskManagerListener serverTaskListener,
			ITTTaskManagerListener clientTaskListener) {
		super(bootstrap, idGenerator, serverTaskListener, clientTaskListener);
	}

	@Override
	public void onServerStartFinish(boolean start) {
		super.onServerStartFinish(start);
	}
}
