package com.solletia.player.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QvodStatServiceTest {

	private StubServer server;
	private AdStatHandlers stats;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		stats = AdStatHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void setWifi(Application app, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		if (connected) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
	}

	private static Intent stat(int type, String data) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("data", data);
		return intent;
	}

	private List<AdStatHandlers.Received> received(String path) {
		List<AdStatHandlers.Received> list = new ArrayList<AdStatHandlers.Received>();
		synchronized (stats.received) {
			for (AdStatHandlers.Received r : stats.received) {
				if (r.path.equals(path)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	/**
	 * Offline, starts and a use time are only counted; once a network is back the delayed send
	 * reports the counts (use time rounded to minutes) and a net play goes out at once.
	 */
	@Test
	public void countedOfflineThenSentWithNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		QvodStatService service = Robolectric.buildIntentService(QvodStatService.class).create().get();

		setWifi(app, false);
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_START_USE, null));
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_START_USE, null));
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_END_USE, "150000"));
		assertTrue(stats.received.isEmpty());

		setWifi(app, true);
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_SEND_DELAY, null));
		List<AdStatHandlers.Received> install = received("/stat/install");
		assertEquals(1, install.size());
		assertEquals("10", install.get(0).params.get("type"));
		assertEquals(32, install.get(0).params.get("uid").length());
		List<AdStatHandlers.Received> start = received("/stat/start");
		assertEquals(1, start.size());
		assertEquals("20", start.get(0).params.get("type"));
		assertEquals("2", start.get(0).params.get("time"));
		List<AdStatHandlers.Received> end = received("/stat/end");
		assertEquals(1, end.size());
		assertEquals("30", end.get(0).params.get("type"));
		assertEquals("1", end.get(0).params.get("time"));
		assertEquals("3", end.get(0).params.get("total"));

		// the counters were reset: a second delayed send reports nothing
		int before = stats.received.size();
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_SEND_DELAY, null));
		assertEquals(before, stats.received.size());

		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_NET_PLAY, "2048"));
		List<AdStatHandlers.Received> play = received("/stat/netplay");
		assertEquals(1, play.size());
		assertEquals("4", play.get(0).params.get("type"));
		assertEquals("2048", play.get(0).params.get("size"));
	}

	/** Offline starts whose delayed send fails are kept, and go out with the next delayed send. */
	@Test
	public void countsKeptWhenTheDelayedSendFails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QvodStatService service = Robolectric.buildIntentService(QvodStatService.class).create().get();

		setWifi(app, false);
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_START_USE, null));
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_START_USE, null));

		setWifi(app, true);
		server.stop();
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_SEND_DELAY, null));

		server = StubServer.start();
		stats = AdStatHandlers.register(server);
		service.onHandleIntent(stat(QvodStatService.STAT_TYPE_SEND_DELAY, null));
		// the service keeps its preferences in a static: the other test starts from its own
		Field prefs = QvodStatService.class.getDeclaredField("mStatPreferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
		List<AdStatHandlers.Received> start = received("/stat/start");
		assertEquals(1, start.size());
		assertEquals("2", start.get(0).params.get("time"));
	}
}
