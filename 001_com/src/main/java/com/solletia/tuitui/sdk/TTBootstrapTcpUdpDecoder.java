/*
 * Handles each command decoded from TCP and UDP traffic and routes it into the bootstrap. Most
 * handlers branch on isTcpStarted: the device running the TCP server answers scan requests, admits
 * or refuses joiners, and relays chat messages, cat status and take-picture requests to its other
 * client connections, while a client updates its own device list and reports locally. Joining runs
 * as a request on the server, a reply, then agree on the client, which starts keep-alive; each
 * keep-alive only stamps the connection's last-seen time.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.network.ConnectionTag;
import com.solletia.tuitui.sdk.parser.TTTcpUdpDecoder;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;

import java.util.List;

class TTBootstrapTcpUdpDecoder extends TTTcpUdpDecoder {

	private TTBootstrap bootstrap;

	TTBootstrapTcpUdpDecoder(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void onAgreeConnect(TTConnection conn, TTDevice local,
			List<TTDevice> devices) {
		// Status 3 is also set by the server when it admits a connection, so both ends mark the
		// link the same way before the member list is updated and keep-alive starts.
		conn.setStatus(3);
		bootstrap.updateOtherMembers(local, devices);
		bootstrap.onAgreeConnect(conn, local, devices);
		bootstrap.startSendKeepAlive();
	}

	@Override
	public void onApCreatorScaned(TTDevice device) {
		TTLogger.debug("TTBootstrap", "\u626b\u63cf\u5230AP\u521b\u5efa\u8005");
		// Replies that arrive while the creator scan is not running are ignored; the scan is
		// stopped before connecting to the found device.
		if (bootstrap.mIsScaningApCreatorInterval) {
			bootstrap.stopScanApCreatorInterval();
			bootstrap.connectDevice(device);
		}
	}

	public void onCatStatusChanged(TTConnection conn, TTDevice remote) {
		// The server reports the change locally and relays it to each client connection except the
		// one it came from, so the sender does not get its own change back.
		if (bootstrap.isTcpStarted()) {
			bootstrap.onCatStatusChanged(conn, remote);
			// 转发给除了发来该消息的连接之外的所有连接
			for (TTConnection i : bootstrap.mClientConnections) {
				if (i != conn) {
					bootstrap.sendDeviceStatusChangedCmd(i,
							Protocol$MsgCmd$CmdType.CAT_STATUS_CHANGED, remote);
				}
			}
		} else {
			// 同步该device的状态到我的列表
			List<TTDevice> connectedClients = bootstrap.mOtherConnectedClients;
			// A client copies the new cat status onto the matching entries of its member list,
			// matched by equals, before reporting; with no match the list stays unchanged.
			for (TTDevice i : connectedClients) {
				if (i.equals(remote)) {
					i.setCatStatus(remote.getCatStatus());
				}
			}
			bootstrap.onCatStatusChanged(conn, remote);
		}
	};

	@Override
	public void onCatTakePic(TTConnection conn, TTDevice device,
			String targetGuid) {
		super.onCatTakePic(conn, device, targetGuid);
		TTLogger.debug(
				"TTBootstrap",
				"\u6536\u5230\u732b\u773c\u62cd\u7167\u8bf7\u6c42: " + "\u6765\u81ea remote:" + device + " targetGuid:"
						+ targetGuid);

		// On the server, a request without a target is only logged, a target equal to the server's
		// own guid, ignoring case, is handled here, and any other target is sent on as a command
		// with the original requester as the device.
		if (bootstrap.isTcpStarted()) {
			TTLogger.debug("TTBootstrap", "\u6536\u5230\u732b\u773c\u62cd\u8bf7\u6c42\uff0ctcp \u670d\u52a1\uff0c\u68c0\u67e5\u662f\u5426\u9700\u8981\u8f6c\u53d1");
			if (targetGuid == null) {
				TTLogger.debug("TTBootstrap", "\u6ca1\u6709targetGuid");
			} else {
				// 如果targetGuid为服务器本地的，则不转发
				if (bootstrap.mLocalDevice.getGuid().equalsIgnoreCase(
						targetGuid)) {
					TTLogger.debug("TTBootstrap", "targetGuid\u4e3a\u670d\u52a1\u5668\u672c\u8eab\uff0c\u4e0d\u8f6c\u53d1");
					bootstrap.onRecvAskCatTakePic(device);
				} else { // 转发给targetGuid
					bootstrap.sendCmdViaTcpAsServer(Protocol$MsgCmd$CmdType.CAT_TAKE_PIC,
							0, targetGuid, device, true);
				}
			}
		} else { // 不是服务器，直接处理
			// A client handles each request it receives without checking the target.
			bootstrap.onRecvAskCatTakePic(device);
		}

	};

	@Override
	public void onCloseRoom(TTDevice device) {
		bootstrap.onCloseRoom(device);

	}

	public void onDeviceIntoRoom(TTDevice device) {
		// The device is added before the callback, so the callback already sees it in the list.
		bootstrap.addDeviciceForClient(device);
		bootstrap.onDeviceIntoRoom(device);
	};

	public void onDeviceLeaveRoom(TTDevice device) {
		// 去掉该设备
		bootstrap.removeDeviceForClient(device);
		// The device is removed, then its HTTP tasks are dropped by guid, then the callback runs,
		// so listeners do not see the departed device.
		bootstrap.removeClientHttpTasks(device.getGuid());
		bootstrap.onDeviceLeaveRoom(device);
	};

	@Override
	public void onDeviceScaned(TTDevice local, List<TTDevice> scanDevices) {
		bootstrap.onDeviceScaned(local, scanDevices);
	}

	@Override
	public void onKeepAlive(TTConnection conn) {
		boolean isTcpServer = conn.isServer();
		// 更新 timeStamp
		ConnectionTag tag = (ConnectionTag) conn.getTag();
		// Without a tag or remote device the heartbeat is dropped and the keep-alive time is left
		// unchanged; otherwise the current time in milliseconds is stored.
		if (tag != null && tag.remoteDevice != null) {
			// 更新KeepAlive状态
			long timeSpan = System.currentTimeMillis();
			TTLogger.info("TTBootstrap#KeepAlive", "\u6536\u5230\u5fc3\u8df3:"
					+ tag.remoteDevice.getDeviceModel() + " server:"
					+ isTcpServer + " timeSpan:" + timeSpan);
			conn.setKeepAliveTime(timeSpan);
		}
	};

	@Override
	public void onNewChatResource(TTConnection conn, TTChatMessage res) {
		TTLogger.debug("TTBootstrap", "\u6536\u5230\u6d88\u606f:" + res);
		TTChatMessage resClone = null;

		// 如果开启了服务，则需要转发资源,如果conn是服务的一部分，转发给其他客户端
		if (bootstrap.isTcpStarted() && bootstrap.mClientConnections.size() > 0) {
			try {
				resClone = res.clone();
				// 因为resClone要转发，要使用它的远程ID
				resClone.setId(resClone.getRemoteMessageId());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		bootstrap.handleRecvdMessage(res);

		// File messages go to the download list instead of the chat callback; other messages are
		// reported right away.
		if (res.isTypeFile()) { // 只有文件类型的消息才执行下载
			TTLogger.debug("TTBootstrap", "\u8be5\u6d88\u606f\u5305\u542b\u8d44\u6e90\u4e0b\u8f7d\uff0c\u52a0\u5165\u5230\u5217\u8868\u4fdd\u5b58 msg:" + res + " remoteGUID:"
					+ res.getRemoteDevice().getGuid() + " device:"
					+ res.getRemoteDevice().getDeviceModel());
			// 创建一个task加入到下载管理项目
			bootstrap.addDownloadTask(conn, res);
		} else {
			bootstrap.onNewChatResource(conn, res);
		}

		// 转发
		if (bootstrap.isTcpStarted()) {
			TTLogger.debug("TTBootstrap", "\u8f6c\u53d1\u6d88\u606f");
			for (TTConnection c : bootstrap.mClientConnections) {
				if (c != conn) {
					try {
						bootstrap.sendResourceWithQueue(c, resClone,
								resClone.getRemoteDevice(), true);
					} catch (Exception e) {
						e.printStackTrace();
						TTLogger.error("TTBootstrap", "sendResourceWithQueue close exp:"
								+ e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void onRecvTcpServerClosed(TTDevice serverInfo) {
		bootstrap.onRecvTcpServerClosed(serverInfo);
	}

	@Override
	public void onRequestConnect(TTConnection conn, TTDevice remote) {
		// 为其分配deviceIdOnServer

		remote.setIdOnServer(bootstrap.mIdGenerator.newDeviceId());
		boolean agree = true;
		// Refused only when the client count is above the maximum: with a maximum of 4, a count of
		// 5 refuses and a count of 4 admits.
		if (bootstrap.mTcpService.getClientsCount() > bootstrap.mMaxRoomMemberCount) { // 不同意
			agree = false;
			TTLogger.debug("TTBootstrap", "\u623f\u95f4\u5df2\u6ee1 \u6700\u591a:" + bootstrap.mMaxRoomMemberCount);
			// 回复客户端房间已满
			bootstrap.replyRoomFullCmd(conn);
			// 中断连接
			bootstrap.closeConnection(conn, 500);
		} else { // 可以加入
			TTLogger.debug("TTBootstrap", "\u540c\u610f\u8fde\u63a5");
			// An admitted joiner gets status 3, the join reply with the current device list, and
			// the other members are told it entered.
			conn.setStatus(3);
			// 回复客户端，加入交流房间
			bootstrap.replyJoinRoomCmd(conn, true, bootstrap
					.getConnectedDevices());
			bootstrap.sendIntoOrLeaveRoom(true, remote, conn);
		}
		// The bootstrap is notified in both cases, with agree telling which one happened.
		bootstrap.onRequestConnect(conn, remote, agree);
	}

	@Override
	public void onRequestScanApCreator(TTDevice remote) {
		TTLogger.debug("TTBootstrap", "\u63a5\u6536\u5230\u626b\u63cf\u70ed\u70b9\u521b\u5efa\u8005 :" + remote.getHost());
		// Only the TCP server answers creator scans, replying to the requester's host and UDP
		// port.
		if (bootstrap.isTcpStarted()) { // 是服务器才要回复
			// 回复
			bootstrap.replyScanApCreatorRequest(remote.getHost(),
					remote.getUdpPort());
		}
	}

	@Override
	public void onRequestScanDevice(TTDevice remote) {
		// Every device reports a scan request, but only the server replies to it.
		bootstrap.onRequestScanDevice(remote);
		if (bootstrap.isTcpStarted()) { // 是服务器才要回复
			// 回复
			bootstrap.replyScanDeviceRequest(remote.getHost(),
					remote.getUdpPort());
		}
	}

	@Override
	public void onRoomFull(TTDevice serverDevice) {
		bootstrap.onRoomFull(serverDevice);
	}

	@Override
	public void onRoomInfoReceived(TTConnection conn, TTDevice local,
			List<TTDevice> devices) {
		// The member list is updated before the callback, in the same order as on agree.
		bootstrap.updateOtherMembers(local, devices);
		bootstrap.onRoomInfoReceived(conn, local, devices);
	}

}
