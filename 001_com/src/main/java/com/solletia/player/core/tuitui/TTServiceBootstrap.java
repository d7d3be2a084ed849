/*
 * Subclass of the SDK's TTBootstrap that TTService builds with itself; each SDK callback becomes
 * the matching notify call on service.mObserverable. A few callbacks do more. Incoming chat
 * resources and some receive-task states are written to service.mHistoryManager. Scanned APs can
 * also raise a notification. TCP start and an agreed connection re-apply the auto-receive-big-file
 * setting. Messages of MSG_TYPE_TEXT_HASH type are parsed as SelectionItemVideo JSON and a link
 * built from them goes to QvodHashDispatcher. Because of the history writes, these callbacks must
 * not arrive before TTService.init has created the history manager.
 */
package com.solletia.player.core.tuitui;

import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.QvodHashDispatcher;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.TTBootstrap;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.network.TTSoftAp;

import java.util.List;

/**
 * 将SDK回调转发给 {@link TTServiceObserverable} 的实现类
 */
class TTServiceBootstrap extends TTBootstrap {

	private static final String TAG = "TTService";

	/** TEXT_HASH类型的消息 */
	private static final int MSG_TYPE_TEXT_HASH = 5;

	/**
	 * Back reference used for the observable, the history manager, the notification and the
	 * big-file setting.
	 */
	final TTService service;

	TTServiceBootstrap(TTService tuiTuiService) {
		this.service = tuiTuiService;
	}

	/**
	 * 校验消息
	 * 
	 * <li>消息是TEXT_HASH则生成qvod hash并提交
	 * 
	 * @param msg
	 */
	private void checkMessage(TTChatMessage msg) {
		AppLog.info(TAG, "checkMesasge");
		// Only MSG_TYPE_TEXT_HASH messages are handled. A parse failure or any other exception is
		// logged and swallowed, so onNewChatResource still completes.
		if (msg.getType() == MSG_TYPE_TEXT_HASH) {
			AppLog.info(TAG, "msg is TEXT_HASH");
			try {
				SelectionItemVideo selectionItemVideo = JacksonUtils
						.shareJacksonUtils().parseJson2Obj(msg.getContent(),
								SelectionItemVideo.class);

				// Example: name "a.mp4", fileSize 100 and hash "h" give the scheme prefix followed
				// by "100|h|a.mp4|".
				String qvodhash = makeQvodHash(selectionItemVideo.name,
						selectionItemVideo.fileSize, selectionItemVideo.hash);
				AppLog.info(TAG, "qvodHash:" + qvodhash);
				QvodHashDispatcher.getInstance().dispatch(qvodhash);
			} catch (Exception e) {
				AppLog.error(TAG, "cant get qvodhash:" + e.getMessage());
			}

		}
	}

	private String makeQvodHash(String name, long size, String hash) {
		// Returns null when the name or hash is empty; otherwise size, hash and name are joined by
		// bars, with a trailing bar.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(hash)) {
			return null;
		}
		return "qvod://" + size + "|" + hash + "|" + name + "|";
	}

	@Override
	public void onAgreeConnect(TTConnection connection, TTDevice server,
			List<TTDevice> clients) {
		service.mObserverable.notifyAgreeConnect(connection, server, clients);
		// Observers are told first; the big-file preference is then re-applied for the new
		// connection.
		service.checkAutoRecvBigFile();
	}

	@Override
	public void onApClosed(boolean isClosed) {
		service.mObserverable.notifyApClosed(isClosed);
	}

	@Override
	public void onApCreated(boolean isCreated) {
		service.mObserverable.notifyApCreated(isCreated);
	}

	@Override
	public void onApScaned(List<TTSoftAp> softAps) {
		service.mObserverable.notifyApScaned(softAps);
		// Observers receive the list before showNotification, which does nothing when
		// notifications are turned off.
		service.showNotification(softAps);
	}

	@Override
	public void onCatStatusChanged(TTConnection connection,
			TTDevice requestedNewDevice) {
		// Reads the device's cat status only to log it before forwarding.
		AppLog.info(TTService.TAG_CAT, "接收猫眼状态:"+requestedNewDevice.getCatStatus());
		service.mObserverable.notifyCatStatusChanged(connection,
				requestedNewDevice);
	}

	@Override
	public void onCloseRoom(TTDevice server) {
		service.mObserverable.notifyRoomClosed(server);
	}

	@Override
	public void onConnectApFinished(boolean isFinished) {
		service.mObserverable.notifyConnectApFinished(isFinished);
	}

	@Override
	public void onConnectToSvrFailed(int errorCode) {
		service.mObserverable.notifyConnectSvrFailed(errorCode);
	}

	@Override
	public void onConnectionDisconnected(TTConnection connector,
			boolean isServer) {
		service.mObserverable.notifyDisconnected(connector, isServer);
	}

	@Override
	public void onDeviceIntoRoom(TTDevice newLan) {
		AppLog.info(TTService.TAG_CAT, "设备进入房间:"
				+ newLan);
		service.mObserverable.notifyDeviceIntoRoom(newLan);
	}

	@Override
	public void onDeviceLeaveRoom(TTDevice newLan) {
		AppLog.info(TTService.TAG_CAT, "设备离开房间:"
				+ newLan);
		service.mObserverable.notifyDeviceLeaveRoom(newLan);
	}

	@Override
	public void onDeviceScaned(TTDevice sender, List<TTDevice> deviceList) {
		service.mObserverable.notifyDeviceScaned(sender, deviceList);
	}

	@Override
	public void onNewChatResource(TTConnection connection, TTChatMessage msg) {
		AppLog.info(TAG,"onNewChatResource");

		// Observers are notified before the message is saved to history and before the hash check
		// runs.
		service.mObserverable.notifyNewChatResource(connection, msg);

		// 保存历史记录
		service.mHistoryManager.save(msg);
		checkMessage(msg);
	}

	@Override
	public void onNewConnecton(TTConnection connector) {
		service.mObserverable.notifyNewConnection(connector);
	}

	@Override
	public void onRecvAskCatTakePic(TTDevice targetCat) {
		service.mObserverable.notifyRecvAskCatTakePic(targetCat);
	}

	@Override
	public void onRecvTaskStatusChanged(TTTaskInfo taskInfo) {
		service.mObserverable.notifyRecvTaskStatusChanged(taskInfo);
		// The two checks are independent. CLIENT_CAN_DOWNLOAD saves the task's message as a new
		// history entry. The first RUNNING update replaces the stored entry so that it carries the
		// file save path.
		if (taskInfo.status == TTTaskInfo.TaskStatus.CLIENT_CAN_DOWNLOAD) {
			service.mHistoryManager.save(taskInfo.msg);
		}

		if (taskInfo.status == TTTaskInfo.TaskStatus.RUNNING && taskInfo.isFirstRecv) {
			AppLog.info(TAG,"第一次接收， 更新文件保存路径:"+taskInfo.msg);
			service.mHistoryManager.update(taskInfo.msg);
		}
	}

	@Override
	public void onRecvTcpServerClosed(TTDevice server) {
		AppLog.info(TAG, "onTcpServerClosed");
		service.mObserverable.notifyRecvTcpServerClosed(server);
	}

	@Override
	public void onRequestConnect(TTConnection connector,
			TTDevice requestedDevice, boolean isNewDevice) {
		service.mObserverable.notifyRequestConnect(connector, requestedDevice,
				isNewDevice);
	}

	@Override
	public void onRequestScanDevice(TTDevice device) {
		service.mObserverable.notifyRequestScanDevice(device);
	}

	@Override
	public void onRoomFull(TTDevice server) {
		service.mObserverable.notifyRoomFull(server);
	}

	@Override
	public void onRoomInfoReceived(TTConnection connector, TTDevice server,
			List<TTDevice> devices) {
		AppLog.info(TAG, "onRoomInfoReceived");
		service.mObserverable
				.notifyRecvRoomInfo(connector, server, devices);
	}

	@Override
	public void onSendTaskStatusChanged(TTTaskInfo taskInfo) {
		service.mObserverable.notifySendTaskStatusChanged(taskInfo);
	}

	@Override
	public void onStartHttpFinished(boolean isSuc) {
		service.mObserverable.notifyStartHttppFinished(isSuc);
	}

	@Override
	public void onStartTcpFinished(boolean isSuc) {
		service.mObserverable.notifyStartTcpFinished(isSuc);
		// Re-reads the auto-receive-big-file preference each time the TCP server finishes
		// starting, whatever isSuc is.
		service.checkAutoRecvBigFile();
	}

	@Override
	public void onStartUdpFinished(boolean isSuc) {
		service.mObserverable.notifyStartUdpFinished(isSuc);
	}

	@Override
	public void onWifiEnableChanged(boolean enabled) {
		service.mObserverable.notifyWifiEnableChanged(enabled);

	}

}
