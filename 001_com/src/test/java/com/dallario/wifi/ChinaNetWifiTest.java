package com.dallario.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import stubs.server.WifiPortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChinaNetWifiTest {

	/** what the app's screen is told, in order */
	static class Events implements IChinaNetWifiCallback, ISmsValidationCodeCallback, IMemberRegisterCallback,
			IMemberOrderPackageCallback {
		final List<String> seen = new ArrayList<String>();

		synchronized void add(String e) {
			seen.add(e);
		}

		String await(String prefix) throws InterruptedException {
			for (int i = 0; i < 200; i++) {
				synchronized (this) {
					for (String e : seen) {
						if (e.startsWith(prefix)) {
							seen.remove(e);
							return e;
						}
					}
				}
				Thread.sleep(50);
			}
			throw new AssertionError("no " + prefix + " in " + seen);
		}

		public void onConnectProgress(int message, String text) { add("progress " + message); }
		public void onConnectError(int errorCode) { add("error " + errorCode); }
		public void onConnectSuccess() { add("connected"); }
		public void onDisconnectError(String errMessage) { add("disconnectError"); }
		public void onDisconnectSuccess() { add("disconnected"); }
		public boolean isAutoScanEnabled() { return false; }
		public void airplaneModeDetected() { }
		public void onDisconnectUnexpectedly() { }
		public void chinaNetFound() { add("found"); }
		public void onOpenCardFailByWhite(int bizId) { }
		public void onDiscontinuity(int failType) { }
		public void onConnected(long minutes) { }
		public boolean isGoOn() { return true; }
		public void onSuccess() { add("success"); }
		public void onSucceeded() { add("succeeded"); }
		public void onFail(String message) { add("fail " + message); }
		public void onRegisterAlready() { add("registered already"); }
		public void orderedAlready() { add("ordered already"); }
	}

	private Application app;
	private WifiPortalServer server;
	private ChinaNetWifi wifi;
	private Events events;

	@Before
	public void setUp() throws Exception {
		server = WifiNetwork.server();
		server.setCarrier("ChinaNet");
		app = RuntimeEnvironment.getApplication();
		WifiNetwork.join(app, "ChinaNet");
		events = new Events();
		wifi = ChinaNetWifi.getInstance();
		wifi.onResume(app, events, "secret");
	}

	@Test
	public void accountGotBySmsCodeRegisterOrderAndOpen() throws Exception {
		String phone = "13800000001";
		wifi.getSmsValidationCode(phone, "secret", events);
		events.await("success");
		String code = server.getSmsCode(phone);
		assertNotNull(code);
		assertFalse(wifi.validateSms(code.equals("000000") ? "111111" : "000000"));
		assertTrue(wifi.validateSms(code));

		wifi.dkf_memberRegister("m1", phone, "secret", events);
		events.await("success");
		wifi.dkf_memberOrderPackage("m1", "secret", events);
		events.await("success");
		wifi.dkf_memberRegister("m1", phone, "secret", events);
		events.await("registered already");

		wifi.openAccount(false);
		events.await("progress 30");
		assertNotNull(wifi.cache.getTermCode());
		assertTrue(wifi.cache.getAccountCardCode().startsWith("cn"));
		assertTrue(wifi.cache.getExpireTime() > System.currentTimeMillis());
		// the card is opened and the login to the portal is prepared
		assertEquals(5, wifi.cache.getState());
	}

	@Test
	public void unknownMemberCannotOrder() throws Exception {
		wifi.cache.setSmsValidated(true);
		wifi.dkf_memberOrderPackage("nobody", "secret", events);
		assertEquals("fail no such member", events.await("fail"));
	}

	@Test
	public void portalRefusesCardItCannotRead() throws Exception {
		wifi.openAccount(false);
		events.await("progress 30");
		String firstCard = wifi.cache.getAccountCardCode();
		// the daemon's login step on ChinaNet: the card's account reaches the portal undecrypted (the DES key is
		// not in the code), so the portal refuses it; the first refusal opens a new card
		wifi.loginPortal();
		assertNull(server.getOnlineUser());
		events.await("progress 30");
		assertNotEquals(firstCard, wifi.cache.getAccountCardCode());
		// the second refusal ends the attempt with an error
		wifi.loginPortal();
		assertEquals("error 19", events.await("error"));
		assertEquals(0, wifi.cache.getState());
	}

	@Test
	public void heartbeatKeepsServiceUntilLogout() throws Exception {
		wifi.openAccount(false);
		events.await("progress 30");
		String card = wifi.cache.getCardCode();
		// what a passed portal login reports to the card server
		wifi.notifyDkfLoginSuccess(false);
		for (int i = 0; i < 100 && !server.isCardOnline(card); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.isCardOnline(card));

		Intent connect = new Intent(app, WifiConnectService.class).putExtra("flag", WifiConnectService.FLAG_CONNECT)
				.putExtra("clientPwd", "secret");
		ServiceController<WifiConnectService> controller = Robolectric.buildService(WifiConnectService.class, connect)
				.create().startCommand(0, 1);
		WifiConnectService service = controller.get();
		int beats = server.getHeartbeats();
		service.sendHeartBeat();
		for (int i = 0; i < 100 && server.getHeartbeats() == beats; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		assertFalse(shadowOf(service).isStoppedBySelf());

		// the disconnect intent that ChinaNetWifi.disconnectRemotely sends
		controller.withIntent(new Intent(connect).putExtra("flag", WifiConnectService.FLAG_DISCONNECT)
				.putExtra("closeWifiAfterDisconnect", true)).startCommand(0, 2);
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(server.isCardOnline(card));
		assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

		// with no card online, the next heartbeat stops a running service and its daemon thread
		WifiConnectService next = Robolectric.buildService(WifiConnectService.class, connect).create().startCommand(0, 3).get();
		next.sendHeartBeat();
		for (int i = 0; i < 200 && !shadowOf(next).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
		assertTrue(shadowOf(next).isStoppedBySelf());
		assertFalse(next.daemonThread.isRunning);
	}

	@Test
	public void wifiOnlyDeviceHasNoMobileConnection() {
		// what the disconnect callback logs after a logout, on a device without a mobile radio
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(GprsUtil.isMobileEnabled(app));
	}

	@Test
	public void scanFindingChinaNetPreparesLoginForValidCard() throws Exception {
		WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = new ArrayList<ScanResult>();
		results.add(ShadowScanResult.newInstance("ChinaNet", "aa:bb:cc:dd:ee:ff", "", -60, 2412));
		shadowOf(manager).setScanResults(results);
		wifi.cache.setExpireTime(System.currentTimeMillis() + 3600 * 1000);
		wifi.cache.setState(0);
		wifi.scanWifi();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, wifi.cache.getState());

		// while searching for the hotspot, a scan without it is an error
		results.clear();
		results.add(ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:00", "", -50, 2412));
		shadowOf(manager).setScanResults(results);
		wifi.cache.setState(2);
		wifi.scanWifi();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error 6", events.await("error"));
		assertEquals(0, wifi.cache.getState());
	}

	@Test
	public void connectWithValidCardPreparesPortalLogin() throws Exception {
		wifi.cache.setSmsValidated(true);
		wifi.cache.setExpireTime(System.currentTimeMillis() + 3600 * 1000);
		wifi.cache.setState(0);
		// paused, the daemon thread that connect starts leaves the state alone
		wifi.onPause(app);
		try {
			wifi.connect(2, "secret", null);
			assertEquals(5, wifi.cache.getState());
		} finally {
			wifi.destroy();
		}
	}

	@Test
	public void portalReceiverJoinsChinaNetWhenWifiIsOn() throws Exception {
		WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(manager).setConnectionInfo(ShadowWifiInfo.newInstance());
		PortalNetworkConditionReceiver receiver = new PortalNetworkConditionReceiver(wifi);
		receiver.onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		assertEquals("progress 50", events.await("progress 50"));
		assertEquals("\"ChinaNet\"", manager.getConfiguredNetworks().get(0).SSID);
	}
}
