package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.util.Logger;
import com.solletia.tuitui.network.Connection;
import com.solletia.tuitui.network.NetworkService;
import com.solletia.tuitui.network.message.Message;
import com.solletia.tuitui.network.serveable.NetAddress;
import com.solletia.tuitui.network.serveable.TcpClientServeable;
import com.solletia.tuitui.network.serveable.TcpServerServeable;
import com.solletia.tuitui.network.serveable.Serveable;

/**
 * TCP服务
 */
public class TTTcpService extends TTServiceBase {

	static final String TAG = "TTTcpService";

	boolean mIsServerStarted = false;

	/**
	 * 连接其它客户端的客户端
	 */
	protected NetworkService mTcpClient;

	/**
	 * 本机的服务器，等待其它客户端来连接
	 */
	protected NetworkService mTcpServer;

	private NetAddress mTcpLocalAddr;

	private Integer locker = 0;
	
	/**
	 * Connections accepted by the local server belong to mTcpServer and outgoing ones to
	 * mTcpClient, so each is closed by the service that owns it. If that service was never
	 * created, nothing happens.
	 */
	public void closeConnection(Connection conn){
		Logger.debug(TAG, "关闭连接 connid:"+conn.getId()+" isServer:"+conn.isServer()+" server:"+mTcpServer+" client:"+mTcpClient);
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
	public Connection connect(NetAddress addr) {
		// The client service is created on the first connect and reused for every later one.
		if (mTcpClient == null) {
			Serveable client = this.newClient();
			// A subclass can return null from newClient to make connect unsupported.
			if (client == null) {
				throw new UnsupportedOperationException();
			}
			mTcpClient =  new NetworkService(client) {

				@Override
				public void onReceived(Connection conn, Message msg) {
					TTTcpService.this.onMessageReceived(conn, msg);
				}

				@Override
				public void onConnectSvrFailed() {
					TTTcpService.this.onConnectSvrFailed();
				}

				@Override
				public void onNewConnection(Connection conn) {
					Logger.debug(TAG, "client onNewConnection conn:" + conn);
					TTTcpService.this.onNewConnection(conn);
				}

				@Override
				public void onConnectionDisconnected(Connection conn) {
					TTTcpService.this.onConnectionDisconnected(conn);
				}

			};
			
		}
		return mTcpClient.connect(addr);
	}

	/**
	 * Factory hooks that subclasses can override to supply another transport.
	 */
	protected Serveable newClient() {
		return new TcpClientServeable();
	}

	protected Serveable newServer() {
		return new TcpServerServeable();
	}

	@Override
	public void startServer() {
		synchronized (locker) {
			Logger.debug(TAG, "start server");
			// mIsServerStarted becomes true only when onStart reports success, so a start that is
			// still pending or has failed does not block another call.
			if (mIsServerStarted) {
				Logger.debug(TAG, "server already started");
				throw new IllegalStateException("server already started");
			}
			mTcpServer = new NetworkService(newServer()) {

				@Override
				public void onReceived(Connection conn, Message msg) {
					TTTcpService.this.onMessageReceived(conn, msg);
				}

				@Override
				public void onNewConnection(Connection conn) {
					Logger.debug(TAG, "server onNewConnection");
					TTTcpService.this.onNewConnection(conn);
				}

				@Override
				public void onConnectionDisconnected(Connection conn) {
					TTTcpService.this.onConnectionDisconnected(conn);
				}

				@Override
				public void onStart(boolean sucess) {
					Logger.debug(TAG, "mTcpServer started:" + sucess);
					// The flag is set before the hook, so isServerStarted already matches the
					// result inside onServerStartFinish.
					mIsServerStarted = sucess;
					TTTcpService.this.onServerStartFinish(sucess);
				}

			};

			// Uses whatever setTcpLocalAddr last stored, which may be null.
			mTcpServer.start(mTcpLocalAddr);
		}
	}

	@Override
	public void stopServer() {
		Logger.debug(TAG, "stopServer");
		synchronized (locker) {
			if (mTcpServer != null)
				mTcpServer.stop();
			// The flag is cleared even when no server exists, so startServer can run again
			// afterwards.
			mIsServerStarted = false;
		}
	}

	@Override
	public void stopClientConnections() {
		// This closes only outgoing connections. Connections accepted by the local server stay
		// open.
		if (mTcpClient != null)
			mTcpClient.closeAll();
	}

	public void setTcpLocalAddr(NetAddress addr) {
		this.mTcpLocalAddr = addr;
	}

	@Override
	public NetAddress getLocalServerAddr() {
		// mTcpServer is assigned only in startServer, so call that first.
		return this.mTcpServer.getLocalServerAddr();
	}

	/**
	 * Empty hook for subclasses. Both client and server connections arrive here.
	 */
	public void onNewConnection(Connection conn) {

	}

	/**
	 * Messages from both sides go through the shared decoder. With no decoder they are dropped.
	 */
	public void onMessageReceived(Connection conn, Message msg) {
		if (mDecoder != null) {
			mDecoder.decode(conn, msg);
		}
	}
	
	public void onConnectionDisconnected(Connection conn){
		
	}

	@Override
	public boolean isServerStarted() {
		return mIsServerStarted;
	}

	@Override
	public int getClientsCount() {
		// Counts only connections accepted by the local server, and is 0 before startServer.
		return mTcpServer == null ? 0 : mTcpServer.getConnectionCount();
	}

}
