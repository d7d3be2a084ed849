package com.solletia.player.htmldownloadparser;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QvodHtmlParserManagerTest {

	@Test
	public void pageWhoseDownloadFailedCanBeRequestedAgain() throws Exception {
		final AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		QvodHtmlParserManager manager = QvodHtmlParserManager.getInstance(null);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
			for (int i = 0; i < 100 && requests.get() < 2; i++) {
				manager.putUrl2LoadHtmlAndParse2Play(url);
				Thread.sleep(50);
			}
			assertEquals(2, requests.get());
		} finally {
			manager.release();
			server.stop(0);
		}
	}
}
