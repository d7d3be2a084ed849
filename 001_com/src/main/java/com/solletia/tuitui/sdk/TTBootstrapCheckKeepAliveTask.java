/*
 * TimerTask that asks the bootstrap to run its keep-alive check each time the timer fires; it
 * holds no state of its own.
 */
package com.solletia.tuitui.sdk;

import java.util.TimerTask;

class TTBootstrapCheckKeepAliveTask extends TimerTask {

	private TTBootstrap bootstrap;

	TTBootstrapCheckKeepAliveTask(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void run() {
		bootstrap.checkKeepAlive();
	}

}
