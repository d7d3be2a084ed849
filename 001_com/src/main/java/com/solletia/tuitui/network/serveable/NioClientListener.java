/*
 * Turns per-socket events into listener calls. A received packet becomes a TcpPacket passed to
 * onReceived, a broken connection becomes onClosed plus removal from the client map, and a
 * finished write completes the SendHandle given as its tag.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.TcpPacket;
import naga.NIOSocket;
import naga.SocketObserverAdapter;

/**
 * Per-connection callbacks; every lookup maps the channel back to its id through server.getId.
 */
class NioClientListener extends SocketObserverAdapter {

	final NioTcpServer server;

	NioClientListener(NioTcpServer server) {
		super();
		this.server = server;
	}

	@Override
	public void connectionBroken(NIOSocket socket, Exception exception) {
		TTLogger.error("TTNioTcpServerNew", "connectionBroken");
		long id = server.getId(socket);
		// -1 means the socket is not in the client map, and no callback is sent then.
		if (id == -1) {
			TTLogger.error("TTNioTcpServerNew", "connectionBroken cant not find id");
			return;
		}
		
		if (server.listener != null) {
			server.listener.onClosed(id);
		}
		
		server.mClients.remove(id);
	}

	@Override
	public void packetSent(NIOSocket socket, Object tag) {
		TTLogger.debug("TTNioTcpServerNew", "packetSent");
		
		// The tag is the SendHandleImpl that NioTcpServer.send passes to write. A null tag is only
		// logged.
		if (tag == null) {
			TTLogger.error("TTNioTcpServerNew", "packetSent tag null");
			return;
		}

		((SendHandle)tag).complete();
	}

	@Override
	public void packetReceived(NIOSocket socket, byte[] packet) {
		TTLogger.debug("TTNioTcpServerNew", "packetReceived");
		long id = server.getId(socket);
		if (id == -1) {
			TTLogger.error("TTNioTcpServerNew", "packetReceived cant not find id");
			return;
		}

		TTLogger.info("TTNioTcpServerNew", "packetReceived len:" + packet.length);
		
		if (server.listener != null) {
			TcpPacket msg = new TcpPacket();
			// The whole received array becomes the packet's data.
			msg.setData(packet, 0, packet.length);
			server.listener.onReceived(id, msg);
		}
	}

}
