/*
 * Runs on the session's thread. It checks the response status, then reads the body in 16 KB chunks
 * and passes each chunk to the listener as a ClientRecvMessage carrying the request tag. At end of
 * stream, or after a stop, it reports onClosed, closes the stream and connection, and removes the
 * session from the owner's map. A non-200 status or an I/O error instead sends a TranFailedMessage
 * followed by onClosed. Other exceptions get the same cleanup, with each callback guarded
 * separately.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.ClientRecvMessage;
import com.solletia.tuitui.network.message.TranFailedMessage;
import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * http session读取数据线程
 */
class HttpSessionReader implements Runnable {

	final HttpSession session;
	
	/**
	 * Set only when the status is not 200. This lets the TranFailedMessage tell a rejected request
	 * apart from an I/O error during the transfer, which leaves the flag false.
	 */
	boolean failed;

	HttpSessionReader(HttpSession session) {
		super();
		this.session = session;
		this.failed = false;
	}

	@Override
	public void run() {
		int bytesRead = -1;
		byte[] buf = null;

		BufferedInputStream instream = null;

		try {

			if (session.connection.getResponseCode() != 200) {

				TTLogger.error("TTHttpClient#Session", "resp code not 200");
				this.failed = true;
				// Thrown so that the non-200 case shares the IOException branch's failure report
				// and cleanup.
				throw new IOException();
			}
			
			// 1024 * 16 = 16384 bytes are read at most per call.
			buf = new byte[1024 * 16];
			instream = new BufferedInputStream(session.connection.getInputStream());

			// getContentLength gives -1 when the length is unknown, and that value is passed on as
			// the total.
			long httpTotalSize = session.connection.getContentLength();
			TTLogger.info("TTHttpClient#Session", "html conent len:" + httpTotalSize);
			
			// One message object serves the whole transfer: each read appends to it, and the same
			// instance goes to onReceived every time.
			ClientRecvMessage recvMessage = new ClientRecvMessage(buf, 0, 0, httpTotalSize);
			TTLogger.info("TTHttpClient#Session", "recv begin");

			while (session.running) {
				bytesRead = instream.read(buf);
				if (bytesRead == -1) {
					break;
				}
				recvMessage.append(buf, 0, bytesRead, httpTotalSize);
				recvMessage.setTag(session.request.getTag());
				session.listener.onReceived(session.sessionId, recvMessage);

			}
			TTLogger.info("TTHttpClient#Session", "recv complete");
			// onClosed also follows a stop, because the loop ends as soon as running is seen
			// false.
			session.listener.onClosed(session.sessionId);
			instream.close();
			session.connection.disconnect();
			session.owner.sessions.remove(session.sessionId);

		} catch (IOException e) {
			e.printStackTrace();

			TranFailedMessage failMsg = new TranFailedMessage();
			failMsg.failed = this.failed;
			failMsg.tag = session.request.getTag();
			session.listener.onReceived(session.sessionId, failMsg);

			TTLogger.error("TTHttpClient#Session", "recv error:" + e.getMessage());

			if (session.listener != null) {
				session.listener.onClosed(session.sessionId);
			}

			try {
				instream.close();
			} catch (Exception ex) {

			}
			try {
				session.connection.disconnect();
			} catch (Exception ex) {

			}

			session.owner.sessions.remove(session.sessionId);

		} catch (Exception e) {
			TTLogger.error("TTHttpClient#Session", "Exception err:" + e.getMessage());

			try {
				instream.close();
			} catch (Exception ex) {

			}
			try {
				session.connection.disconnect();
			} catch (Exception ex) {

			}

			session.owner.sessions.remove(session.sessionId);

			// The failure is reported as on an I/O error, before onClosed.
			try {
				if (session.listener != null) {
					TranFailedMessage failMsg = new TranFailedMessage();
					failMsg.failed = this.failed;
					failMsg.tag = session.request.getTag();
					session.listener.onReceived(session.sessionId, failMsg);
				}
			} catch (Exception ex) {
				TTLogger.error("TTHttpClient#Session", "Exception err:" + ex.getMessage());
			}

			try {
				if (session.listener != null) {
					session.listener.onClosed(session.sessionId);
				}
			} catch (Exception ex) {
				TTLogger.error("TTHttpClient#Session", "Exception err:" + ex.getMessage());
			}
		}

	}
}
