package com.solletia.player.core.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solletia.player.widget.adapter.data.DataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * The hot sites page's list: asked of the site server (the stand-in), its encrypted site list
 * decrypted and handed to the page as items on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSiteControllerTest implements HotSiteListener {

	private StubServer server;
	private List<DataItem> items;
	private boolean answered;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void request(int num) throws Exception {
		HotSiteController controller = new HotSiteController();
		controller.setListener(this);
		controller.requestHotSites(num);
		for (int i = 0; i < 500 && !answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", answered);
	}

	@Test
	public void theServersSitesAreListed() throws Exception {
		request(50);
		assertNotNull(items);
		DataItem news = null;
		for (DataItem item : items) {
			if ("新闻网".equals(item.name)) {
				news = item;
			}
		}
		assertNotNull(news);
		assertEquals("http://news.example.com", news.url);
		assertEquals("http://news.example.com/favicon.ico", news.iconUrl);
	}

	@Test
	public void aRefusedRequestGivesNoList() throws Exception {
		// the server refuses a count of 0; the page is told null, not an empty list
		request(0);
		assertNull(items);
	}

	@Override
	public void onHotSitesLoaded(List<DataItem> list) {
		items = list;
		answered = true;
	}
}
