/*
 * Creates a Wi-Fi hotspot whose SSID is an encoded, prefixed name, joins such hotspots as an open
 * network, and picks them out of scan results. Two fields, mApStatus and mConnStatus, hold the
 * hotspot and connection state. The public calls and the broadcast handlers in the two nested
 * monitors both move these fields. createAP and connectAp often return before the outcome is
 * known, and the final result reaches the empty on* hooks from WifiApMonitor. Each monitor reads
 * and writes the manager's package-private fields directly, so they share one state with it.
 */
package com.solletia.tuitui.sdk.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.solletia.tuitui.util.ApNameCodec;
import com.solletia.tuitui.util.TTLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi ap管理，外部使用者需要继承这个类 实现回调函数
 */
public class TTWifiApManager {

	static final String TAG = "TTWifiApManager";

	/**
	 * Every hotspot of this kind carries this prefix before encoding; decodeApName rejects any
	 * decoded name that lacks it.
	 */
	static final String AP_PREIX = "TT - ";
	static final int AP_NAME_MAX_LEN = 32; // 热点SSID,最长32个字符

	private Context mCtx;
	/**
	 * Hotspot states, stored only in mApStatus. The connection states below reuse the values 0 to
	 * 2, so compare each field only with its own group.
	 */
	public static final int STATUS_ENABLING = 0;
	public static final int STATUS_ENABLED = 1;
	public static final int STATUS_DISABLING = 2;
	public static final int STATUS_DISABLED = 3;

	public static final int STATUS_CONNECTING = 0;
	public static final int STATUS_CONNECTED = 1;
	public static final int STATUS_NOT_CONNECTED = 2;

	int mApStatus = STATUS_DISABLED;
	int mConnStatus = STATUS_NOT_CONNECTED;

	/**
	 * Set only once the enable request has been accepted, and reported back when createAP finds
	 * the hotspot already enabled.
	 */
	String mSSIDToBeCreate = ""; // 想要创建的ssid
	String mSSIDToBeConnect = ""; // 要连接的
	WifiConfiguration mTTApConfig;

	ApScanMonitor mScanMonitor;
	WifiApMonitor mWifiApMonitor;

	private boolean mIsListenNetwork = false;
	/**
	 * Filled by saveAndCloseWifi before the hotspot starts. restoreWifiState reads it to turn
	 * station Wi-Fi back on.
	 */
	private boolean mWifiEnableBeforeCreateAp = false; // 创建AP前wifi是否开启

	/**
	 * Network id that was active before connectAp switched away, re-enabled by disconnectAp; -1
	 * means none was recorded.
	 */
	private int mPrevNetworkId = -1;
	/**
	 * Id returned by addNetwork for the joined hotspot, later removed on reconnect or disconnect;
	 * -1 means adding failed.
	 */
	private int mTTNetworkId = -1;

	private boolean mIsListenScan = false;

	public TTWifiApManager(Context ctx) {
		mCtx = ctx;
		mScanMonitor = new ApScanMonitor(this);
		mWifiApMonitor = new WifiApMonitor(this);
	}

	public static boolean isTTAp(String apName) {
		return apName.startsWith(AP_PREIX);
	}

	/**
	 * Returns null if decoding throws or the decoded text does not start with the prefix. For
	 * example, a decoded "TT - phone" gives "phone". The bytes are turned into text with the
	 * platform default charset.
	 */
	public static String decodeApName(String ssid) {
		String apName = null;
		try {
			byte[] decoded = ApNameCodec.decode(ssid);
			apName = new String(decoded);
		} catch (Exception e) {
			return null;
		}

		if (apName.indexOf(TTWifiApManager.AP_PREIX) == 0) {
			apName = apName.substring(TTWifiApManager.AP_PREIX.length());
		} else {
			apName = null;
		}
		return apName;
	}

	/**
	 * Only ever turns Wi-Fi on, never off, so a radio that was off before the hotspot stays off.
	 */
	final void restoreWifiState(Context ctx, WifiManager wm) {
		TTLogger.info(TAG, "恢复网络状态 之前连接的wifi是否开启:" + mWifiEnableBeforeCreateAp);
		if (mWifiEnableBeforeCreateAp) {
			wm.setWifiEnabled(true);
		}

	}

	/**
	 * If encoding throws, the plain prefixed name is kept. Truncation happens after encoding, so a
	 * 40-character encoded string keeps its first 32 characters.
	 */
	private String encodeApName(String apName) {
		String ssid = AP_PREIX + apName;
		try {
			ssid = ApNameCodec.encode(ssid.getBytes());
		} catch (Exception e) {
			TTLogger.error(TAG, "encodeApName except:" + e.getMessage());
			e.printStackTrace();
		}
		if (ssid.length() > AP_NAME_MAX_LEN) {
			TTLogger.info(TAG, "名字太长，截取");
			ssid = ssid.substring(0, AP_NAME_MAX_LEN);
		}

		TTLogger.info(TAG,
				"encodeApName before:" + apName + " after:" + ssid
						+ " length:" + ssid.length());
		return ssid;
	}

	/**
	 * Must run before the hotspot is enabled, because the Wi-Fi state read here is what later
	 * decides whether to restore.
	 */
	private void saveAndCloseWifi(Context ctx, WifiManager wm) {
		mWifiEnableBeforeCreateAp = WifiAPUtil.isWifiEnable(ctx);
		TTLogger.info(TAG, "保存网络状态 wifi已是否启用:" + mWifiEnableBeforeCreateAp);
		if (mWifiEnableBeforeCreateAp) {
			wm.setWifiEnabled(false);
		}

	}

	/**
	 * Closing never throws to the caller. Station Wi-Fi is restored right away, without waiting
	 * for the closed event.
	 */
	private void closeAp(Context ctx, WifiConfiguration config) {
		TTLogger.info(TAG, "关闭AP config:" + config + " ssid:"
				+ (config == null ? "" : config.SSID));

		try {
			WifiAPUtil.setWifiApEnabled(ctx, config, false);
		} catch (Exception e) {
			TTLogger.error(TAG, "close AP　exp:" + e.getMessage());
		}

		WifiManager wm = WifiAPUtil.getWifiManager(ctx);
		restoreWifiState(ctx, wm);
	}

	/**
	 * 建立WIfi ap
	 * 
	 * @param simpleName
	 * @return
	 */
	public int createAP(String simpleName) {
		TTLogger.info(TAG, "enable ap:" + simpleName);

		Context ctx = mCtx;

		if (simpleName == null || simpleName.length() == 0 || ctx == null) {
			onAPCreateFininshed(false, null);
			return -1;
		}

		// 已经开启
		if (mApStatus == STATUS_ENABLED) {
			TTLogger.debug(TAG, "已经开启");
			onAPCreateFininshed(true, mSSIDToBeCreate);
			return 1;
		}

		// 正在开启,防止重入
		if (mApStatus == STATUS_ENABLING) {
			TTLogger.info(TAG, "正在开启");
			return 0;
		}

		// 不支持创建AP
		if (!WifiAPUtil.isApSupported()) {
			TTLogger.error(TAG, "不支持Wifi ap");
			onAPCreateFininshed(false, null);
			return -1;
		}

		String ssid = encodeApName(simpleName);
		int t = WifiAPUtil.getWifiApState(ctx);

		// 已经启动ap了，且ssid相同，则直接校验正确
		if (t == WifiAPUtil.WIFI_AP_STATE_ENABLED
				|| t == WifiAPUtil.WIFI_AP_STATE_ENABLING) {
			WifiConfiguration curConfig = WifiAPUtil.getWifiApConfiguration(ctx);
			String curSsid = curConfig.SSID;
			TTLogger.info(TAG, "当前wifi已经开启或者正在开启 欲开启ssid：" + ssid + " 当前ssid:" + curSsid);
			if (ssid.equals(curSsid)) {
				TTLogger.info(TAG, "已经开启，不用重复开启");
				mApStatus = STATUS_ENABLED;
				onAPCreateFininshed(true, ssid);
				return 1;
			} else { // 关闭之前的
				TTLogger.info(TAG, "关闭当前ap");
				WifiConfiguration oldConfig = WifiAPUtil
						.getWifiApConfiguration(ctx);

				closeAp(ctx, oldConfig);

			}
		}

		WifiManager wifiManager = WifiAPUtil.getWifiManager(ctx);

		saveAndCloseWifi(ctx, wifiManager);

		// 建立配置
		mTTApConfig = WifiAPUtil.makeWifiParams(ssid, false);
		
		WifiAPUtil.htcHack(mTTApConfig);

		// 开启ap
		boolean requested = WifiAPUtil.setWifiApEnabled(ctx, mTTApConfig, true);
		TTLogger.info(TAG, "调用打开AP，返回:" + requested);
		// The state becomes ENABLING only here. WifiApMonitor acts on a created event only in that
		// state, so an unrequested hotspot is never reported as created.
		if (requested == true) { // 状态等待广播
			mSSIDToBeCreate = ssid;
			mApStatus = STATUS_ENABLING;
		} else { // 开启失败
			restoreWifiState(ctx, wifiManager);
			mApStatus = STATUS_DISABLED;
			onAPCreateFininshed(false, null);
		}

		return requested == true ? 0 : -1;
	}

	/**
	 * 连接到指定ap
	 * 
	 * @param ssid
	 * @return
	 */
	public int connectAp(Context ctx, String ssid) {
		TTLogger.info(TAG, "connectAp :" + ssid);
		WifiManager wm = WifiAPUtil.getWifiManager(ctx);

		// 正在连接
		if (mConnStatus == STATUS_CONNECTING) {
			TTLogger.info(TAG, "当前正在连接:" + mSSIDToBeConnect);
			return 0;
		}

		// 已经连接
		if (mConnStatus == STATUS_CONNECTED && mSSIDToBeConnect.equals(ssid)) {
			TTLogger.info(TAG, "当前已连接:" + mSSIDToBeConnect);
			mTTNetworkId = wm.getConnectionInfo().getNetworkId();
			onAPConnectFinished(true, ssid);
			return 0;
		}

		// 连接中or未连接
		mSSIDToBeConnect = ssid;

		String curSsid = WifiAPUtil.getCurSSID(ctx);
		TTLogger.info(TAG, "欲连接的ssid:" + ssid + " 当前ssid:" + curSsid);

		// 已经连接到指定wifi
		if (curSsid != null && curSsid.equals(ssid)) {
			TTLogger.info(TAG, "已经连接到指定热点了");
			mConnStatus = STATUS_CONNECTED;
			mTTNetworkId = wm.getConnectionInfo().getNetworkId();
			onAPConnectFinished(true, ssid);
			return 0;
		}

		// If the hotspot network was joined before, it is dropped and mPrevNetworkId is left
		// unchanged. Otherwise, when another SSID is active, that network is remembered so
		// disconnectAp can return to it.
		if (mConnStatus == STATUS_CONNECTED) {
			// 移除之前添加的推推网络
			wm.removeNetwork(mTTNetworkId);
		} else if (curSsid != null && !curSsid.equals(ssid)) {
			// 记录当前连接
			mPrevNetworkId = wm.getConnectionInfo().getNetworkId();
		}

		mConnStatus = STATUS_CONNECTING;

		boolean wifiEnabled = WifiAPUtil.isWifiEnable(ctx);

		// 断开当前连接
		int curNetworkId = wm.getConnectionInfo().getNetworkId();
		// The current network is disabled first so the device does not stay on it while the new
		// network is added.
		wm.disableNetwork(curNetworkId);

		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes. KeyMgmt.NONE makes
		// this an open network with no password.
		config.SSID = "\"" + ssid + "\"";
		config.status = WifiConfiguration.Status.ENABLED;
		config.allowedKeyManagement
				.set(WifiConfiguration.KeyMgmt.NONE);
		mTTNetworkId = wm.addNetwork(config);

		TTLogger.info(TAG, "调用添加Network:" + ssid + " 返回 NetworkId：" + mTTNetworkId);
		if (mTTNetworkId == -1) {
			TTLogger.info(TAG, "无法添加网络,之前是否开启wifi:" + wifiEnabled);

			mConnStatus = STATUS_NOT_CONNECTED;
			mSSIDToBeConnect = "";
			if (curNetworkId != -1) {
				// Passing false re-enables the old network without disabling the others.
				wm.enableNetwork(curNetworkId, false);
			}

			onAPConnectFinished(false, null);
			// Puts the Wi-Fi enabled state back to what was read before the attempt.
			WifiAPUtil.setWifiEnable(ctx, wifiEnabled);
			return -1;
		}
		// Passing true disables all other configured networks so the device joins this one.
		boolean ret = wm.enableNetwork(mTTNetworkId, true);
		TTLogger.info(TAG, "调用enableNetwork 返回:" + ret);
		// On this failure the network is removed and the old one re-enabled, but no hook is
		// called.
		if (!ret) {
			mConnStatus = STATUS_NOT_CONNECTED;
			mSSIDToBeConnect = "";
			wm.removeNetwork(mTTNetworkId);
			if (curNetworkId != -1) {
				wm.enableNetwork(curNetworkId, false);
			}
		}

		// -1 is reported as a failed connect by the caller (TTBootstrap.connectAp).
		return ret ? 0 : -1;
	}

	/**
	 * 断开连接
	 * 
	 * @param ctx
	 */
	public void disconnectAp(Context ctx) {
		TTLogger.info(TAG, "disconnectAp mNetworkId:" + mTTNetworkId);
		if (mConnStatus == STATUS_CONNECTED || mConnStatus == STATUS_CONNECTING) {
			WifiManager wm = WifiAPUtil.getWifiManager(ctx);
			boolean ret = wm.disableNetwork(mTTNetworkId);
			TTLogger.info(TAG, "disableNetwork ret:" + ret);
			wm.removeNetwork(mTTNetworkId);
			// reconnect old connection:
			if (mPrevNetworkId != -1) {
				TTLogger.info(TAG, "恢复之前连接的网络 id:" + mPrevNetworkId);
				wm.enableNetwork(mPrevNetworkId, true);
			}
			mPrevNetworkId = -1;
			mConnStatus = STATUS_NOT_CONNECTED;
		} else {
			TTLogger.info(TAG, "没有连接过AP, 返回");
		}
	}

	public void closeAP() {
		TTLogger.info(TAG, "关闭推推ap");
		if (mApStatus == STATUS_DISABLED || mApStatus == STATUS_DISABLING) {
			TTLogger.info(TAG, "已经关闭或者正在关闭，return");
			return;
		}
		// The state is set to DISABLING before closing, so the later closed event is treated as
		// requested and onAPCloseFinished fires. Without that step the system-closed path would
		// run instead.
		mApStatus = STATUS_DISABLING;
		closeAp(mCtx, mTTApConfig);
	}

	public void startScan(Context ctx) {
		TTLogger.info(TAG, "startScan");

		// The listener is registered only once; each call still asks for a new scan, and results
		// reach ApScanMonitor.
		if (mIsListenScan == false) {
			TTLogger.info(TAG, "listen ap scan");
			mScanMonitor.listen(ctx, 4);
			mIsListenScan = true;
		}
		WifiManager wm = WifiAPUtil.getWifiManager(ctx);
		wm.startScan();
	}

	public void stopScan(Context ctx) {
		TTLogger.info(TAG, "stopScan");
		// The flag is cleared so the next startScan registers the listener again.
		mIsListenScan = false;
		mScanMonitor.stopListen(ctx);
	}

	/**
	 * Registers WifiApMonitor, whose events finish createAP and connectAp and drive the Wi-Fi
	 * hooks. It is guarded so repeated calls register only once.
	 */
	public void startListenNetwork() {
		if (mIsListenNetwork == false) {
			mIsListenNetwork = true;

			mWifiApMonitor.listen(mCtx, 3);
		}
	}

	public void stopListenNetwork() {
		mIsListenNetwork = false;
		mWifiApMonitor.stopListen(mCtx);
	}

	/**
	 * ap是否创建
	 * 
	 * @return
	 */
	public boolean isApCreated() {
		return mApStatus == STATUS_ENABLED;
	}

	public boolean isApCreating() {
		return mApStatus == STATUS_ENABLING;
	}

	public int getApStatus() {
		return mApStatus;
	}

	/**
	 * 创建ap完成
	 * 
	 * @param ret
	 * @param ssid
	 */
	public void onAPCreateFininshed(boolean ret, String ssid) {

	}

	/**
	 * 关闭AP完毕
	 */
	public void onAPCloseFinished() {

	}

	/**
	 * Called when the hotspot was up and closed without closeAP; mApStatus is still ENABLED during
	 * the call.
	 */
	public void onApClosedBySystem() {

	}

	/**
	 * 连接到ap完成
	 * 
	 * @param ret
	 * @param ssid
	 */
	public void onAPConnectFinished(boolean ret, String ssid) {

	}

	/**
	 * 当ap断开链接
	 */
	public void onApDiscconnected() {

	}

	/**
	 * 当扫描到ap
	 * 
	 * @param apList
	 */
	public void onAPScaned(List<TTSoftAp> apList) {

	}

	public void onWifiConnectChanged(boolean isConnect) {

	}

	public void onWifiEnableChanged(boolean isOn) {

	}

	static class ApScanMonitor extends TTNetworkMonitor {
		final static String TAG = "TTWifiApManager";
		ApScanMonitor(TTWifiApManager manager) {
			this.wifiApManager = manager;
		}
		final TTWifiApManager wifiApManager;

		@Override
		public void onTTNetworkEvent(Context ctx,
				TTNetworkEvent event) {
			TTNetworkEvent.NetworkEvent netEv = event.event;
			
			if (netEv == TTNetworkEvent.NetworkEvent.EV_AP_SCANED) {
				List<ScanResult> scanResults = event.apList;

				// An empty scan and a scan with no matching SSID both report null, so callers
				// check only for null.
				if (scanResults == null || scanResults.size() == 0) {
					TTLogger.info(TAG, "没有扫描到热点");
					wifiApManager.onAPScaned(null);

				} else {
					List<TTSoftAp> ttAps = new ArrayList<TTSoftAp>();
					for (ScanResult result : scanResults) {
						String ssid = result.SSID;
						// Only SSIDs that decode and carry the prefix are kept; all others are
						// skipped.
						String simpleName = TTWifiApManager.decodeApName(ssid);
						if (simpleName != null) {
							TTLogger.debug(TAG, "推推热点:" + result.SSID + " 名称:"
									+ simpleName);
							TTSoftAp ap = new TTSoftAp();
							ap.fullName = ssid;
							ap.simpleName = simpleName;
							// Wall-clock time of this event, not the scan's own timestamp.
							ap.lastScanedTime = System.currentTimeMillis();
							ttAps.add(ap);
						}
					}
					if (ttAps.size() > 0) {
						wifiApManager.onAPScaned(ttAps);
					} else { //　没有扫描到推推热点,认为是其他wifi
						wifiApManager.onAPScaned(null);
					}
				}

			}
		}

	}

	static class WifiApMonitor extends TTNetworkMonitor {
		final static String TAG = "TTWifiApManager";

		WifiApMonitor(TTWifiApManager manager) {
			this.wifiApManager = manager;
		}

		final TTWifiApManager wifiApManager;

		@Override
		public void onTTNetworkEvent(Context ctx, TTNetworkEvent event) {

			if (event.firstEvent) {
				TTLogger.info(TAG, "第一次事件，不处理");
			} else {
				TTLogger.info(TAG, "wifi或者AP事件更改");
			} 

			// The first delivered event is skipped, so the state present at registration never
			// counts as a change.
			if (event.firstEvent) {
				return;
			}

			TTNetworkEvent.NetworkEvent netEv = event.event;

			if (netEv == TTNetworkEvent.NetworkEvent.EV_AP_CREATED) {
				String ssid = event.getSSID();
				TTLogger.info(TAG, "AP 创建成功 ssid:" + ssid + " 是否调用过打开ap:"
						+ (wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLING)
						+ " 欲创建的推推热点SSID：" + wifiApManager.mSSIDToBeCreate);
				// Acts only after createAP has requested a hotspot, so unrelated hotspot events
				// produce no callback.
				if (wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLING) {
					if (wifiApManager.mSSIDToBeCreate != null) {
						wifiApManager.mApStatus = TTWifiApManager.STATUS_ENABLED;
					} else {
						wifiApManager.mApStatus = TTWifiApManager.STATUS_DISABLED;
					}
					boolean succ = (wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLED);
					wifiApManager.onAPCreateFininshed(succ, ssid);
				}
			} else if (netEv == TTNetworkEvent.NetworkEvent.EV_AP_CLOSED) {
				String ssid = event.getSSID();
				TTLogger.info(
						TAG,
						"AP 关闭了 ssid:" + ssid + " 推推热点："
								+ wifiApManager.mSSIDToBeCreate
								+ " 是否调用过关闭ap:"
								+ (wifiApManager.mApStatus == TTWifiApManager.STATUS_DISABLING)
								+ " 是否启动了推推热点:"
								+ (wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLED));
				// A close requested by closeAP ends in onAPCloseFinished, while a close while
				// enabled goes to onApClosedBySystem. In any other state the event is ignored.
				if (wifiApManager.mApStatus == TTWifiApManager.STATUS_DISABLING) {
					TTLogger.info(TAG, "调用了关闭热点，回调热点关闭");
					wifiApManager.restoreWifiState(ctx,
							WifiAPUtil.getWifiManager(ctx));
					wifiApManager.mApStatus = TTWifiApManager.STATUS_DISABLED;
					wifiApManager.onAPCloseFinished();
				} else if (wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLED) {
					TTLogger.info(TAG, "没有调用关闭热点，但是已经开启过了，回调系统关闭热点");
					wifiApManager.restoreWifiState(ctx,
							WifiAPUtil.getWifiManager(ctx));
					wifiApManager.onApClosedBySystem();
					wifiApManager.mApStatus = TTWifiApManager.STATUS_DISABLED;
				}

			} else if (netEv == TTNetworkEvent.NetworkEvent.EV_AP_FAILED) {
				TTLogger.info(TAG, "创建AP失败");
				// Reports failure only while this manager is starting or running a hotspot.
				// Station Wi-Fi is restored first.
				if (wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLED
						|| wifiApManager.mApStatus == TTWifiApManager.STATUS_ENABLING) { // 已经启动过了
					TTLogger.info(TAG, "已经启动过AP，通知失败了");
					wifiApManager.restoreWifiState(ctx,
							WifiAPUtil.getWifiManager(ctx));
					wifiApManager.mApStatus = TTWifiApManager.STATUS_DISABLED;
					wifiApManager.onAPCreateFininshed(false, event.getSSID());
				}
			} else if (netEv == TTNetworkEvent.NetworkEvent.EV_WIFI_CONNECTED) {
				String ssid = event.getSSID();
				TTLogger.info(TAG, "WIFI 连接上 ssid:" + ssid + " 是否调用过连接:"
						+ (wifiApManager.mConnStatus == TTWifiApManager.STATUS_CONNECTING)
						+ " 欲连接的ssid:" + wifiApManager.mSSIDToBeConnect);

				if (wifiApManager.mConnStatus == TTWifiApManager.STATUS_CONNECTING) { // 调用过了

					if (ssid != null && wifiApManager.mSSIDToBeConnect != null
							&& wifiApManager.mSSIDToBeConnect.startsWith(ssid)) {
						TTLogger.info(TAG, "通知ap已经连接上 :" + ssid);
						wifiApManager.onAPConnectFinished(true, ssid);
						wifiApManager.mConnStatus = TTWifiApManager.STATUS_CONNECTED;
					} else {
						TTLogger.info(TAG, "连接到其他的AP:" + ssid);
						wifiApManager.onAPConnectFinished(false, ssid);
						wifiApManager.mConnStatus = TTWifiApManager.STATUS_NOT_CONNECTED;
					}

				} else if (wifiApManager.mConnStatus == TTWifiApManager.STATUS_NOT_CONNECTED) {
					TTLogger.info(TAG, "没有连接到推推AP, 通知WIFI连接上了");
					wifiApManager.onWifiConnectChanged(true);
				}

			} else if (netEv == TTNetworkEvent.NetworkEvent.EV_WIFI_DISCONNECTED) {
				// mConnStatus is left unchanged here, and onWifiConnectChanged(false) fires in
				// every case.
				if (wifiApManager.mConnStatus == TTWifiApManager.STATUS_CONNECTED
						|| wifiApManager.mConnStatus == TTWifiApManager.STATUS_CONNECTING) { // 之前连接过
					TTLogger.info(TAG, "wifi断开, 当前正在连接推推热点，通知 连接推推热点失败");
					wifiApManager.onApDiscconnected();
				}
				TTLogger.info(TAG, "wifi断开, 通知连接断开");
				wifiApManager.onWifiConnectChanged(false);

			} else if (netEv == TTNetworkEvent.NetworkEvent.EV_WIFI_ENABLE) {
				TTLogger.info(TAG, "打开wifi");
				wifiApManager.onWifiEnableChanged(true);
			} else if (netEv == TTNetworkEvent.NetworkEvent.EV_WIFI_DISABLE) {
				TTLogger.info(TAG, "wifi关闭");
				wifiApManager.onWifiEnableChanged(false);
				if (wifiApManager.mConnStatus == TTWifiApManager.STATUS_CONNECTED
						|| wifiApManager.mConnStatus == TTWifiApManager.STATUS_CONNECTING) { // 连接过
					wifiApManager.mConnStatus = TTWifiApManager.STATUS_NOT_CONNECTED;
					wifiApManager.mSSIDToBeConnect = null;
				}
			} 
		}

	}
}
