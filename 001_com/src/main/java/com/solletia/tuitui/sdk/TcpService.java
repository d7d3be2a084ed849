/*
 * Reacts to TCP service events for a TTBootstrap and keeps its client link mConnAsClient and its
 * incoming list mClientConnections in step before forwarding each event to the bootstrap. An
 * outgoing TCP connection makes this side a client that sends a join-room command. An incoming one
 * is tracked and watched with keep-alive checks. When the server finishes starting, the local
 * device is marked as room owner.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.network.ConnectionTag;
import com.solletia.tuitui.sdk.service.TTTcpService;
import com.solletia.tuitui.util.TTLogger;

class TcpService extends TTTcpService {

	final TTBootstrap bootstrap;

	TcpService(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void onConnectSvrFailed() {
		//Tcp服务连接失败
		super.onConnectSvrFailed();

		bootstrap.onConnectToSvrFailed(1);
	}

	@Override
	public void onConnectionDisconnected(TTConnection conn) {
		// 认证状态 3 表示已认证
		boolean isAuth = conn.getAuthState() == 3;
		TTLogger.log("TTBootstrap", "连接断开，是否已认证:" + isAuth + " conn:" + conn);
		// 连接类型 1 表示TCP连接
		if (conn.getConnType() == 1) {
			if (bootstrap.mConnAsClient == conn) {
				// 作为 Client 方: 清理客户端资源并停止发送keepAlive
				bootstrap.mConnAsClient = null;
				bootstrap.clearCilentResouce();
				bootstrap.stopSendKeepAlive();
			} else {
				if (isAuth) {
					ConnectionTag tag = (ConnectionTag) conn.getTag();
					// Only authenticated peers trigger sendIntoOrLeaveRoom(false, ...), using the
					// device from the connection's ConnectionTag, and this runs while conn is
					// still in mClientConnections.
					bootstrap.sendIntoOrLeaveRoom(false, tag.remoteDevice, conn);
				}
				// 重置为未认证
				conn.setAuthState(0);
				bootstrap.mClientConnections.remove(conn);
			}
		}
		bootstrap.onConnectionDisconnected(conn, isAuth);
	}

	@Override
	public void onNewConnection(TTConnection conn) {
		if (conn.getConnType() == 1) {
			if (!conn.isIncoming()) {//首先我连接了别人
				// 作为 Client 方: 准备用户信息并发送加入房间命令
				bootstrap.updateUserInfo();
				// Stored before the join command is sent, so the disconnect handler can recognise
				// this connection as the client link.
				bootstrap.mConnAsClient = conn;
				bootstrap.sendJoinRoomCmd(conn);
			} else { //别人连接了我
				// 作为 Server 方: 记录连接并开始检查keepAlive
				conn.setLastActiveTime(System.currentTimeMillis());
				bootstrap.mClientConnections.add(conn);
				bootstrap.startCheckKeepAlive();
			}
		} else if (conn.getConnType() == 2) {
			TTLogger.log("TTBootstrap", "新的HTTP连接");
		}
		bootstrap.onNewConnecton(conn);
	}

	@Override
	public void onServerStartFinish(boolean result) {
		TTLogger.log("TTBootstrap", "TCP服务 启动完成:" + result);
		bootstrap.updateUserInfo();
		bootstrap.mLocalDevice.setRoomOwner(true);
		bootstrap.onStartTcpFinished(result);
	}

}
