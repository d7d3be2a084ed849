/*
 * Owns one HTTP connection and the thread that reads its response through HttpSessionReader. start
 * throws if a thread is already set. stop clears the running flag the reader polls, disconnects
 * the connection and interrupts the thread, and it does nothing when running is already false.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.HttpRequest;
import java.net.HttpURLConnection;

/**
 * Http Session 代表一次传输
 * 
 *
 */
public class HttpSession {
	final HttpClientService owner;

	HttpURLConnection connection;

	TransportListener listener;

	long sessionId;
	
	HttpRequest request;

	Thread thread;

	/**
	 * The reader loop polls this between reads. start sets it true and stop clears it.
	 */
	boolean running;

	public HttpSession(HttpClientService owner, long sessionId,
			HttpURLConnection conn, HttpRequest request, TransportListener listener) {

		this.owner = owner;
		this.running = false;
		this.connection = conn;
		this.listener = listener;
		this.sessionId = sessionId;
		this.request = request;
	}

	public synchronized void start() {
		if (thread != null) {

			throw new RuntimeException("thread running");
		}

		running = true;
		HttpSessionReader reader = new HttpSessionReader(this);
		thread = new Thread(reader);
		thread.setName("TTHttpClient#" + sessionId);
		thread.start();
	}

	public synchronized void stop() {
		TTLogger.info("TTHttpClient#Session", "stop running:" + running);

		if (running) {

			running = false;
			
			// The reader sees the cleared flag only after its current read call returns.
			connection.disconnect();
			
			try {

				thread.interrupt();
			} catch (Exception e) {
				TTLogger.error("TTHttpClient#Session", "stop exp:" + e.getMessage());
			}

			thread = null;
		}
	}

}
