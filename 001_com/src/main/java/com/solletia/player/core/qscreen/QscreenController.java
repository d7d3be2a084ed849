package com.solletia.player.core.qscreen;

import android.os.Handler;
import android.os.Looper;

import com.solletia.nscreen.client.PeerClientAdapter;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.widget.adapter.data.QScreenStatusItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置已连接投屏设备的 Wi-Fi：查询它所在的网络、它能看到的网络，并让它连接其中之一
 */
public class QscreenController {

	private static QscreenController instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RemoteWifiListener listener;

	public static synchronized QscreenController getInstance() {
		if (instance == null) {
			instance = new QscreenController();
		}
		return instance;
	}

	private PeerClientAdapter adapter() {
		return PeerClientAdapter.getInstance(PlayerApplication.getAppContext());
	}

	public void setListener(RemoteWifiListener listener) {
		this.listener = listener;
	}

	public void queryRemoteWifiSsid() {
		new Thread("QueryRemoteSsid") {
			@Override
			public void run() {
				final String ssid = adapter().getRemoteWiFiSSID();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetRemoteWifiSSID(ssid);
						}
					}
				});
			}
		}.start();
	}

	/** Has the device scan, then reads its networks: one "ssid;security;level" line each. */
	public void queryRemoteWifiList() {
		new Thread("QueryRemoteWifi") {
			@Override
			public void run() {
				PeerClientAdapter adapter = adapter();
				adapter.scanRemoteWiFi();
				final String list = adapter.getRemoteAllWiFiList();
				if (list == null) {
					return;
				}
				final List<QScreenStatusItem> items = parseWifiList(list);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetRemoteWifiList(items);
						}
					}
				});
			}
		}.start();
	}

	static List<QScreenStatusItem> parseWifiList(String list) {
		List<QScreenStatusItem> items = new ArrayList<QScreenStatusItem>();
		for (String line : list.split("\n")) {
			String[] fields = line.split(";");
			if (fields.length < 2 || fields[0].length() == 0) {
				continue;
			}
			QScreenStatusItem item = new QScreenStatusItem();
			item.ssid = fields[0];
			item.security = fields[1];
			try {
				item.level = fields.length > 2 ? Integer.parseInt(fields[2].trim()) : 0;
			} catch (NumberFormatException e) {
				item.level = 0;
			}
			items.add(item);
		}
		return items;
	}

	/** Has the device join the network, with the password the user gave. */
	public void connectWifi(final QScreenStatusItem item) {
		new Thread("ConnectRemoteWifi") {
			@Override
			public void run() {
				adapter().startWiFi(item.ssid, item.password == null ? "" : item.password, item.security);
			}
		}.start();
	}
}
