package com.solletia.player.core.internet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dallario.wifi.WifiNetwork;
import com.evtatix.controller.WifiinQvodService;
import com.evtatix.core.WiFiinPreferences;
import com.solletia.player.R;
import com.solletia.player.core.log.DeviceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.WifiPortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectMediatorTest {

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

	private void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}

	private WifiConnectMediator mediator;

	/** the device on the hotspot ssid, which is the only one in range, with the id reported */
	private Application onHotspot(String ssid) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		WiFiinPreferences.saveUserInfo(app, "1001", "0", "1");
		WifiNetwork.join(app, ssid);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		List<ScanResult> results = new ArrayList<ScanResult>();
		results.add(ShadowScanResult.newInstance(ssid, "aa:bb:cc:dd:ee:01", "", -60, 2412));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
		// the device id has been reported (NetRegister)
		DeviceHelper.markDeviceId(app);
		return app;
	}

	/** the app's screen starts the mediator, the offer comes up and the user takes it */
	private void acceptOffer(Application app, String name) throws Exception {
		mediator = WifiConnectMediator.getInstance();
		mediator.init(Robolectric.setupActivity(Activity.class));
		runStartedServices(app);
		// the WiFiin service's hotspot broadcast brings the offer up
		Dialog offer = null;
		for (int i = 0; i < 200 && offer == null; i++) {
			idle();
			offer = ShadowDialog.getLatestDialog();
		}
		String message = ((TextView) offer.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains(name));
		offer.findViewById(android.R.id.button2).performClick();
		assertEquals(NetWifiState.CONNCTING, mediator.getState());
		runStartedServices(app);
	}

	@Test
	public void cmccHotspotOfferedAcceptedConnectedAndReleased() throws Exception {
		WifiPortalServer server = WifiNetwork.server();
		server.setCarrier("CMCC");
		server.addPortalAccount("local1", "lpw1");
		server.addLocalAccount(1, "local1", "lpw1");
		server.addPortalAccount("srv1", "spw1");
		server.addWifiinAccount("1", "srv1", "spw1");
		Application app = onHotspot("CMCC");

		acceptOffer(app, "CMCC");
		for (int i = 0; i < 400 && mediator.getState() != NetWifiState.CONNECTTED; i++) {
			idle();
		}
		assertTrue(mediator.isConnected());
		assertEquals("srv1", server.getOnlineUser());

		// leaving logs the hotspot off
		mediator.release();
		runStartedServices(app);
		for (int i = 0; i < 200 && server.getOnlineUser() != null; i++) {
			idle();
		}
		assertNull(server.getOnlineUser());
		assertEquals(NetWifiState.IDLE, mediator.getState());
	}

	@Test
	public void hotspotWithNoAccountIsRefusedAndTold() throws Exception {
		WifiPortalServer server = WifiNetwork.server();
		server.setCarrier("ChinaUnicom");
		Application app = onHotspot("ChinaUnicom");

		acceptOffer(app, "ChinaUnicom");
		for (int i = 0; i < 400 && mediator.getState() == NetWifiState.CONNCTING; i++) {
			idle();
		}
		assertEquals(NetWifiState.IDLE, mediator.getState());
		assertEquals(app.getString(R.string.cnet_connect_error), ShadowToast.getTextOfLatestToast());
		assertNull(server.getOnlineUser());
		mediator.release();
	}

	/** runs the mobile data switch as OpenGprsThread does and tells whether it came back */
	private boolean switchReturns(Application app) throws InterruptedException {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		int receivers = shadowOf(app).getReceiversForIntent(change).size();
		Thread thread = new Thread(new NetworkSwitchHelper(app)::connect);
		thread.setDaemon(true);
		thread.start();
		thread.join(30 * 1000);
		// no receiver of the switch is left behind
		return !thread.isAlive() && shadowOf(app).getReceiversForIntent(change).size() == receivers;
	}

	/** Wi-Fi off and mobile data that never connects (no usable SIM): the switch gives up waiting. */
	@Test
	public void mobileDataThatNeverConnectsEndsTheWait() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(switchReturns(app));
	}

	/** On Wi-Fi that no connectivity change follows (the system keeps it on): the switch gives up waiting. */
	@Test
	public void wifiThatStaysConnectedEndsTheWait() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		assertTrue(switchReturns(app));
	}
}
