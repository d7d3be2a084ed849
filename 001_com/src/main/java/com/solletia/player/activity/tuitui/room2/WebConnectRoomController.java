/*
 * Receives web connection callbacks for a room and keeps the shared RoomController state
 * (connected, inRoom, roomInfo, clientList and timer messages) in step with them. Any failure, or
 * any disconnect that is not a redirect, goes through one reset path. That path either restarts
 * searching or notifies the listener. Disconnects can also report connection statistics on a
 * worker thread.
 */
package com.solletia.player.activity.tuitui.room2;

import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessageData;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.ThreadUtils;

import java.util.LinkedList;
import java.util.Map;

class WebConnectRoomController extends WebTTListenerStub {

	private static final String TAG = "TTWebConnectRoomController";

	final RoomController controller;
	/**
	 * Set to 4 once user info arrives, to 0 on connect or a successful room entry, and to 3 on a
	 * failed entry; onWebDisconnect reads it to choose houseStatus.
	 */
	public int step = 0;
	/**
	 * Set on each successful room entry; while it is still zero, the reported connection time is
	 * 0.
	 */
	long connectStartTime;

	WebConnectRoomController(RoomController controller) {
		this.controller = controller;
	}

	private void handleSystemMessage(final TTRspSystemMessage msg) {
		if (msg.info == null || msg.info.data == null || msg.info.data.isEmpty()) {
			return;
		}
		final WebTTRoomInfo roomInfo = this.controller.roomInfo;
		if (roomInfo == null) {
			return;
		}
		// Only the first data entry is acted on; type 301 copies the remaining room time, narrowed
		// to int, and refreshes its display.
		final TTRspSystemMessageData data = msg.info.data.get(0);
		switch (data.mesasgeType) {
		case 301: // 倒计时
			AppLog.error(TAG, "收到房间倒计时命令");
			roomInfo.roomLeftTime = (int) data.roomLeftTime;
			controller.refreshLeftTime();
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the state to a stats reason code. An available network gives 1 whatever the cause;
	 * otherwise connection reasons 2, 5 and 3 become 2, 3 and 10. Anything else gives
	 * Integer.MIN_VALUE, which tells onWebDisconnect to skip reporting.
	 */
	private int mapDisconnectReason() {
		if (NetworkUtils.isNetworkAvailable(controller.context)) {
			return 1;
		}
		switch (TTUIController.getInstance().getConnection()
				.getDisconnectReason()) {
		case 2:
			return 2;
		case 5:
			return 3;
		case 3:
			return 10;
		default:
			return Integer.MIN_VALUE;
		}
	}

	@Override
	public void onWebConnect(boolean success) {
		AppLog.info(TAG, "onWebConnect - Step: " + step + " - sucess:" + success);
		controller.connected = success;
		step = 0;
		if (!success) {
			// 连接失败，下线
			handleConnectionError();
		}
	}

	/**
	 * Shared reset path for failures. It clears the room state and the connect timeout (message 1)
	 * and resets the search. It then restarts searching if the controller is still in search mode;
	 * otherwise it tells the listener and marks the connection down.
	 */
	private void handleConnectionError() {
		AppLog.error(TAG, "connectionError 连接断开");
		controller.inRoom = false;
		controller.roomInfo = null;
		controller.clientList = null;
		controller.handler.removeMessages(1);
		controller.resetSearch();
		if (controller.isSearching()) {
			controller.startSearch();
		} else {
			if (controller.listener != null) {
				controller.listener.onDisconnected();
			}
			controller.setConnectState(false);
		}
	}

	@Override
	public void onWebIntoRoom(boolean success, WebTTRoomInfo info) {
		AppLog.info(TAG, "onWebIntoRoom - Step: " + step + " - sucess:"
				+ success);
		// 进入房间网络事件
		controller.connected = success;
		step = success ? 0 : 3;
		if (!success) {
			handleConnectionError();
		} else {
			connectStartTime = System.currentTimeMillis();
		}

	}

	@Override
	public void onWebGetUserInfo(boolean success, WebTTRoomInfo info) {
		AppLog.debug(TAG, "onWebGetUserInfo - Step: " + step + " - sucess:"
				+ success);
		if (success) {
			controller.userInfoCount++;
		}
		controller.connected = success;
		step = 4;
		controller.handler.removeMessages(3);
		controller.handler.removeMessages(1);
		controller.resetSearch();
		if (success) {
			controller.roomInfo = info;
			controller.inRoom = success;
			// Outside search mode the room counts as entered only while retries remain; with none
			// left, control falls to the error path below.
			if (!controller.isSearching() && controller.hasRetryLeft()) {
				if (controller.listener != null) {
					controller.listener.onRoomEntered();
				}
				controller.setConnectState(true);
			} else if (controller.isSearching()) {
				// /收到所有客户的信息，后端回复，
				controller.clientList = new LinkedList<TTRspGetUserInfoData>();
				for (Map.Entry<Integer, TTRspGetUserInfoData> entry : info.clients
						.entrySet()) {
					TTRspGetUserInfoData client = entry.getValue();
					// The user's own connection is skipped. Others with userSex below 3 go to the
					// front and the rest to the back, so sexes arriving in the order 1, 5, 2 end
					// up as 2, 1, 5.
					if(client.connectionID != info.connectionID)
					if (client.userSex < 3) {
						// 保存男女信息
						controller.clientList.addFirst(client);
					} else {
						controller.clientList.addLast(client);
					}
				}
				// 刷新UI界面
				controller.refreshClients();
				controller.refreshRoomView();
				if (controller.listener != null) {
					controller.listener.onClientsUpdated();
				}
				controller.setConnectState(true);
				AppLog.debug(TAG, "onWebGetUserInfo 进入房间成功");
			} else {
				handleConnectionError();
			}
		} else {
			handleConnectionError();
			AppLog.info(TAG, "onWebGetUserInfo 进入房间失败，当前不再搜索状态");
		}
	}

	@Override
	public void onWebDisconnect(boolean serverRedirect, boolean notify) {
		AppLog.info(TAG, "onWebDisconnect - Step: " + step
				+ " - serverRedirect:" + serverRedirect);
		if (notify) {
			// Example: a disconnect 4500 ms after room entry, with step at 4, reports connTime
			// 4500, houseStatus 2 and the mapped reason, and the report runs off the calling
			// thread.
			final int disconnReason = mapDisconnectReason();
			if (disconnReason != Integer.MIN_VALUE) {
				// Elapsed milliseconds since the last successful room entry, cast to int, or 0 if
				// no room entry has succeeded yet.
				final int connTime = connectStartTime == 0 ? 0
						: (int) (System.currentTimeMillis() - connectStartTime);
				final int houseStatus;
				if (step == 4) {
					houseStatus = 2;
				} else {
					houseStatus = 1;
				}
				ThreadUtils.execute(new Runnable() {

					@Override
					public void run() {
						StatsReporter.getInstance()
								.reportConnection(controller.context, connTime,
										disconnReason, houseStatus);
					}
				});
				AppLog.error(TAG, "onWebDisconnect 统计 houseStatus:" + houseStatus + " - connTime:" + connTime + " - disconnReason:" + disconnReason);
			}
		}
		// A server redirect keeps connected true and skips the reset, so the room state survives
		// the move.
		controller.connected = serverRedirect;
		if (!serverRedirect) {
			handleConnectionError();
		}
	}

	@Override
	public void onWebRecvSystemMsg(TTRspSystemMessage msg) {
		if (controller.isInRoomUi()) {
			handleSystemMessage(msg);
		}
	}
	
	@Override
	public void onWebUserExitRoom(TTRspSvrForwardExitRoom msg) {
		AppLog.error(TAG, "onWebUserExitRoom");
		if(!controller.isInRoomUi()) {
			AppLog.error(TAG, "onWebUserExitRoom 不在当前界面");
			return;
		}
		if(!controller.isSearching()) {
			AppLog.error(TAG, "onWebUserExitRoom 不在搜索状态");
			return;
		}
		WebTTRoomInfo roomInfo = this.controller.roomInfo;
		if(roomInfo == null) {
			AppLog.error(TAG, "onWebUserExitRoom 房间信息异常");
			return;
		}
		if(msg.info == null || msg.info.data == null || msg.info.data.size() == 0) {
			return;
		}
		TTRspGetUserInfoData user = roomInfo.getCilentById(msg.info.data.get(0).connectionID);
		controller.removeClient(user);
	}
}
