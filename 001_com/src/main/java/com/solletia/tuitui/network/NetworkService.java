package com.solletia.tuitui.network;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.serveable.EndpointAddress;
import com.solletia.tuitui.network.serveable.TransportListener;
import com.solletia.tuitui.network.serveable.TransportService;
import com.solletia.tuitui.util.TTLogger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 把传输层 (TransportService) 的会话 ID 换成 TTConnection，并把传输层事件交给业务层的回调。
 * 子类覆盖需要的 on* 回调。
 */
public class NetworkService {

	static final String TAG = "TTNetworkService";

	private final TransportService mTransport;

	private final Hashtable<Long, TTConnection> mConnections = new Hashtable<Long, TTConnection>();

	/** 正在本线程里调用 connect：其间报来的连接是本机发起的 */
	private volatile Thread mConnectingThread;

	public NetworkService(TransportService transport) {
		mTransport = transport;
		mTransport.setListener(new TransportListener() {

			@Override
			public void onStarted(boolean success) {
				onStart(success);
			}

			@Override
			public void onConnected(long id, boolean success, EndpointAddress remote) {
				boolean outgoing = mConnectingThread == Thread.currentThread();
				// 服务端只报成功的连接；HTTP 客户端在会话开始前报 success=false，结果随后以数据给出
				if (!success && !outgoing) {
					return;
				}
				TTConnection conn = new TTConnection(NetworkService.this, id, !outgoing, remote);
				if (outgoing) {
					conn.setStatus(0);
				}
				mConnections.put(id, conn);
				onNewConnection(conn);
			}

			@Override
			public void onClosed(long id) {
				TTConnection conn = mConnections.remove(id);
				if (conn != null) {
					onConnectionDisconnected(conn);
				}
			}

			@Override
			public void onReceived(long sourceId, EncodedPacket data) {
				TTConnection conn = mConnections.get(sourceId);
				if (conn == null) {
					TTLogger.error(TAG, "onReceived no connection for id:" + sourceId);
					return;
				}
				NetworkService.this.onReceived(conn, data);
			}

			@Override
			public void onUdpReceived(UdpPacket msg) {
				onReceiveUdp(msg);
			}

			@Override
			public void onStopped() {
				TTLogger.info(TAG, "transport stopped");
			}

			@Override
			public void onError() {
				TTLogger.error(TAG, "transport error");
			}
		});
	}

	public void start(EndpointAddress local) {
		mTransport.start(local);
	}

	public void stop() {
		mTransport.stop();
		mConnections.clear();
	}

	/**
	 * 连接远端，失败时回调 onConnectSvrFailed 并返回 null
	 */
	public synchronized TTConnection connect(EndpointAddress remote) {
		long id;
		mConnectingThread = Thread.currentThread();
		try {
			id = mTransport.connect(remote);
		} finally {
			mConnectingThread = null;
		}
		if (id == -1) {
			onConnectSvrFailed();
			return null;
		}
		return mConnections.get(id);
	}

	SendHandle send(TTConnection conn, EncodedPacket packet) {
		return mTransport.send(conn.getId(), packet);
	}

	public void sendUdp(UdpPacket msg) {
		mTransport.sendUdp(msg);
	}

	public void close(TTConnection conn) {
		mTransport.close(conn.getId());
	}

	/** 关闭所有连接 */
	public void closeAll() {
		for (TTConnection conn : new ArrayList<TTConnection>(mConnections.values())) {
			close(conn);
		}
	}

	public int getConnectionCount() {
		return mConnections.size();
	}

	public EndpointAddress getLocalServerAddr() {
		return mTransport.getLocalAddress();
	}

	int getTransportType() {
		return mTransport.getType();
	}

	public void onStart(boolean sucess) {
	}

	public void onNewConnection(TTConnection conn) {
	}

	public void onConnectionDisconnected(TTConnection conn) {
	}

	public void onConnectSvrFailed() {
	}

	public void onReceived(TTConnection conn, EncodedPacket msg) {
	}

	public void onReceiveUdp(UdpPacket msg) {
	}
}
