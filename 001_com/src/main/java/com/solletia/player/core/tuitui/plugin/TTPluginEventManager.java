package com.solletia.player.core.tuitui.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.plugins.TTPluginConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The player side of the TuiTui plug-in API: answers a plug-in's ACTION_REQ_DEVICES with the
 * room's devices, and broadcasts devices coming in, going out and the room closing (told by
 * TTUIController's service observer).
 */
public class TTPluginEventManager {
	static final String TAG = "TTPluginEventManager";

	private final Context mContext;
	private final TTService mService;
	private BroadcastReceiver mReceiver;

	public TTPluginEventManager(Context context, TTService service) {
		mContext = context.getApplicationContext();
		mService = service;
	}

	/** 开始应答插件的请求 */
	public void registerCallerBroadcast() {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TTPluginConstant.ACTION_REQ_DEVICES.equals(intent.getAction())) {
					sendDevices();
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(TTPluginConstant.ACTION_REQ_DEVICES), "com.solletia.player.permission.SUITE_BROADCAST", null);
	}

	public void unregisterCallerBroadcast() {
		if (mReceiver == null) {
			return;
		}
		mContext.unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	/** 回应当前房间的设备列表: the owner's clients, or on a member's phone the room's other devices */
	void sendDevices() {
		List<TTDevice> devices = mService == null ? null : mService.isTcpServerStarted()
				? mService.getConnectedDevices() : mService.getOtherConnectedClientsNoLocal();
		ArrayList<TTDevice> list = devices == null ? new ArrayList<TTDevice>() : new ArrayList<TTDevice>(devices);
		AppLog.info(TAG, "sendDevices:" + list.size());
		Intent rsp = new Intent(TTPluginConstant.ACTION_RSP_DEVICES);
		rsp.putParcelableArrayListExtra(TTPluginConstant.KEY_ROOM_MEMBER_LIST, list);
		mContext.sendBroadcast(rsp);
	}

	/** 设备进入房间 */
	public void sendDeviceConnected(TTDevice device) {
		sendMember(TTPluginConstant.ACTION_RSP_DEVICE_IN, device);
	}

	/** 设备离开房间 */
	public void sendDeviceDisconnected(TTDevice device) {
		sendMember(TTPluginConstant.ACTION_RSP_DEVICE_OUT, device);
	}

	void sendMember(String action, TTDevice device) {
		Intent intent = new Intent(action);
		intent.putExtra(TTPluginConstant.KEY_ROOM_MEMBER, (Parcelable) device);
		mContext.sendBroadcast(intent);
	}

	/** 房间关闭 */
	public void sendRoomClosed() {
		mContext.sendBroadcast(new Intent(TTPluginConstant.ACTION_RSP_ROOM_CLOSED));
	}
}
