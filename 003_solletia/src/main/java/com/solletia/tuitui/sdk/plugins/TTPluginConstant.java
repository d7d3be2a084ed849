package com.solletia.tuitui.sdk.plugins;

public class TTPluginConstant {
	/**
	 * tuitui service entry point
	 */
	public static final String ACTION_PLUGIN_ENTRY = "com.solletia.player.tuitui.PLUGIN_ENTRY";

	/**
	 * broadcast to query connected devices, this request will be responsed
	 * with {@link TTPluginConstant#ACTION_RSP_DEVICES}
	 */
	public static final String ACTION_REQ_DEVICES = "com.solletia.player.ACTION_REQ_DEVICES";

	/**
	 * broadcast including devicelist
	 */
	public static final String ACTION_RSP_DEVICES = "com.solletia.player.ACTION_RSP_DEVICES";

	/**
	 * broadcast when new device connected
	 */
	public static final String ACTION_RSP_DEVICE_IN = "com.solletia.player.ACTION_RSP_DEVICE_IN";

	/**
	 * broadcast when some device disconnected
	 */
	public static final String ACTION_RSP_DEVICE_OUT = "com.solletia.player.ACTION_RSP_DEVICE_OUT";

	/**
	 * broadcast when room is closed
	 */
	public static final String ACTION_RSP_ROOM_CLOSED = "com.solletia.player.ACTION_RSP_ROOM_CLOSED";

	public static final String KEY_ROOM_MEMBER_LIST = "room_member_list";

	public static final String KEY_ROOM_MEMBER = "room_member";

	public static final int PLUGIN_TYPE_GAME = 0;
}
