package com.solletia.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化, 每次变化交给 onNetworkChanged. 注册时系统立即发来当前状态, 该次 firstReceived 为 true.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	private boolean received;
	private int networkType = -1;

	/**
	 * @param networkType 关注的网络类型(ConnectivityManager.TYPE_*)
	 */
	public void register(Context context, int networkType) {
		this.networkType = networkType;
		received = false;
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			Log.e("NetworkChangeReceiver", "not registered");
		}
	}

	public int getNetworkType() {
		return networkType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		NetworkEvent.Event type;
		if (info == null || !info.isConnected()) {
			type = NetworkEvent.Event.EV_DISCONNECTED;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			type = NetworkEvent.Event.EV_WIFI_CONNECTED;
		} else {
			type = NetworkEvent.Event.EV_MOBILE_DATA_CONNECTED;
		}
		boolean first = !received;
		received = true;
		onNetworkChanged(context, new NetworkEvent(type, first));
	}

	public void onNetworkChanged(Context context, NetworkEvent event) {
	}
}
