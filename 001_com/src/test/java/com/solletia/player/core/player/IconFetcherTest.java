package com.solletia.player.core.player;

import static org.junit.Assert.assertEquals;

import com.solletia.player.core.db.dao.VideoSitesInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;
import stubs.server.VideoSiteHandlers;

@RunWith(RobolectricTestRunner.class)
public class IconFetcherTest {

	private StubServer server;
	private VideoSiteHandlers sites;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		sites = VideoSiteHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Started with the network, the fetcher brings the server's video sites into the site table;
	 * a page of one of them then gets that site's icon.
	 */
	@Test
	public void videoSiteIconsFetchedAtStartNameThePageIcon() throws Exception {
		sites.addSite("youku.example", "http://img.example/youku.png", "Youku");
		sites.addSite("tudou.example", "http://img.example/tudou.png", "Tudou");
		new IconFetcher().start();

		String page = "http://v.tudou.example/show/1.html";
		VideoSitesInfoDao table = new VideoSitesInfoDao(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 250 && table.queryIconUrl(page) == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("http://img.example/tudou.png", IconFetcher.fetchIconUrl(page));
	}
}
