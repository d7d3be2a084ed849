/*
 * Gives chat code the service, the device list, the current device and a four-field movie info
 * send.
 */
package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.core.tuitui.TTService;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public interface TTChatHost {

	/**
	 * 先直接传递参数，之后在完善
	 */
	void sendMovieInfo(String recvName, String recvRank,
			String recvHash, String recvMark);

	TTService getService();

	List<TTDevice> getDevices();

	TTDevice getCurrentDevice();
}
