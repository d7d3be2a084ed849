package com.evtatix.controller;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.dallario.wifi.WifiNetwork;
import com.evtatix.core.WiFiinPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.WifiPortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
			for (Intent intent : sent) {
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
}
