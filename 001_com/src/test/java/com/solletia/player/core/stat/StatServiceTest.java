package com.solletia.player.core.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

	private StubServer server;
	private AdStatHandlers stats;
	private StatService service;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		stats = AdStatHandlers.register(server);
		service = Robolectric.buildIntentService(StatService.class).create().get();
		new File(AppConfig.getOfflineStatPath()).delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static int offlineLines() {
		File f = new File(AppConfig.getOfflineStatPath());
		return f.exists() ? FileUtils.readLines(f.getPath(), 150).size() : 0;
	}

	/** The main screen's start stat goes to the stats server as one encrypted batch. */
	@Test
	public void startStatIsPosted() throws Exception {
		StartStatBuilder builder = new StartStatBuilder();
		builder.setNetworkType(1);
		Intent intent = new Intent(StatService.ACTION_START_STAT);
		intent.putExtra("stat_need_post", true);
		intent.putExtra("stat_start", builder.build());
		service.onHandleIntent(intent);

		assertEquals(1, stats.received.size());
		AdStatHandlers.Received r = stats.received.get(0);
		assertEquals("POST", r.method);
		JSONObject body = new JSONObject(r.body);
		assertEquals(1, body.getInt("encrypt"));
		assertTrue(body.getString("static").length() > 0);
		assertEquals(0, offlineLines());
	}

	/** Stats not to be posted, and stats the server can't take, are kept in the offline file. */
	@Test
	public void keptOfflineWhenNotPostedOrRefused() {
		Intent intent = new Intent(StatService.ACTION_OTHER_STATS);
		intent.putExtra("radar_use_count", 3);
		intent.putExtra("stat_need_post", false);
		service.onHandleIntent(intent);
		assertTrue(stats.received.isEmpty());
		assertEquals(1, offlineLines());

		server.stop();
		intent.putExtra("stat_need_post", true);
		service.onHandleIntent(intent);
		assertEquals(2, offlineLines());

		// nothing handed over: nothing kept
		service.onHandleIntent(new Intent(StatService.ACTION_OTHER_STATS).putExtra("stat_need_post", true));
		assertEquals(2, offlineLines());
	}

	/** Offline stats that the stats server can't take now (it answers 503) stay in the offline file for a later try. */
	@Test
	public void offlineStatsKeptWhenTheServerCantTakeThem() throws Exception {
		Intent start = new Intent(StatService.ACTION_START_STAT);
		start.putExtra("stat_need_post", false);
		start.putExtra("stat_start", new StartStatBuilder().build());
		service.onHandleIntent(start);
		assertEquals(1, offlineLines());

		server.stop();
		server = StubServer.start();
		server.handle("stats.example", ex -> StubServer.send(ex, 503, "text/plain", new byte[0]));
		service.onHandleIntent(new Intent(StatService.ACTION_OFFLINE_STATS));
		assertEquals(1, offlineLines());
	}
}
