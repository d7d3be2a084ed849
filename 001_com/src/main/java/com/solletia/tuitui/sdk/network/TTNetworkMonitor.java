package com.solletia.tuitui.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.solletia.tuitui.util.TTLogger;

/**
 * 把系统的 Wi-Fi/热点广播换成 TTNetworkEvent。listen 的 mask：1 Wi-Fi 状态与连接，2 热点状态，4 扫描结果。
 */
public abstract class TTNetworkMonitor {

	static final String TAG = "TTNetworkMonitor";

	public static final int LISTEN_WIFI = 1;

	public static final int LISTEN_AP = 2;

	public static final int LISTEN_SCAN = 4;

	/** 系统的热点状态广播（隐藏 API） */
	static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	static final int AP_STATE_DISABLED = 11;

	static final int AP_STATE_ENABLED = 13;

	static final int AP_STATE_FAILED = 14;

	private BroadcastReceiver mReceiver;

	public synchronized void listen(Context ctx, int mask) {
		if (mReceiver != null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		if ((mask & LISTEN_WIFI) != 0) {
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		}
		if ((mask & LISTEN_AP) != 0) {
			filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
		}
		if ((mask & LISTEN_SCAN) != 0) {
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TTNetworkEvent ev = toEvent(context, intent);
				if (ev != null) {
					ev.firstEvent = isInitialStickyBroadcast();
					onTTNetworkEvent(context, ev);
				}
			}
		};
		ctx.registerReceiver(mReceiver, filter);
	}

	public synchronized void stopListen(Context ctx) {
		if (mReceiver != null) {
			try {
				ctx.unregisterReceiver(mReceiver);
			} catch (Exception e) {
				TTLogger.error(TAG, "stopListen exp:" + e.getMessage());
			}
			mReceiver = null;
		}
	}

	static TTNetworkEvent toEvent(Context ctx, Intent intent) {
		String action = intent.getAction();
		TTNetworkEvent ev = null;
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_ENABLED) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_WIFI_ENABLE);
			} else if (state == WifiManager.WIFI_STATE_DISABLED) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_WIFI_DISABLE);
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null && info.isConnected()) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_WIFI_CONNECTED);
				ev.ssid = WifiAPUtil.getCurSSID(ctx);
			} else if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_WIFI_DISCONNECTED);
			}
		} else if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra("wifi_state", -1);
			if (state == AP_STATE_ENABLED) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_AP_CREATED);
			} else if (state == AP_STATE_DISABLED) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_AP_CLOSED);
			} else if (state == AP_STATE_FAILED) {
				ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_AP_FAILED);
			}
			if (ev != null) {
				WifiConfiguration conf = WifiAPUtil.getWifiApConfiguration(ctx);
				ev.ssid = conf == null ? null : conf.SSID;
			}
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			ev = new TTNetworkEvent(TTNetworkEvent.NetworkEvent.EV_AP_SCANED);
			ev.apList = WifiAPUtil.getWifiManager(ctx).getScanResults();
		}
		return ev;
	}

	public abstract void onTTNetworkEvent(Context ctx, TTNetworkEvent event);
}
