/*
 * TimerTask that sends one keep-alive over the bootstrap's client connection each time the timer
 * fires.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;

import java.util.TimerTask;

class TTBootstrapKeepAliveTask extends TimerTask {

	private TTBootstrap bootstrap;

	TTBootstrapKeepAliveTask(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void run() {

		try {
			bootstrap.sendKeepAlive(bootstrap.mConnAsClient);
		} catch (Exception e) {
			e.printStackTrace();
			TTLogger.error("TTBootstrap#KeepAlive", "sendKeepAlive exp:"
					+ e.getMessage());
			// Any exception from sending is caught, logged and stops the keep-alive schedule, so
			// it does not escape run and end the timer thread.
			bootstrap.stopSendKeepAlive();
		}

	}

}
