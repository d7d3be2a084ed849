package com.solletia.player.core.tuitui.webtt;

/**
 * Sends WebTTMsgs to the web room and hands back their results.
 */
public interface WebTTMsgSender {

	void addTask(WebTTMsg msg);

	interface OnMsgSendResponse {
		/**
		 * error 0 on success; data is what the room answered (thumbnail, share list), params any
		 * further values.
		 */
		void onTTResponse(int error, WebTTMsg msg, Object data, Object... params);
	}
}
