/*
 * Handles accept events on the server socket. Each new socket gets an id, a NioClientListener for
 * its traffic, an entry in the server's client map, and an onConnected report with success true
 * and the peer address. Accept failures and the death of the server socket are only logged.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import java.io.IOException;
import naga.NIOSocket;
import naga.ServerSocketObserverAdapter;

class NioAcceptHandler extends ServerSocketObserverAdapter{
	
	final NioTcpServer server;

	/**
	 * The last id handed out; only newConnection reads and writes it.
	 */
	private long mLastId;

	NioAcceptHandler(NioTcpServer server) {
		super();
		this.server = server;
	}

	@Override
	public void acceptFailed(IOException exception) {
		TTLogger.info("TTNioTcpServerNew", "acceptFailed");
	}

	@Override
	public void serverSocketDied(Exception exception) {
		TTLogger.error("TTNioTcpServerNew", "serverSocketDied");
	}

	@Override
	public void newConnection(NIOSocket socket) {
		TTLogger.info("TTNioTcpServerNew", "newConnection");
		// The session id is the accept time in milliseconds, kept above the previous id.
		long id = Math.max(System.currentTimeMillis(), mLastId + 1);
		mLastId = id;
		socket.listen(new NioClientListener(server));
		
		server.mClients.put(id, socket);
		if (server.listener != null) {

			InetEndpointAddress addr = new InetEndpointAddress(socket.getAddress());
			server.listener.onConnected(id, true, addr);
		}
	}

}
