/*
 * Runs a TCP server on the naga NIO service. start opens a listening socket on the local address,
 * attaches NioAcceptHandler, and starts a thread that keeps calling selectBlocking. Accepted
 * sockets live in mClients under their session ids. send, close and getId read that map, and the
 * accept handler and NioClientListener update it. The listener gets onStarted(true) once the
 * thread starts, or onStarted(false) if opening the socket throws.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.SendHandleImpl;
import com.solletia.tuitui.network.message.TcpPacket;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Map;
import naga.ConnectionAcceptor;
import naga.NIOServerSocket;
import naga.NIOService;
import naga.NIOSocket;

/**
 * NIO TCP服务端实现，只负责Tcp服务端，不支持connect函数
 *
 */
public class NioTcpServer extends AbstractTransportService {

	/**
	 * The select loop checks this on each pass. startListening sets it, and stop or a
	 * selectBlocking exception clears it.
	 */
	boolean mRunnning = false;

	NIOService mSeletor;

	Thread mRunThread;

	/**
	 * A Hashtable, so its own methods are synchronized. getId also locks it while iterating the
	 * entries.
	 */
	Hashtable<Long, NIOSocket> mClients = new Hashtable<Long, NIOSocket>();

	@Override
	public void start(EndpointAddress local) {
		TTLogger.info("TTNioTcpServerNew", "start local:" + local);

		// A second start while running is refused. After stop clears the flag, start may be called
		// again.
		if (mRunnning) {
			throw new IllegalStateException("already started");
		}

		if (local == null) {
			throw new NullPointerException("local address null");
		}

		this.localAddress = local;
		try {
			mSeletor = new NIOService();
			NIOServerSocket serverSocket = mSeletor.openServerSocket(new InetSocketAddress(local.getHost(),
					local.getPort()), -1);

			serverSocket.setConnectionAcceptor(ConnectionAcceptor.ALLOW);
			serverSocket.listen(new NioAcceptHandler(this));
			startListening();
		} catch (IOException e) {
			e.printStackTrace();
			// Closing the service here keeps a failed start from leaving it open, and mRunnning
			// stays false.
			if (mSeletor != null) {
				mSeletor.close();
			}

			if (listener != null) {
				listener.onStarted(false);
			}
		}
	}

	@Override
	public long connect(EndpointAddress remote) {

		throw new UnsupportedOperationException(
				"NioServer not support connect function", null);
	}

	@Override
	public SendHandle send(long sessionId, EncodedPacket msg) {

		// Only TcpPacket is accepted; any other EncodedPacket throws IllegalArgumentException.
		if (!(msg instanceof TcpPacket)) {
			throw new IllegalArgumentException(
					"msg must instance of ByteArrayMessage");
		}
		TcpPacket packet = (TcpPacket) msg;
		NIOSocket client = mClients.get(sessionId);
		if (client == null) {
			TTLogger.error("TTNioTcpServerNew", "send client not exist");
			return null;
		}

		// The handle is passed to write as the tag, and NioClientListener.packetSent completes it
		// when naga reports the packet sent.
		SendHandleImpl handle = new SendHandleImpl(sessionId, msg);
		boolean isQueued = client.write(packet.getData(), handle);
		TTLogger.info("TTNioTcpServerNew", "send isQueued:" + isQueued);

		// Null means either an unknown session id or that client.write refused the data.
		return isQueued ? handle : null;
	}

	@Override
	public boolean isRunning() {

		return mRunnning;
	}

	@Override
	public void stop() {
		TTLogger.info("TTNioTcpServerNew", "stop");

		if (mSeletor != null) {
			mSeletor.close();
		}

		// The flag is cleared after the service is closed, so the loop exits at its next check.
		mRunnning = false;

		try {
			// mRunThread can already be null if the select loop failed. The resulting exception is
			// caught and logged.
			mRunThread.interrupt();
		} catch (Exception e) {
			TTLogger.error("TTNioTcpServerNew", "stop error:" + e.getMessage());
		}
		mRunThread = null;
	}

	@Override
	public void close(long sessionId) {
		TTLogger.info("TTNioTcpServerNew", "close id:" + sessionId);

		NIOSocket client = mClients.get(sessionId);
		if (client == null) {
			TTLogger.error("TTNioTcpServerNew", "close cant find client by id");
			return;
		}

		client.close();
		// Removal follows client.close(); an unknown id is only logged and no callback is sent.
		mClients.remove(sessionId);

		if (listener != null) {
			// Unlike a broken connection, an explicit close reports onClosed from here, on the
			// caller's thread.
			listener.onClosed(sessionId);
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Searches the clients by identity and returns -1 when the socket is absent. Each per-socket
	 * event therefore costs time proportional to the number of clients.
	 */
	protected long getId(NIOSocket channel) {
		TTLogger.info("TTNioTcpServerNew", "getId channel:" + channel
				+ " mClients size:" + mClients.size());
		synchronized (mClients) {
			for (Map.Entry<Long, NIOSocket> entry : mClients.entrySet()) {

				if (entry.getValue() == channel) {

					return entry.getKey();
				}
			}
		}

		return -1;
	}

	private void startListening() {
		TTLogger.info("TTNioTcpServerNew", "listen");
		// If a loop thread already exists, nothing new starts and onStarted is not called.
		if (mRunThread != null) {

			TTLogger.error("TTNioTcpServerNew", "listening");
		} else {
			// Set before the thread starts so that its first loop check sees true.
			mRunnning = true;

			mRunThread = new Thread(new Runnable() {

				@Override
				public void run() {

					while (mRunnning) {

						try {
							mSeletor.selectBlocking();

						} catch (Exception e) {

							TTLogger.error("TTNioTcpServerNew",
									"err when selectNonBlocking:"
											+ e.getMessage());
							// Any exception from selectBlocking stops the loop for good, with no
							// listener callback.
							mRunnning = false;
							mRunThread = null;
							e.printStackTrace();
						}
					}
				}
			});

			mRunThread.setName("TT_TcpServer");

			mRunThread.start();

			if (listener != null) {

				// Reported right after thread.start(), so it means the loop was launched, not that
				// a select has run.
				listener.onStarted(true);
			}
		}
	}

}
