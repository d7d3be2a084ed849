/*
 * Runs TCP traffic for the service in two roles: a client NetworkService, built on first use, that
 * dials out through connect, and a server NetworkService, built by startServer, that accepts peers
 * on mTcpLocalAddr. Both anonymous NetworkService subclasses forward receive, connect and
 * disconnect events to this object's hook methods. Packets from either role therefore reach the
 * inherited mDecoder through onMessageReceived. Transports come from newClient and newServer,
 * which subclasses can override. startServer and stopServer serialize on one lock, and
 * setTcpLocalAddr must be called before startServer to take effect.
 */
package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.NetworkService;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.serveable.EndpointAddress;
import com.solletia.tuitui.network.serveable.TcpClientServeable;
import com.solletia.tuitui.network.serveable.NioTcpServer;
import com.solletia.tuitui.network.serveable.TransportService;

/**
 * TCP服务
 */
public class TTTcpService extends TTServiceBase {

	static final String TAG = "TTTcpService";

	/**
	 * Set only by the server's onStart callback and cleared by stopServer, so it stays false
	 * between a start request and the transport reporting success.
	 */
	boolean mIsServerStarted = false;

	/**
	 * 连接其它客户端的客户端
	 */
	protected NetworkService mTcpClient;

	/**
	 * 本机的服务器，等待其它客户端来连接
	 */
	protected NetworkService mTcpServer;

	private EndpointAddress mTcpLocalAddr;

	private Integer locker = 0;
	
	/**
	 * Picks the owning service by conn.isServer(): connections accepted by the local server are
	 * closed through mTcpServer, outbound ones through mTcpClient; if that service was never
	 * created the call does nothing.
	 */
	public void closeConnection(TTConnection conn){
		TTLogger.debug(TAG, "关闭连接 connid:"+conn.getId()+" isServer:"+conn.isServer()+" server:"+mTcpServer+" client:"+mTcpClient);
		if (conn.isServer()) {
			if (mTcpServer != null) {
				mTcpServer.close(conn);
			}
		}else{
			if(mTcpClient != null){
				mTcpClient.close(conn);
			}
		}
		
	}

	@Override
	public TTConnection connect(EndpointAddress addr) {
		// The client service is built once on the first connect and reused for every later
		// address, so all outbound connections share one transport.
		if (mTcpClient == null) {
			TransportService client = this.newClient();
			if (client == null) {
				throw new UnsupportedOperationException();
			}
			mTcpClient =  new NetworkService(client) {

				@Override
				public void onReceived(TTConnection conn, EncodedPacket msg) {
					TTTcpService.this.onMessageReceived(conn, msg);
				}

				@Override
				public void onConnectSvrFailed() {
					TTTcpService.this.onConnectSvrFailed();
				}

				@Override
				public void onNewConnection(TTConnection conn) {
					TTLogger.debug(TAG, "client onNewConnection conn:" + conn);
					TTTcpService.this.onNewConnection(conn);
				}

				@Override
				public void onConnectionDisconnected(TTConnection conn) {
					TTTcpService.this.onConnectionDisconnected(conn);
				}

			};
			
		}
		return mTcpClient.connect(addr);
	}

	/**
	 * Factory for the outbound transport; connect throws UnsupportedOperationException if an
	 * override returns null.
	 */
	protected TransportService newClient() {
		return new TcpClientServeable();
	}

	protected TransportService newServer() {
		return new NioTcpServer();
	}

	@Override
	public void startServer() {
		synchronized (locker) {
			TTLogger.debug(TAG, "start server");
			// A second start while the server is running is rejected rather than silently
			// restarting it.
			if (mIsServerStarted) {
				TTLogger.debug(TAG, "server already started");
				throw new IllegalStateException("server already started");
			}
			// Stops any earlier server instance, for example one whose start reported failure,
			// before it is replaced.
			if (mTcpServer != null)
				mTcpServer.stop();
			mTcpServer = new NetworkService(newServer()) {

				@Override
				public void onReceived(TTConnection conn, EncodedPacket msg) {
					TTTcpService.this.onMessageReceived(conn, msg);
				}

				@Override
				public void onNewConnection(TTConnection conn) {
					TTLogger.debug(TAG, "server onNewConnection");
					TTTcpService.this.onNewConnection(conn);
				}

				@Override
				public void onConnectionDisconnected(TTConnection conn) {
					TTTcpService.this.onConnectionDisconnected(conn);
				}

				@Override
				public void onStart(boolean sucess) {
					TTLogger.debug(TAG, "mTcpServer started:" + sucess);
					// The flag is updated before onServerStartFinish runs, so the hook sees the
					// new state through isServerStarted.
					mIsServerStarted = sucess;
					TTTcpService.this.onServerStartFinish(sucess);
				}

			};

			mTcpServer.start(mTcpLocalAddr);
		}
	}

	@Override
	public void stopServer() {
		TTLogger.debug(TAG, "stopServer");
		synchronized (locker) {
			if (mTcpServer != null)
				mTcpServer.stop();
			mIsServerStarted = false;
		}
	}

	@Override
	public void stopClientConnections() {
		if (mTcpClient != null)
			mTcpClient.closeAll();
	}

	public void setTcpLocalAddr(EndpointAddress addr) {
		this.mTcpLocalAddr = addr;
	}

	@Override
	public EndpointAddress getLocalServerAddr() {
		return this.mTcpServer.getLocalServerAddr();
	}

	/**
	 * Empty hook for subclasses, called for both accepted and outbound connections.
	 */
	public void onNewConnection(TTConnection conn) {

	}

	public void onMessageReceived(TTConnection conn, EncodedPacket msg) {
		if (mDecoder != null) {
			mDecoder.decode(conn, msg);
		}
	}
	
	public void onConnectionDisconnected(TTConnection conn){
		
	}

	@Override
	public boolean isServerStarted() {
		return mIsServerStarted;
	}

	@Override
	public int getClientsCount() {
		// Counts only connections held by the local server; outbound client connections are not
		// included.
		return mTcpServer == null ? 0 : mTcpServer.getConnectionCount();
	}

}
