package com.solletia.player.core.ad.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solletia.player.activity.website.BrowserActivity;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.settings.SettingsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PullAdServiceTest {

	private StubServer server;
	private AdStatHandlers ads;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		ads = AdStatHandlers.register(server);
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ShadowAlarmManager.ScheduledAlarm receiveNetworkChange() {
		new TimingReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(alarms).getNextScheduledAlarm();
	}

	/**
	 * The push runs where the player app is not installed (both checks name its package): a
	 * network change on Wi-Fi sets the pull alarm 3 to 10 minutes on; the alarm's intent reaches
	 * PullAdService, which fetches the stand-in's ad and posts it as a notification opening the
	 * ad's page; the stats server counts the push.
	 */
	@Test
	public void pushAdIsFetchedOnTheTimerAndPosted() throws Exception {
		// the manifest gives the pull action to the service
		List<ResolveInfo> services = app.getPackageManager().queryIntentServices(new Intent("com.solletia.player.pull.ad"), 0);
		assertEquals(PullAdService.class.getName(), services.get(0).serviceInfo.name);
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		ads.addNotifyAd(31, "New film", "Watch it now", "http://www.example.com/film");

		ShadowAlarmManager.ScheduledAlarm alarm = receiveNetworkChange();
		long delay = alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime();
		assertTrue(delay >= 3 * 60 * 1000 && delay <= 10 * 60 * 1000);
		Intent pull = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.solletia.player.pull.ad", pull.getAction());

		Robolectric.buildIntentService(PullAdService.class, pull).create().handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(101);
		assertEquals("New film", shadowOf(n).getContentTitle().toString());
		assertEquals("Watch it now", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://www.example.com/film", open.getDataString());
		assertEquals(31, open.getIntExtra("pushId", 0));
		assertTrue(CloudSpaceUtil.getLong(app, 5) > 0);
		// the push is counted on the stats server: type 19 (ad got) with the ad's id
		JSONObject stat = new JSONObject(ads.received.get(0).body).getJSONArray("static").getJSONObject(0);
		assertEquals(19, stat.getInt("0"));
		assertEquals(31, stat.getInt("46"));
	}

	/**
	 * No pull is set while the player app is installed, with the notice switch off, or within
	 * five hours of the last push; the service itself posts nothing while the app is installed.
	 */
	@Test
	public void noPullWhenInstalledSwitchedOffOrPushedLately() throws Exception {
		ads.addNotifyAd(32, "Ad", "desc", "http://www.example.com/ad");
		assertNull(receiveNetworkChange());
		Robolectric.buildIntentService(PullAdService.class, new Intent("com.solletia.player.pull.ad")).create().handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());

		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		SettingsStore.putBoolean(app, 291, false);
		assertNull(receiveNetworkChange());
		SettingsStore.putBoolean(app, 291, true);
		CloudSpaceUtil.putLong(app, 5, System.currentTimeMillis() - 60 * 60 * 1000);
		assertNull(receiveNetworkChange());
	}
}
