package com.solletia.player.core.internet.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dallario.wifi.WifiNetwork;
import com.evtatix.controller.WifiinQvodService;
import com.evtatix.core.WiFiinPreferences;
import com.solletia.player.core.internet.NetWifiState;
import com.solletia.player.core.internet.WifiConnectType;
import com.solletia.player.core.internet.sdk.cmcc.CmccSdkConnector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.List;

import stubs.server.WifiPortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmccSdkConnectorTest {

	/** what the connector tells the app, in order */
	static class Events implements WifiEventListener {
		final List<String> seen = new ArrayList<String>();

		public void onWifiFound(WifiConnectType type) { seen.add("found " + type); }
		public void onConnectSuccess(WifiConnectType type) { seen.add("connected " + type); }
		public void onConnectError(WifiConnectType type, int code) { seen.add("error " + type + " " + code); }
		public void onDisconnectUnexpectedly(WifiConnectType type) { seen.add("lost " + type); }
		public void showConnectProgress(String text) { }
		public void postGprsDialog(WifiConnectType type) { seen.add("gprs " + type); }
		public boolean isWifiUseAvailable(WifiConnectType type) { return true; }
		public boolean isShowConnectDialog() { return false; }
		public boolean isModuleOn() { return true; }
		public String getAccountName() { return "1001"; }
		public NetWifiState getState() { return NetWifiState.IDLE; }
	}

	private ServiceController<WifiinQvodService> service;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** the host's part: each service start the app asked for is run */
	private void runStartedServices(Application app) {
		Intent intent;
		int id = 1;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(WifiinQvodService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, id++);
		}
	}

	private void await(Events events, String event) throws InterruptedException {
		for (int i = 0; i < 400 && !events.seen.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(events.seen.toString(), events.seen.contains(event));
	}

	@Test
	public void cmccHotspotFoundConnectedAndLoggedOff() throws Exception {
		WifiPortalServer server = WifiNetwork.server();
		server.setCarrier("CMCC");
		server.addPortalAccount("local1", "lpw1");
		server.addLocalAccount(1, "local1", "lpw1");
		server.addPortalAccount("srv1", "spw1");
		server.addWifiinAccount("1", "srv1", "spw1");

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		WiFiinPreferences.saveUserInfo(app, "1001", "0", "1");
		WifiNetwork.join(app, "CMCC");
		List<ScanResult> results = new ArrayList<ScanResult>();
		results.add(ShadowScanResult.newInstance("CMCC", "aa:bb:cc:dd:ee:01", "", -60, 2412));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);

		Activity activity = Robolectric.setupActivity(Activity.class);
		Events events = new Events();
		CmccSdkConnector connector = new CmccSdkConnector(activity, events, true);
		assertEquals(SdkConnector.SDK_CMCC, SdkConnector.sdkTypeOf(WifiConnectType.CMCC));

		// the service starts scanning and updates its account list; its hotspot broadcast is an offer
		connector.resume();
		runStartedServices(app);
		await(events, "found CMCC");

		connector.connectWifi(WifiConnectType.CMCC);
		runStartedServices(app);
		await(events, "connected CMCC");
		assertEquals("srv1", server.getOnlineUser());

		connector.disconnect(true);
		runStartedServices(app);
		for (int i = 0; i < 200 && server.getOnlineUser() != null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(server.getOnlineUser());
		connector.release();
	}
}
