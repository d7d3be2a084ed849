package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.SendHandleImpl;
import com.solletia.tuitui.network.message.TcpPacket;
import com.solletia.tuitui.util.TTLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TCP 客户端传输：connect 阻塞连接（超时 10 秒），每个连接一个读线程，发送在调用者线程写出。
 */
public class TcpClientServeable extends AbstractTransportService {

	static final String TAG = "TTTcpClient";

	static final int CONNECT_TIMEOUT = 10 * 1000;

	private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

	final Hashtable<Long, Socket> mSockets = new Hashtable<Long, Socket>();

	@Override
	public void start(EndpointAddress local) {
		throw new UnsupportedOperationException("tcp client do not support start");
	}

	@Override
	public long connect(EndpointAddress remote) {
		TTLogger.info(TAG, "connect:" + remote);
		final Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(remote.getHost(), remote.getPort()), CONNECT_TIMEOUT);
		} catch (IOException e) {
			TTLogger.error(TAG, "connect failed:" + e.getMessage());
			NanoHTTPD.safeClose(socket);
			return -1;
		}
		final long id = sNextId.incrementAndGet();
		mSockets.put(id, socket);
		if (listener != null) {
			listener.onConnected(id, true, new InetEndpointAddress((InetSocketAddress) socket.getRemoteSocketAddress()));
		}
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[16 * 1024];
				try {
					InputStream in = socket.getInputStream();
					int n;
					while ((n = in.read(buf)) != -1) {
						if (listener != null) {
							TcpPacket packet = new TcpPacket();
							packet.setData(buf, 0, n);
							listener.onReceived(id, packet);
						}
					}
				} catch (IOException e) {
					TTLogger.info(TAG, "read ended:" + e.getMessage());
				}
				NanoHTTPD.safeClose(socket);
				if (mSockets.remove(id) != null && listener != null) {
					listener.onClosed(id);
				}
			}
		}, "TT_TcpClient#" + id);
		reader.setDaemon(true);
		reader.start();
		return id;
	}

	@Override
	public SendHandle send(long id, EncodedPacket msg) {
		if (!(msg instanceof TcpPacket)) {
			throw new IllegalArgumentException("msg must instance of TcpPacket");
		}
		Socket socket = mSockets.get(id);
		if (socket == null) {
			TTLogger.error(TAG, "send client not exist");
			return null;
		}
		SendHandleImpl handle = new SendHandleImpl(id, msg);
		try {
			OutputStream out = socket.getOutputStream();
			synchronized (socket) {
				out.write(((TcpPacket) msg).getData());
				out.flush();
			}
			handle.complete();
		} catch (IOException e) {
			TTLogger.error(TAG, "send failed:" + e.getMessage());
			handle.onError(e);
		}
		return handle;
	}

	@Override
	public void close(long id) {
		Socket socket = mSockets.remove(id);
		if (socket != null) {
			NanoHTTPD.safeClose(socket);
			if (listener != null) {
				listener.onClosed(id);
			}
		}
	}

	@Override
	public void stop() {
		for (Long id : new java.util.ArrayList<Long>(mSockets.keySet())) {
			close(id);
		}
	}

	@Override
	public boolean isRunning() {
		return true;
	}

	@Override
	public int getType() {
		return 1;
	}
}
