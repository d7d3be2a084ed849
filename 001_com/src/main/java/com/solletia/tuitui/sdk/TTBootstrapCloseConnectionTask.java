/*
 * TimerTask that closes one given connection through the bootstrap's TCP service when it fires, so
 * scheduling it gives a delayed close of that connection.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.network.TTConnection;

import java.util.TimerTask;

/**
 * 延时断开连接的task
 * */
class TTBootstrapCloseConnectionTask extends TimerTask {

	private TTBootstrap bootstrap;
	private TTConnection conn;

	TTBootstrapCloseConnectionTask(TTBootstrap bootstrap, TTConnection conn) {
		this.bootstrap = bootstrap;
		this.conn = conn;
	}

	public void run() {
		bootstrap.mTcpService.closeConnection(conn);
	}

}
