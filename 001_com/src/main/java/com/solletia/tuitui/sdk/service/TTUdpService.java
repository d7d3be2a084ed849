package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.util.Logger;
import com.solletia.tuitui.network.message.UdpMessage;
import com.solletia.tuitui.network.Connection;
import com.solletia.tuitui.network.NetworkService;
import com.solletia.tuitui.network.serveable.NetAddress;
import com.solletia.tuitui.network.serveable.UdpServerServeable;

/***
 * Udp服务，很多方法将不支持
 */
public class TTUdpService extends TTServiceBase {

	static final String TAG = "TTUdpService";

	boolean mIsStarted = false;

	private NetworkService mUdpServer;

	private NetAddress mUdpLocalAddr;

	private Integer locker = 0;

	@Override
	public Connection connect(NetAddress addr) {
		throw new UnsupportedOperationException(
				"udp service do not support connect");
	}

	/**
	 * mUdpServer exists only after startServer has been called.
	 */
	public void sendUdp(UdpMessage msg) {
		Logger.debug(TAG, "sendUdp msg:" + msg);
		this.mUdpServer.sendUdp(msg);
	}

	public void setUdpLocalAddr(NetAddress addr) {
		this.mUdpLocalAddr = addr;
	}

	@Override
	public void startServer() {
		synchronized (locker) {
			Logger.debug(TAG, "start");
			if (this.mIsStarted) {
				Logger.debug(TAG, "already started");
				throw new IllegalStateException("already started");
			}

			mUdpServer = new NetworkService(new UdpServerServeable()) {

				@Override
				public void onReceiveUdp(UdpMessage msg) {
					// UDP has no connection, so the decoder gets a null connection and must accept
					// it.
					mDecoder.decode(null, msg);
				}

				@Override
				public void onStart(boolean sucess) {
					Logger.debug(TAG, "mUdpServer started:" + sucess);
					// Unlike the TCP service, the flag is updated after this hook, so
					// isServerStarted still returns the old value inside onServerStartFinish.
					TTUdpService.this.onServerStartFinish(sucess);
					mIsStarted = sucess;
				}

			};

			mUdpServer.start(mUdpLocalAddr);
		}
	}

	@Override
	public void stopClientConnections() {
		// UDP is connectionless, so there are no client connections to close.
		return;// do not support
	}

	@Override
	public void stopServer() {
		Logger.debug(TAG, "stop");
		synchronized (locker) {
			if (mUdpServer != null)
				mUdpServer.stop();
			mIsStarted = false;
		}
	}

	@Override
	public boolean isServerStarted() {
		return mIsStarted;
	}

	@Override
	public int getClientsCount() {
		// No connections are tracked, so this is always 0.
		return 0;
	}

	@Override
	public NetAddress getLocalServerAddr() {
		return null;
	}

}
