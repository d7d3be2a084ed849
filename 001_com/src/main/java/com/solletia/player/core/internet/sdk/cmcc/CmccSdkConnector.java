package com.solletia.player.core.internet.sdk.cmcc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;

import com.evtatix.controller.WifiinQvodService;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.internet.WifiConnectType;
import com.solletia.player.core.internet.WifiConnectTypeHelper;
import com.solletia.player.core.internet.sdk.SdkConnector;
import com.solletia.player.core.internet.sdk.WifiEventListener;
import com.solletia.player.core.log.Logger;

/**
 * The WiFiin SDK (com.evtatix.controller.WifiinQvodService) joined to the mediator for the CMCC
 * group: the service scans and logs in to the hotspot's portal with an account from its server,
 * and its broadcasts become the mediator's events.
 */
public class CmccSdkConnector extends SdkConnector {

	private static final String TAG = "CmccSdkConnector";

	static final String ACTION_APLEVEL_CHANGED = "com.evtatix.qvod.APLEVEL_CHANGED";
	static final String ACTION_PROBATION = "com.evtatix.qvod.ACTION_PROBATION";
	static final String ACTION_CHECK_HEARD = "com.evtatix.qvod.ACTION_CHECK_HEARD";

	/** the service's actions (WifiinQvodService.onStartCommand) */
	private static final int ACTION_LOGIN = 21;
	private static final int ACTION_LOGOFF = 25;
	private static final int ACTION_ACCOUNT_UPDATE = 44;

	private final Context context;
	private BroadcastReceiver receiver;
	/** the type being connected or connected */
	WifiConnectType connectType = WifiConnectType.NONE;

	public CmccSdkConnector(Activity activity, WifiEventListener listener, boolean autoScan) {
		super(activity, listener, autoScan);
		context = activity.getApplicationContext();
	}

	/** the hotspot name the WiFiin service knows the type by */
	static String ssidOf(WifiConnectType type) {
		switch (type) {
		case CMCC_EDU:
			return "CMCC-edu";
		case CHINAUNICOM:
			return "ChinaUnicom";
		case CHINANET_EDU:
			return "ChinaNet-edu";
		default:
			return "CMCC";
		}
	}

	@Override
	public int getSdkType() {
		return SDK_CMCC;
	}

	/**
	 * Where the setting server says the card must be opened over mobile data, the mediator asks for
	 * it first.
	 */
	@Override
	public void connectWifi(WifiConnectType type) {
		if (AppConfig.OPEN_CARD_MUST_GRPS) {
			listener.postGprsDialog(type);
		} else {
			startConnect(type);
		}
	}

	@Override
	public void startConnect(WifiConnectType type) {
		connectType = type;
		startService(ACTION_LOGIN, ssidOf(type));
	}

	@Override
	public void disconnect(boolean showMsg) {
		if (connectType != WifiConnectType.NONE) {
			startService(ACTION_LOGOFF, ssidOf(connectType));
			connectType = WifiConnectType.NONE;
		}
	}

	@Override
	public void stopScan() {
		context.stopService(new Intent(context, WifiinQvodService.class));
	}

	/**
	 * Starts the service, which scans and brings its hotspot account list up to date (once a day),
	 * and listens to it while the scan setting is on.
	 */
	@Override
	public void resume() {
		if (!enabled || !autoScan) {
			return;
		}
		if (receiver == null) {
			receiver = new WifiinReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_APLEVEL_CHANGED);
			filter.addAction(ACTION_PROBATION);
			filter.addAction(ACTION_CHECK_HEARD);
			context.registerReceiver(receiver, filter);
		}
		startService(ACTION_ACCOUNT_UPDATE, null);
	}

	@Override
	public void release() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		stopScan();
	}

	private void startService(int action, String ssid) {
		Intent intent = new Intent(context, WifiinQvodService.class);
		intent.putExtra("mAction", action);
		intent.putExtra("ssid", ssid);
		context.startService(intent);
	}

	/** the strongest hotspot of the CMCC group in the last scan is offered */
	final void onApLevelChanged() {
		ScanResult best = WifiConnectTypeHelper.getBetterSignalWifi(context);
		if (best == null) {
			return;
		}
		WifiConnectType type = WifiConnectTypeHelper.parseWifiType(best.SSID);
		if (sdkTypeOf(type) == SDK_CMCC && listener.isWifiUseAvailable(type)) {
			listener.onWifiFound(type);
		}
	}

	/**
	 * Code 1 is a login; res 401 is a hotspot already open to the device. Anything else is the
	 * service's error code.
	 */
	final void onProbation(Intent intent) {
		WifiConnectType type = connectType;
		if ("1".equals(intent.getStringExtra("code")) || "401".equals(intent.getStringExtra("res"))) {
			listener.onConnectSuccess(type);
			return;
		}
		int code = -1;
		try {
			code = Integer.parseInt(intent.getStringExtra("code"));
		} catch (NumberFormatException e) {
			Logger.warn(TAG, "onProbation code: " + intent.getStringExtra("code"));
		}
		connectType = WifiConnectType.NONE;
		listener.onConnectError(type, code);
	}

	final class WifiinReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_APLEVEL_CHANGED.equals(action)) {
				onApLevelChanged();
			} else if (ACTION_PROBATION.equals(action)) {
				onProbation(intent);
			} else if (ACTION_CHECK_HEARD.equals(action)) {
				WifiConnectType type = connectType;
				connectType = WifiConnectType.NONE;
				listener.onDisconnectUnexpectedly(type);
			}
		}
	}

}
