package com.evtatix.controller;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Xml;

import org.robolectric.RuntimeEnvironment;

import com.dallario.wifi.WifiNetwork;
import com.evtatix.core.WiFiinPreferences;
import com.evtatix.net.ServerConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.WifiPortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiinLoginTest {

	private Application app;
	private WifiPortalServer server;

	@Before
	public void setUp() throws Exception {
		server = WifiNetwork.server();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		WiFiinPreferences.saveUserInfo(app, "1001", "0", "1");
	}

	private Intent action(int code, String ssid) {
		return new Intent(app, WifiinQvodService.class).putExtra("mAction", code).putExtra("ssid", ssid);
	}

	/** runs the main looper until the service has sent a broadcast with the action */
	private Intent awaitBroadcast(String action) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			for (Intent intent : new ArrayList<Intent>(sent)) {
				if (action.equals(intent.getAction())) {
					sent.remove(intent);
					return intent;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no broadcast " + action);
	}

	@Test
	public void cmccLoginWithServerAccountThenLogoff() throws Exception {
		server.setCarrier("CMCC");
		server.addPortalAccount("local1", "lpw1");
		server.addLocalAccount(1, "local1", "lpw1");
		server.addPortalAccount("srv1", "spw1");
		server.addWifiinAccount("1", "srv1", "spw1");
		WifiNetwork.join(app, "CMCC");

		ServiceController<WifiinQvodService> service = Robolectric.buildService(WifiinQvodService.class).create();
		// the account update fills the local pool that reaches the server from behind the portal
		service.withIntent(action(44, null)).startCommand(0, 1);
		service.withIntent(action(21, "CMCC")).startCommand(0, 2);
		Intent probation = awaitBroadcast("com.evtatix.qvod.ACTION_PROBATION");
		assertEquals("1", probation.getStringExtra("code"));
		assertEquals("srv1", server.getOnlineUser());

		service.withIntent(action(25, "CMCC")).startCommand(0, 3);
		Intent logoff = awaitBroadcast("com.evtatix.qvod.ACTION_LOGOFF");
		assertEquals("1", logoff.getStringExtra("code"));
		assertNull(server.getOnlineUser());
	}

	@Test
	public void chinaNetServerAccountRefusedByPortal() throws Exception {
		server.setCarrier("ChinaNet");
		server.addPortalAccount("local3", "lpw3");
		server.addLocalAccount(3, "local3", "lpw3");
		server.addWifiinAccount("3", "srv3", "not-the-portal-password");
		server.addPortalAccount("srv3", "spw3");
		WifiNetwork.join(app, "ChinaNet");

		ServiceController<WifiinQvodService> service = Robolectric.buildService(WifiinQvodService.class).create();
		service.withIntent(action(44, null)).startCommand(0, 1);
		service.withIntent(action(21, "ChinaNet")).startCommand(0, 2);
		Intent probation = awaitBroadcast("com.evtatix.qvod.ACTION_PROBATION");
		assertEquals("-1", probation.getStringExtra("code"));
		// the local account that fetched the server's account was logged off again
		assertNull(server.getOnlineUser());
		assertEquals("", WiFiinPreferences.getPreference(app, "APP_LOGIN_SSID"));
	}

	@Test
	public void noLocalAccountForHotspot() throws Exception {
		WifiNetwork.join(app, "ChinaUnicom");
		Controler controler = Controler.getInstance();
		controler.initContext(app);
		controler.curSsid = "ChinaUnicom";
		Map<String, String> result = controler.goProbation();
		assertEquals("-1", result.get("code"));
		assertNull(server.getOnlineUser());
	}

	@Test
	public void serverReplyRules() {
		Controler controler = Controler.getInstance();
		controler.initContext(app);
		assertFalse(controler.checkAcc(null, false));
		assertEquals("-1", controler.msgMap.get("code"));

		Map<String, String> reply = new HashMap<String, String>();
		reply.put("license", "");
		reply.put("ccApMap", "-507");
		assertFalse(controler.checkAcc(reply, false));
		assertEquals("2008", controler.msgMap.get("code"));
		reply.put("ccApMap", "-506");
		controler.checkAcc(reply, false);
		assertEquals("2009", controler.msgMap.get("code"));
		reply.put("ccApMap", "-508");
		controler.checkAcc(reply, false);
		assertEquals("2010", controler.msgMap.get("code"));

		reply.clear();
		reply.put("code", "-3");
		assertFalse(controler.checkAcc(reply, false));
		assertEquals("0", controler.msgMap.get("code"));

		// an account without a session is refused, and no session is kept
		reply.clear();
		reply.put("res", "1");
		reply.put("acc", "a");
		reply.put("pwd", "p");
		assertFalse(controler.checkAcc(reply, false));
		assertEquals("", controler.getSession_id());
		reply.put("ses", "s-1");
		reply.put("upurl", "http://update");
		assertTrue(controler.checkAcc(reply, false));
		assertEquals("s-1", controler.getSession_id());
		assertEquals("-3", controler.msgMap.get("code"));
	}

	@Test
	public void loginRequestCarriesAPasswordWithMarkupCharactersAsTyped() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", "13800000001");
		params.put("password", "tom&jerry<3");
		String request = new ServerConnect().formatParamsWithNamespace("loginPhone", params,
				"http://webservice.user.evtatix.com");
		XmlPullParser pp = Xml.newPullParser();
		pp.setInput(new StringReader(request));
		while (pp.next() != XmlPullParser.END_DOCUMENT) {
			if (pp.getEventType() == XmlPullParser.START_TAG && "password".equals(pp.getName())) {
				assertEquals("tom&jerry<3", pp.nextText());
				return;
			}
		}
		fail("no password in " + request);
	}

	@Test
	public void wifiReceiverTracksHotspots() throws Exception {
		WifiNetwork.join(app, "CMCC");
		WifiinQvodService service = Robolectric.buildService(WifiinQvodService.class).create().get();
		WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = new ArrayList<ScanResult>();
		results.add(ShadowScanResult.newInstance("CMCC", "aa:bb:cc:dd:ee:01", "", -60, 2412));
		results.add(ShadowScanResult.newInstance("ChinaNet", "aa:bb:cc:dd:ee:02", "", -90, 2412));
		results.add(ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:03", "", -40, 2412));
		shadowOf(manager).setScanResults(results);
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// only carrier hotspots with a usable signal are offered
		assertEquals(1, service.getApLevelMap().size());
		assertTrue(service.getApLevelMap().containsKey("CMCC"));

		// joining the hotspot being logged in ends connAp's wait
		service.controler.curSsid = "CMCC";
		service.controler.isConnAp = false;
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.controler.isConnAp);
	}

	@Test
	public void destroyedServiceStopsScanningAndHeartbeat() throws Exception {
		ServiceController<WifiinQvodService> controller = Robolectric.buildService(WifiinQvodService.class).create();
		WifiinQvodService service = controller.get();
		service.startTimer();
		controller.destroy();
		assertFalse(service.scanHandler.hasMessages(service.START_SCAN));
		assertNull(service.mTimer);
	}

	@Test
	public void apInfoWithoutUserIdIsSkippedWithoutCrash() throws Exception {
		WifiinQvodService service = Robolectric.buildService(WifiinQvodService.class).create().get();
		WiFiinPreferences.saveUserInfo(app, "", "0", "1");
		WiFiinPreferences.setPreference(app, "apMacAddr", "aabbccddeeff");
		WiFiinPreferences.setPreference(app, "apID", "1");
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		try {
			new ApInfoBinder(service).upLoadApInfo("22.5", "114.0", null, null, null, null, null);
			// the upload runs on a thread of its own
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t) && t.getName().startsWith("Thread-")) {
					t.join(5000);
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(crashes.toString(), crashes.isEmpty());
	}
}
