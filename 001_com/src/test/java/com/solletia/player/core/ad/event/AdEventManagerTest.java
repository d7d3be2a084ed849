package com.solletia.player.core.ad.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.ad.stat.AdStatDataHelper;
import com.solletia.player.core.api.mapping.params.AdWallStatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdEventManagerTest {

	private StubServer server;
	private AdStatHandlers stats;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		stats = AdStatHandlers.register(server);
		new File(AppConfig.getAdWallStatPath()).delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void keepAdWallEvent(Context context) {
		AdWallStatData data = AdStatDataHelper.getInstance().load(AdWallStatData.class, context);
		data.add(AdWallStatData.ID_HOME, "2026-12-16", AdWallStatData.AD_TYPE_HOME_PAGE, 1, 0);
		AdStatDataHelper.getInstance().save(data);
	}

	/**
	 * The kept ad wall events go to the stats server and are then dropped; while the server can't
	 * be reached they stay for the next report.
	 */
	@Test
	public void keptAdEventsArePostedOnceTheServerTakesThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File kept = new File(AppConfig.getAdWallStatPath());
		keepAdWallEvent(context);

		server.stop();
		AdEventManager.getInstance().reportNow(context);
		assertTrue(kept.length() > 0);

		server = StubServer.start();
		stats = AdStatHandlers.register(server);
		String content = AdStatDataHelper.getInstance().load(AdWallStatData.class, context).getContent();
		AdEventManager.getInstance().reportNow(context);
		assertEquals(1, stats.received.size());
		assertEquals("POST", stats.received.get(0).method);
		assertEquals(content, stats.received.get(0).body);
		assertFalse(kept.exists());

		// nothing kept: nothing sent
		AdEventManager.getInstance().reportNow(context);
		assertEquals(1, stats.received.size());
	}
}
