package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.util.TTLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP server: one thread a connection, one request a connection. The request goes to
 * serve(session, ...); a response returned there, or handed to the session later with sendResponse,
 * is written and the connection closed. Sessions are reported by onSessionOpened(session) when they open and
 * onSessionClosed(session) when they end.
 */
public abstract class NanoHTTPD {

	static final String TAG = "TTNanoHTTPD";

	/** how long a session waits for a response handed in later */
	static final int RESPONSE_WAIT_MS = 30 * 1000;

	static final int SOCKET_READ_TIMEOUT = 20 * 1000;

	public enum Method {
		GET, PUT, POST, DELETE, HEAD, OPTIONS;

		static Method lookup(String method) {
			for (Method m : values()) {
				if (m.toString().equalsIgnoreCase(method)) {
					return m;
				}
			}
			return null;
		}
	}

	/**
	 * An HTTP response: a status, a mime type and a body (text or stream). sendHandle is the send handle,
	 * progressListener the object told of progress.
	 */
	public static class Response {

		public enum Status {
			OK(200, "OK"), BAD_REQUEST(400, "Bad Request"), NOT_FOUND(404, "Not Found"),
			INTERNAL_ERROR(500, "Internal Server Error");

			private final int requestStatus;
			private final String description;

			Status(int requestStatus, String description) {
				this.requestStatus = requestStatus;
				this.description = description;
			}

			public int getRequestStatus() {
				return requestStatus;
			}

			public String getDescription() {
				return "" + requestStatus + " " + description;
			}
		}

		public Object sendHandle;

		public Server progressListener;

		private Status status;

		private String mimeType;

		private InputStream data;

		public Response(Status status, String mimeType, String text) {
			this.status = status;
			this.mimeType = mimeType;
			setText(text);
		}

		public Response(Status status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		private void setText(String text) {
			try {
				data = new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				data = new ByteArrayInputStream(new byte[0]);
			}
		}

		/** the body becomes this stream; its available() gives the Content-Length */
		public void setInputStream(InputStream in) {
			this.data = in;
		}

		public Status getStatus() {
			return status;
		}

		/** Writes the whole response, telling progressListener of progress, then of the end or the error. */
		void send(OutputStream out) {
			try {
				long total = data.available();
				StringBuilder head = new StringBuilder();
				head.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
				head.append("Content-Type: ").append(mimeType).append("\r\n");
				head.append("Content-Length: ").append(total).append("\r\n");
				head.append("Connection: close\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				byte[] buf = new byte[16 * 1024];
				long sent = 0;
				int n;
				while (sent < total && (n = data.read(buf, 0, (int) Math.min(buf.length, total - sent))) != -1) {
					out.write(buf, 0, n);
					sent += n;
					if (progressListener != null) {
						progressListener.updateProgress(this, total, sent);
					}
				}
				out.flush();
				if (sent < total) {
					throw new IOException("body ended at " + sent + " of " + total);
				}
				if (progressListener != null) {
					progressListener.finish(this);
				}
			} catch (IOException e) {
				TTLogger.error(TAG, "send response failed:" + e.getMessage());
				if (progressListener != null) {
					progressListener.reportError(this, e);
				}
			} finally {
				safeClose(data);
			}
		}
	}

	/** One client connection. */
	public class HttpSession implements Runnable {

		private final Socket socket;

		private Response pending;

		private boolean closed;

		/** the handle of the response being sent, failed when the session ends first */
		public SendHandle sendHandle;

		HttpSession(Socket socket) {
			this.socket = socket;
		}

		public Socket getSocket() {
			return socket;
		}

		/** hands in the response to this session's request */
		public synchronized void sendResponse(Response resp) {
			if (closed) {
				if (resp != null) {
					safeClose(resp.data);
				}
				return;
			}
			pending = resp;
			notifyAll();
		}

		synchronized void close() {
			closed = true;
			safeClose(socket);
			notifyAll();
		}

		@Override
		public void run() {
			onSessionOpened(this);
			try {
				socket.setSoTimeout(SOCKET_READ_TIMEOUT);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line = in.readLine();
				if (line == null) {
					return;
				}
				String[] parts = line.split(" ");
				Method method = parts.length < 2 ? null : Method.lookup(parts[0]);
				if (method == null) {
					new Response(Response.Status.BAD_REQUEST, "text/plain", "bad request line")
							.send(socket.getOutputStream());
					return;
				}
				Map<String, String> headers = new HashMap<String, String>();
				while ((line = in.readLine()) != null && line.length() > 0) {
					int colon = line.indexOf(':');
					if (colon > 0) {
						headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
					}
				}
				String uri = parts[1];
				Map<String, String> parms = new HashMap<String, String>();
				int q = uri.indexOf('?');
				if (q >= 0) {
					decodeParms(uri.substring(q + 1), parms);
					uri = uri.substring(0, q);
				}
				uri = URLDecoder.decode(uri, "UTF-8");

				Response resp = serve(this, uri, method, headers, parms, new HashMap<String, String>());
				synchronized (this) {
					if (resp == null) {
						long end = System.currentTimeMillis() + RESPONSE_WAIT_MS;
						while (pending == null && !closed && System.currentTimeMillis() < end) {
							wait(Math.max(1, end - System.currentTimeMillis()));
						}
						resp = pending;
					}
				}
				if (resp != null && !closed) {
					resp.send(socket.getOutputStream());
				} else if (resp != null) {
					safeClose(resp.data);
				}
			} catch (Exception e) {
				TTLogger.error(TAG, "session error:" + e.getMessage());
			} finally {
				close();
				synchronized (this) {
					if (pending != null) {
						safeClose(pending.data);
					}
				}
				synchronized (sessions) {
					sessions.remove(this);
				}
				onSessionClosed(this);
			}
		}
	}

	private final String hostname;

	private final int myPort;

	private ServerSocket myServerSocket;

	private Thread myThread;

	final List<HttpSession> sessions = new ArrayList<HttpSession>();

	public NanoHTTPD(String hostname, int port) {
		this.hostname = hostname;
		this.myPort = port;
	}

	/** Binds the port and starts accepting; a bind failure is thrown. */
	public void start() throws IOException {
		myServerSocket = new ServerSocket();
		try {
			myServerSocket.setReuseAddress(true);
			myServerSocket.bind(hostname == null ? new InetSocketAddress(myPort)
					: new InetSocketAddress(InetAddress.getByName(hostname), myPort));
		} catch (IOException e) {
			safeClose(myServerSocket);
			throw e;
		}
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!myServerSocket.isClosed()) {
					try {
						Socket s = myServerSocket.accept();
						HttpSession session = new HttpSession(s);
						synchronized (sessions) {
							sessions.add(session);
						}
						Thread t = new Thread(session, "TTHttpServer#session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						TTLogger.info(TAG, "accept ended:" + e.getMessage());
					}
				}
			}
		}, "TTHttpServer#accept");
		myThread.setDaemon(true);
		myThread.start();
	}

	/** Stops accepting and closes every open session. */
	public void stop() {
		safeClose(myServerSocket);
		List<HttpSession> copy;
		synchronized (sessions) {
			copy = new ArrayList<HttpSession>(sessions);
		}
		for (HttpSession s : copy) {
			s.close();
		}
		if (myThread != null) {
			try {
				myThread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Closes one session; its send, if any, fails. */
	public void closeSession(HttpSession session) {
		session.close();
	}

	/** Answers a request; null means the response is handed to session.sendResponse later. */
	public abstract Response serve(HttpSession session, String uri, Method method, Map<String, String> headers,
			Map<String, String> parms, Map<String, String> files);

	/** A session opened. */
	public void onSessionOpened(HttpSession session) {
	}

	/** A session ended. */
	public void onSessionClosed(HttpSession session) {
	}

	static void decodeParms(String query, Map<String, String> p) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				if (eq >= 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} else {
					p.put(URLDecoder.decode(pair, "UTF-8"), "");
				}
			} catch (Exception e) {
				// a badly encoded pair is left out
			}
		}
	}

	public static void safeClose(Object closeable) {
		try {
			if (closeable instanceof Closeable) {
				((Closeable) closeable).close();
			} else if (closeable instanceof Socket) {
				((Socket) closeable).close();
			} else if (closeable instanceof ServerSocket) {
				((ServerSocket) closeable).close();
			}
		} catch (IOException e) {
			// nothing to do
		}
	}
}
