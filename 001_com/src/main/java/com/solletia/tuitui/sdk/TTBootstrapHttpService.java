/*
 * Bridges the generic HTTP service to the bootstrap: new connections, disconnections and the
 * server-start result are handed to the bootstrap, while incoming messages keep the parent's
 * handling. The bootstrap and the two task listeners are fixed at construction.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.service.TTHttpService;
import com.solletia.tuitui.sdk.task.ITTTaskManagerListener;

class TTBootstrapHttpService extends TTHttpService {

	private TTBootstrap bootstrap;

	public TTBootstrapHttpService(TTBootstrap bootstrap,
			ITTIDGenerator idGenerator,
			ITTTaskManagerListener serverTaskListener,
			ITTTaskManagerListener clientTastkListener) {
		super(idGenerator, serverTaskListener, clientTastkListener);
		this.bootstrap = bootstrap;
	}

	@Override
	public void onConnectionDisconnected(TTConnection conn) {
		bootstrap.onConnectionDisconnected(conn, true);
	}

	@Override
	public void onMessageReceived(TTConnection conn, EncodedPacket packet) {
		// Only the parent sees received packets; the bootstrap is not called here.
		super.onMessageReceived(conn, packet);
	}

	@Override
	public void onNewConnection(TTConnection conn) {
		bootstrap.onNewConnecton(conn);
	}

	@Override
	public void onServerStartFinish(boolean start) {
		TTLogger.debug("TTBootstrap", "Http \u670d\u52a1 \u542f\u52a8\u5b8c\u6210:" + start);
		// The bootstrap gets the start flag unchanged, whether the start succeeded or not.
		bootstrap.onStartHttpFinished(start);
	}
}
