package com.solletia.player.core.ad.adwall;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

/** The ad wall version check through API against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdVersionControllerTest {

	private StubServer server;
	private AdStatHandlers ads;
	private final List<String> changes = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		ads = AdStatHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void check(int expectedChanges) throws InterruptedException {
		AdVersionController controller = new AdVersionController();
		controller.setListener(new VersionListener() {
			@Override
			public void onVersionChanged(String version) {
				changes.add(version);
			}
		});
		controller.checkVersion();
		for (int i = 0; i < 100 && changes.size() < expectedChanges; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newVersionIsReportedOnce() throws Exception {
		ads.setWallVersion("7");
		check(1);
		assertEquals("[7]", changes.toString());
		// the same version again is no change
		check(1);
		assertEquals("[7]", changes.toString());
		ads.setWallVersion("8");
		check(2);
		assertEquals("[7, 8]", changes.toString());
	}
}
