package com.solletia.tuitui.sdk.plugins;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public interface TTPluginEventListener {

	/**
	 * get raw cmd data sent from other side
	 */
	void onNewCmd(TTCmd cmd);

	/**
	 * notify finish partially or totally, and with which cmd
	 * 
	 * @param status
	 * @param cmd
	 */
	void onSendCmdFinished(boolean status, TTCmd cmd);

	/**
	 * get devices connected
	 * 
	 * @param devices
	 */
	void onGetMembers(List<TTDevice> devices);

	void onNewDeviceConnected(TTDevice device);

	void onDeviceDisconnected(TTDevice device);

	/**
	 * notify by app
	 */
	void onRoomClosed();
}
