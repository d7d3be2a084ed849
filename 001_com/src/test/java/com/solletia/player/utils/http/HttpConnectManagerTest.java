package com.solletia.player.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solletia.player.utils.json.JsonDataParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A request goes to the local server named by solletia.server and comes back parsed to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpConnectManagerTest {

	public static class Switch {
		public int open;
	}

	private HttpServer server;
	private String seenPath;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seenPath = exchange.getRequestURI().toString();
			boolean modified = exchange.getRequestHeaders().getFirst("If-Modified-Since") == null;
			byte[] body = ("{\"open\":" + (seenPath.contains("k=1") ? 1 : 0) + "}").getBytes("UTF-8");
			if (!modified) {
				exchange.sendResponseHeaders(304, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		});
		server.start();
		System.setProperty(WebUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty(WebUtils.SERVER_PROPERTY);
		server.stop(0);
	}

	private Object[] send(Map<String, String> head) throws Exception {
		final Object[] got = new Object[3];
		final CountDownLatch done = new CountDownLatch(1);
		Request req = new Request("http://urlloc.example/android_theatre");
		Map<String, String> params = new HashMap<String, String>();
		params.put("k", "1");
		req.setUriParam(params);
		req.setHttpHead(head);
		req.setRequestType(7);
		req.setParser(new JsonDataParser(Switch.class));
		req.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onResponse(String url, int state, Object result, int requestType) {
				got[0] = state;
				got[1] = result;
				got[2] = url + "#" + requestType;
				done.countDown();
			}
		});
		assertTrue(HttpConnectManager.getBackgroundInstance(RuntimeEnvironment.getApplication()).doGet(req));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return got;
	}

	@Test
	public void getIsParsedAndReported() throws Exception {
		Object[] got = send(null);
		assertEquals(1, got[0]);
		assertEquals(1, ((Switch) got[1]).open);
		assertEquals("http://urlloc.example/android_theatre#7", got[2]);
		assertEquals("/urlloc.example/android_theatre?k=1", seenPath);
	}

	@Test
	public void notModifiedIsReportedAs304() throws Exception {
		Map<String, String> head = new HashMap<String, String>();
		head.put("If-Modified-Since", "Mon, 01 Jan 2024 00:00:00 GMT");
		assertEquals(304, send(head)[0]);
	}
}
