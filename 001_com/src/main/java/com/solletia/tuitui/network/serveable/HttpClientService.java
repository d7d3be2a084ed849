/*
 * Opens one HttpURLConnection per connect call, gives it a session id, and hands it to an
 * HttpSession whose own thread reads the response and reports to the listener. The sessions map is
 * shared with HttpSessionReader: the reader removes its own entry when a transfer ends, and close
 * stops and removes an entry on request. Only connect, close, setListener, isRunning and getType
 * do work here. The other operations throw UnsupportedOperationException or do nothing.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

public class HttpClientService implements TransportService {

	private TransportListener listener;

	/**
	 * Keyed by session id. connect adds entries, and close or the session's reader thread removes
	 * them when a transfer ends.
	 */
	HashMap<Long, HttpSession> sessions = new HashMap<Long, HttpSession>();

	private long lastSessionId;

	/**
	 * Synchronized so that two callers in the same millisecond still get distinct ids. For
	 * example, last id 1000 and clock 1000 give 1001; a following call at clock 1001 then gives
	 * 1002.
	 */
	private synchronized long nextSessionId() {
		long id = System.currentTimeMillis();
		if (id <= lastSessionId) {
			id = lastSessionId + 1;
		}
		lastSessionId = id;
		return id;
	}

	@Override
	public void start(EndpointAddress local) {

		throw new UnsupportedOperationException();
	}

	private void setHeaders(HttpURLConnection conn, Hashtable<String, String> head) {
		for (String key : head.keySet()) {
			String value = head.get(key);
			
			if (key != null && value != null) {
				conn.setRequestProperty(key, value);				
			}

			TTLogger.debug("TTHttpClient", "Head:" + key + " - " + value);
		}
	}

	@Override
	public long connect(EndpointAddress remote) {
		TTLogger.info("TTHttpClient", "connect remoteAddr:" + remote);

		if (remote == null || !(remote instanceof UrlAddress)) {
			throw new IllegalArgumentException("must instanceof HttpAddress");
		}

		UrlAddress addr = (UrlAddress) remote;
		
		String strUrl = addr.getUrl();
		TTLogger.info("TTHttpClient", "url:" + strUrl);

		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			// Both timeouts are 20000 ms, which is 20 seconds.
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);
			
			// settings headers
			
			setHeaders(conn, addr.getRequest().getHeaders());
			
			// The session id is the current time in milliseconds, raised above the previous id when needed.
			Long sessionId = nextSessionId();

			// Every opened connection is reported with success false, before the session is stored
			// and its reader started.
			if (listener != null) {
				listener.onConnected(sessionId, false, remote);
			}

			HttpSession session = new HttpSession(this, sessionId, conn, addr.getRequest(), listener);
			// The session is stored before start so that the reader thread, which removes the
			// entry when it finishes, finds it in the map.
			sessions.put(sessionId, session);
			session.start();

			return sessionId;
		} catch (MalformedURLException e) {
			TTLogger.error("TTHttpClient",
					"connect MalformedURLException e:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			TTLogger.error("TTHttpClient",
					"connect IOException e:" + e.getMessage());
			e.printStackTrace();
		}

		// Returns -1 when the URL is malformed or opening the connection fails, and no listener
		// callback is sent in that case.
		return -1;
	}

	@Override
	public SendHandle send(long id, EncodedPacket msg) {

		throw new UnsupportedOperationException();
	}

	@Override
	public SendHandle sendUdp(UdpPacket msg) {

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isRunning() {

		// Always reports true, because this service keeps no started or stopped state.
		return true;
	}

	@Override
	public void stop() {

	}

	@Override
	public void close(long sessionId) {
		TTLogger.info("TTHttpClient","close id:" + sessionId);

		// An unknown id is only logged, including the id of a transfer whose reader already
		// removed it.
		HttpSession session = sessions.get(sessionId);
		if (session == null) {
			TTLogger.error("TTHttpClient","cant find session for id:" + sessionId);
			return;
		}
		
		session.stop();
		sessions.remove(sessionId);
	}

	@Override
	public void setListener(TransportListener listener) {
		this.listener = listener;
	}
	
	@Override
	public EndpointAddress getLocalAddress() {

		throw new UnsupportedOperationException();
	}
	
	@Override
	public int getType() {

		// 2 identifies the HTTP client type; NioTcpServer returns 1.
		return 2;
	}
}
