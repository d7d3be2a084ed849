package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solletia.player.R;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.core.player.PlayList;
import com.solletia.player.core.website.browserdownload.BrowserDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import stubs.server.StubServer;

/**
 * The browser opens a page of the (stand-in) web server; the page's html is fetched and parsed,
 * its video link found and handed through BrowserSession.play to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	static final String PAGE = "http://movies.example/films/page.html";
	static final String EPISODE = "http://movies.example/films/episode.html";
	static final String VIDEO = "http://movies.example/films/trailer.mp4";

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		server.handle("movies.example", ex -> {
			// the page lists an episode; the episode's page holds the video link
			String body = StubServer.path(ex).endsWith("episode.html")
					? "<a href=\"/films/other.html\">more</a> <a href=\"" + VIDEO + "\">play</a>"
					: "<a href=\"" + EPISODE + "\">episode 1</a>";
			byte[] html = ("<html><head><meta charset=utf-8><title>Films</title></head><body>" + body
					+ "</body></html>").getBytes(StandardCharsets.UTF_8);
			StubServer.send(ex, 200, "text/html; charset=utf-8", html);
		});
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aVideoLinkOnTheOpenedPageIsFoundAndPlayed() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		open.setData(Uri.parse(PAGE));
		// the system hands the bound download service's binder to the page, as on a device
		Intent service = new Intent(RuntimeEnvironment.getApplication(), BrowserDownloadService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				service.getComponent(), Robolectric.buildService(BrowserDownloadService.class).create().get().onBind(service));
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
		WebView webView = ((BrowserFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_web)).webView;
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

		// Robolectric's WebView loads nothing: its client is told what a WebView tells it, the page
		// loaded, then the user's click on the episode link
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, PAGE, null);
		client.onPageFinished(webView, PAGE);
		client.shouldOverrideUrlLoading(webView, EPISODE);
		Intent player = null;
		for (int i = 0; i < 500 && player == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			player = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertNotNull("nothing played", player);
		assertEquals("com.solletia.player.activity.PlayerActivityNew", player.getComponent().getClassName());
		PlayItemInfo item = ((PlayList) player.getParcelableExtra("PlayList")).getCurrPlayItemInfo();
		assertEquals(VIDEO, item.getPlayPath());
		assertEquals(EPISODE, item.getReferUrl());
	}
}
