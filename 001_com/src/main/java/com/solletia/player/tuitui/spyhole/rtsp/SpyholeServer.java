package com.solletia.player.tuitui.spyhole.rtsp;

import com.solletia.player.tuitui.spyhole.rtsp.stream.JpegTcpStream;
import com.solletia.player.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The recorder's side of the spyhole: streams the camera frames to each watcher that sends PLAY
 * to the RTSP port (RTP over the same TCP connection), and answers GET /screenshot.do on the HTTP
 * port with the latest frame as a JPEG picture.
 */
public class SpyholeServer {
	private static final String TAG = "SpyholeServer";

	private ServerSocket mRtspSocket = null;
	private ServerSocket mHttpSocket = null;
	private final List<JpegTcpStream> mStreams = new ArrayList<JpegTcpStream>();
	private final List<Socket> mClients = new ArrayList<Socket>();
	private volatile ExecutorService mSender = Executors.newSingleThreadExecutor();
	private volatile byte[] mLastFrame = null;
	private volatile boolean mRunning = false;

	public synchronized void start(int rtspPort, int httpPort) throws IOException {
		if (mRunning) {
			return;
		}
		mRtspSocket = open(rtspPort);
		try {
			mHttpSocket = open(httpPort);
		} catch (IOException e) {
			mRtspSocket.close();
			throw e;
		}
		if (mSender.isShutdown()) {
			mSender = Executors.newSingleThreadExecutor();
		}
		mRunning = true;
		acceptLoop(mRtspSocket, true);
		acceptLoop(mHttpSocket, false);
	}

	private static ServerSocket open(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(port));
		return s;
	}

	public synchronized void stop() {
		mRunning = false;
		closeQuietly(mRtspSocket);
		closeQuietly(mHttpSocket);
		synchronized (mStreams) {
			for (JpegTcpStream s : mStreams) {
				s.stop();
			}
			mStreams.clear();
			for (Socket c : mClients) {
				closeQuietly(c);
			}
			mClients.clear();
		}
		mSender.shutdownNow();
	}

	public boolean isRunning() {
		return mRunning;
	}

	public byte[] getLastFrame() {
		return mLastFrame;
	}

	/** Sends one JPEG frame to every watcher, off the caller's thread. */
	public void putFrame(final byte[] jpeg) {
		mLastFrame = jpeg;
		if (!mRunning) {
			return;
		}
		try {
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				List<JpegTcpStream> streams;
				synchronized (mStreams) {
					streams = new ArrayList<JpegTcpStream>(mStreams);
				}
				for (JpegTcpStream s : streams) {
					s.putData(jpeg);
					if (!s.isStreaming()) {
						synchronized (mStreams) {
							mStreams.remove(s);
						}
					}
				}
			}
		});
		} catch (RejectedExecutionException e) {
			// the server was stopped meanwhile
		}
	}

	private void acceptLoop(final ServerSocket server, final boolean isRtsp) {
		new Thread(isRtsp ? "spyhole-rtsp" : "spyhole-http") {
			@Override
			public void run() {
				while (mRunning && !server.isClosed()) {
					try {
						final Socket client = server.accept();
						synchronized (mStreams) {
							mClients.add(client);
						}
						new Thread() {
							@Override
							public void run() {
								try {
									if (isRtsp) {
										serveRtsp(client);
									} else {
										serveHttp(client);
									}
								} catch (IOException e) {
									Log.w(TAG, "serve>>>" + e.toString());
								} finally {
									closeQuietly(client);
									synchronized (mStreams) {
										mClients.remove(client);
									}
								}
							}
						}.start();
					} catch (IOException e) {
						if (mRunning) {
							Log.w(TAG, "accept>>>" + e.toString());
						}
					}
				}
			}
		}.start();
	}

	private void serveRtsp(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
		OutputStream out = client.getOutputStream();
		JpegTcpStream stream = null;
		try {
			String requestLine;
			while ((requestLine = in.readLine()) != null) {
				if (requestLine.length() == 0) {
					continue;
				}
				String cseq = "0";
				String line;
				while ((line = in.readLine()) != null && line.length() > 0) {
					if (line.toLowerCase().startsWith("cseq:")) {
						cseq = line.substring(5).trim();
					}
				}
				String method = requestLine.split(" ")[0];
				if ("TEARDOWN".equals(method)) {
					reply(out, "200 OK", cseq);
					return;
				}
				if (!"PLAY".equals(method) && !"OPTIONS".equals(method) && !"SETUP".equals(method)) {
					reply(out, "405 Method Not Allowed", cseq);
					continue;
				}
				synchronized (out) {
					reply(out, "200 OK", cseq);
				}
				if ("PLAY".equals(method) && stream == null) {
					stream = new JpegTcpStream(out);
					stream.start();
					byte[] frame = mLastFrame;
					if (frame != null) {
						stream.putData(frame);
					}
					synchronized (mStreams) {
						mStreams.add(stream);
					}
				}
			}
		} finally {
			if (stream != null) {
				stream.stop();
				synchronized (mStreams) {
					mStreams.remove(stream);
				}
			}
		}
	}

	private static void reply(OutputStream out, String status, String cseq) throws IOException {
		String head = "RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n\r\n";
		out.write(head.getBytes("US-ASCII"));
		out.flush();
	}

	private void serveHttp(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
		String requestLine = in.readLine();
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			// the head is read to its end
		}
		OutputStream out = client.getOutputStream();
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		byte[] frame = mLastFrame;
		String status;
		byte[] body;
		String type = "text/plain";
		if (parts.length < 2 || !"GET".equals(parts[0]) || !parts[1].startsWith("/screenshot.do")) {
			status = "404 Not Found";
			body = "not found".getBytes("US-ASCII");
		} else if (frame == null) {
			status = "503 Service Unavailable";
			body = "no frame yet".getBytes("US-ASCII");
		} else {
			status = "200 OK";
			body = frame;
			type = "image/jpeg";
		}
		String head = "HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("US-ASCII"));
		out.write(body);
		out.flush();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
