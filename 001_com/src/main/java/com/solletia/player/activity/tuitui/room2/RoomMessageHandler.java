/*
 * Dispatches the room controller's timer messages on this handler's thread, calling the matching
 * timeout, exit-check or retry method.
 */
package com.solletia.player.activity.tuitui.room2;

import android.os.Handler;
import android.os.Message;

/**
 * <p>
 * handler的核心，
 * <li>timeout处理
 * <li>转交消息
 * </p>
 * 
 */
class RoomMessageHandler extends Handler {
	final RoomController controller;

	RoomMessageHandler(RoomController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		// While a listener exists and reports it is not ready, messages are dropped rather than
		// deferred; codes 5 and anything above 7 are always ignored.
		if (controller.listener == null || controller.listener.isReady()) {
			switch (msg.what) {
			case 1:
				controller.onConnectTimeout();
				break;

			case 2:
				controller.onHeartbeatTimeout();
				break;

			case 3:
				controller.onEnterRoomTimeout();
				break;

			case 4:
				controller.onUserExitCheck();
				controller.refreshClients();
				break;

			case 6:
				controller.onPingTimeout();
				break;
			case 7: 
				controller.onRetry();
				break;
			default:
				break;
			}
		}
	}
}
