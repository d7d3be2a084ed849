/*
 * Provides a connectionless UDP form of the service. startServer wraps a UdpBroadcaster in a
 * NetworkService bound to mUdpLocalAddr, and every datagram it receives is handed to the inherited
 * mDecoder with a null connection. Outgoing packets go through sendUdp on that same service, so
 * startServer must run first. Connection-oriented operations are refused or return fixed values.
 */
package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.NetworkService;
import com.solletia.tuitui.network.serveable.EndpointAddress;
import com.solletia.tuitui.network.serveable.UdpBroadcaster;

/***
 * Udp服务，很多方法将不支持
 */
public class TTUdpService extends TTServiceBase {

	static final String TAG = "TTUdpService";

	boolean mIsStarted = false;

	private NetworkService mUdpServer;

	private EndpointAddress mUdpLocalAddr;

	private Integer locker = 0;

	@Override
	public TTConnection connect(EndpointAddress addr) {
		throw new UnsupportedOperationException(
				"udp service do not support connect");
	}

	public void sendUdp(UdpPacket msg) {
		TTLogger.debug(TAG, "sendUdp msg:" + msg);
		// Uses the service created by startServer; before the first start mUdpServer is still
		// null.
		this.mUdpServer.sendUdp(msg);
	}

	public void setUdpLocalAddr(EndpointAddress addr) {
		this.mUdpLocalAddr = addr;
	}

	@Override
	public void startServer() {
		synchronized (locker) {
			TTLogger.debug(TAG, "start");
			if (this.mIsStarted) {
				TTLogger.debug(TAG, "already started");
				throw new IllegalStateException("already started");
			}
			if (mUdpServer != null)
				mUdpServer.stop();

			mUdpServer = new NetworkService(new UdpBroadcaster()) {

				@Override
				public void onReceiveUdp(UdpPacket msg) {
					// UDP has no connection object, so the decoder is given null in its place.
					mDecoder.decode(null, msg);
				}

				@Override
				public void onStart(boolean sucess) {
					TTLogger.debug(TAG, "mUdpServer started:" + sucess);
					// Unlike the TCP service, this hook runs before mIsStarted is updated, so
					// isServerStarted still reports the previous value inside onServerStartFinish.
					TTUdpService.this.onServerStartFinish(sucess);
					mIsStarted = sucess;
				}

			};

			mUdpServer.start(mUdpLocalAddr);
		}
	}

	@Override
	public void stopClientConnections() {
		return;// do not support
	}

	@Override
	public void stopServer() {
		TTLogger.debug(TAG, "stop");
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
		// UDP keeps no per-client connections, so the count is fixed at zero.
		return 0;
	}

	@Override
	public EndpointAddress getLocalServerAddr() {
		return null;
	}

}
